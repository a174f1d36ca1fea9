/*
 * Click handler for the two search bar buttons: both hide the keyboard and empty the search text.
 * Back also hides the bar and ends the search, while cancel keeps the search active.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class SearchToggleClickListener implements View.OnClickListener {

    final ActivityTagNoteList activity;

    SearchToggleClickListener(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    public void onClick(View v) {
        AppUtils.hideKeyboard(activity);

        // Views are matched by identity, so a click from any other view only hides the keyboard.
        if (v == activity.searchBackLayout) {
            activity.searchLayout.setVisibility(View.GONE);
            activity.isNoteSearched = false;
            activity.searchedNoteText = "";
            activity.searchEditText.setText(activity.searchedNoteText);
        } else if (v == activity.searchCancelLayout) {
            activity.isNoteSearched = true;
            activity.searchedNoteText = "";
            activity.searchEditText.setText(activity.searchedNoteText);
        }
    }
}
