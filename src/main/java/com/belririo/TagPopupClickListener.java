package com.belririo;

import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

import java.util.ArrayList;

/**
 * Click listener to handle tag popup click events
 */
class TagPopupClickListener implements View.OnClickListener {

    final ActivityNotePopupTags activity;

    TagPopupClickListener(ActivityNotePopupTags activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden on every click, cancel included.
        AppUtils.hideKeyboard(activity);

        if (v == activity.cancelButton) {
            activity.finish();
        }

        else if (v == activity.okButton) {

            // send event to GA
            ((MyApplication) activity.getApplicationContext()).trackEvent(
                    activity.getResources().getString(R.string.ga_noteadd_tagpopupok),
                    activity.getResources().getString(R.string.ga_noteadd_tagpopupok_action),
                    activity.getResources().getString(R.string.ga_folderinfo_ok_label));

            // get all tags list
            boolean tagExists = false;
            // Duplicate check is case-insensitive against every stored tag, using trimmed input,
            // so " Work " matches "work".
            ArrayList<String> tags = MyApplication.getDatabase().getTagList();

            // entered tag name
            if (activity.tagInput.getText().toString().trim().length() > 0) {

                // validate to see if the entered tag already exists
                if (tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++) {

                        String nuta = tags.get(i).toLowerCase(activity.getResources().getConfiguration().locale);

                        String deuce = activity.tagInput.getText().toString().trim().toLowerCase(activity.getResources().getConfiguration().locale);

                        if (nuta.equalsIgnoreCase(deuce)) {
                            tagExists = true;
                            break;
                        }
                    }
                }

                // add the new tag
                if (tagExists) {
                    // show error border and message
                    activity.tagInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                    // On a duplicate nothing is stored or applied, and the error stays until the
                    // next OK.
                    activity.tagErrorText.setVisibility(View.VISIBLE);
                } else {
                    // make it normal if no error
                    activity.tagInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                    activity.tagErrorText.setVisibility(View.INVISIBLE);

                    // add a new tag in the database
                    MyApplication.getDatabase().insertTag(activity.tagInput.getText().toString().trim());

                    // apply the tag to the note
                    activity.onTagClick(activity.tagInput.getText().toString().trim());

                }
            }
            // no tag name entered
            else {
                // Blank input skips validation and calls onTagClick with an empty name.
                activity.onTagClick("");
            }
        }
    }
}
