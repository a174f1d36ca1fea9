/*
 * Closes the folder dialog after hiding the keyboard; no folder is chosen, so the note's folder
 * stays as it was.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class NoteShareDismissClickListener implements View.OnClickListener {

    private final ActivityNoteShare activity;

    NoteShareDismissClickListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hide Keyboard
        AppUtils.hideKeyboard(activity);
        // Close Popup
        activity.folderDialog.dismiss();
    }
}
