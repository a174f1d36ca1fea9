/*
 * Click handler shared by the note list's search back button, search clear button and add-note
 * button, which it tells apart by comparing the clicked view with the activity's fields. The
 * keyboard is hidden on every click. The actions themselves are skipped while the activity's
 * syncing flag is true, which NoteListLoadTask keeps set from its pre step to its post step.
 */
package com.belririo;

import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

/**
 * Click listener for note list activity.
 */
class NoteListClickListener implements View.OnClickListener {

    final ActivityNoteList activity;

    NoteListClickListener(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        //hide soft keyboard
        AppUtils.hideKeyboard(activity);

        // While a load is running, back, clear and add clicks do nothing beyond hiding the
        // keyboard.
        if (!activity.syncing) {
            // hide note search panel on back
            if (v == activity.searchBackLayout) {
                activity.searchHeader.setVisibility(View.GONE);
                activity.isNoteSearched = false;
                activity.searchedNoteText = "";
                activity.searchEditText.setText(activity.searchedNoteText);
            }
            // clear note search on cross icon
            else if (v == activity.searchCancelLayout) {
                // Unlike back, the search header stays visible and isNoteSearched is set true;
                // only the query text is emptied.
                activity.isNoteSearched = true;
                activity.searchedNoteText = "";
                activity.searchEditText.setText(activity.searchedNoteText);
            }
            // open add note panel
            else if (v == activity.addNoteButtonLayout) {

                ((MyApplication) activity.getApplicationContext()).trackEvent(
                        activity.getResources().getString(R.string.ga_notelist),
                        activity.getResources().getString(R.string.ga_notelist_addnote_action),
                        activity.getResources().getString(R.string.ga_notelist_addnote_label));

                // The add tap is reported as an analytics event before the add-note options view
                // is shown.
                activity.showView(activity.addNoteOptionsLayout);
            }
        }

    }
}
