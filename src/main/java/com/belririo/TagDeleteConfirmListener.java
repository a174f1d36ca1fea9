/*
 * Deletes a tag after the user confirms. It logs an analytics event, closes the dialog, strips the
 * tag from any notes that carry it, then deletes the tag itself. On success it removes the list
 * item at deletePosition, reloads the list and updates the search field and empty view; on failure
 * a snackbar reports it.
 */
package com.belririo;

import android.content.DialogInterface;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;

import java.util.Locale;

class TagDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActivityTagList tagListActivity;
    final String tagName;

    TagDeleteConfirmListener(ActivityTagList parentActivity, String tag) {
        tagListActivity = parentActivity;
        tagName = tag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Locale currentLocale = tagListActivity.getResources().getConfiguration().locale;
        // GOOGLE ANALYTICS TRACKING
        MyApplication myApplication = (MyApplication) tagListActivity.getApplicationContext();
        String eventAction = tagListActivity.getResources().getString(R.string.ga_taglist_tagdelete_label);
        String eventcategory = tagListActivity.getResources().getString(R.string.ga_alreadyregistered_action);
        String eventLabel = tagListActivity.getResources().getString(R.string.ga_alreadyregistered_label);
        myApplication.trackEvent(eventAction,eventcategory,eventLabel);

        // Delete dialog code
        dialog.dismiss();

        // newTag has each single quote doubled (it's becomes it''s) and is used for the two note
        // queries; deleteTag gets the tag as given.
        String newTag = tagName;
        String currentDate = DateUtils.formatNow(currentLocale);

        // Escape single quotes from tags
        if(tagName.contains("'"))
            newTag = tagName.replace("'","''");

        // Delete tag from notes
        if(MyApplication.getDatabase().countNotesForTag(newTag)>0) {
            // This runs only when countNotesForTag finds at least one note, and it passes the
            // current date text and its timestamp.
            MyApplication.getDatabase().deleteTagFromNotes(newTag,currentDate,DateUtils.dateToTimestamp(currentLocale,currentDate));
        }

        // A return of -1 from deleteTag counts as failure; any other value counts as success.
        if(MyApplication.getDatabase().deleteTag(tagName)!=-1) {
            tagListActivity.adapter.removeItem(tagListActivity.deletePosition);
            tagListActivity.loadTags(); // Update tag list...

            // These checks use the count after removal. For example, two tags minus one leaves
            // one, so the search field hides; at zero the list gives way to the no-tag text.
            if(tagListActivity.adapter.getItemCount()>1){
                tagListActivity.showSearchField();
            }else{
                tagListActivity.hideSearchField();
            }

            if(tagListActivity.adapter.getItemCount()<=0){
                tagListActivity.tagRecyclerView.setVisibility(View.GONE);
                tagListActivity.noTagText.setVisibility(View.VISIBLE);
            }

            AppUtils.showSnackbar(tagListActivity.rootLayout,tagListActivity.getString(R.string.taglist_deletetag_success));
        } else {
            // Deletion failed
            AppUtils.showSnackbar(tagListActivity.rootLayout,tagListActivity.getString(R.string.taglist_deletetag_fail));
        }
    }
}
