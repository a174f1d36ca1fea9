package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

/**
 * This class closes the folder dialog when cancel button is clicked.
 * 
 */
class FolderDialogCancelListener implements View.OnClickListener {
    final ActivityNote note;

    FolderDialogCancelListener(ActivityNote note) {
        this.note = note;
    }

    /**
     * Closes the folder dialog without moving the note, hiding the keyboard first.
     */
    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(note);
        note.moveFolderDialog.dismiss();
    }
}
