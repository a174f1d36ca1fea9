/*
 * Closes the given dialog and then asks the note to request camera access, so the dialog is
 * already gone when that request starts.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * This class closes the dialog and requests camera access.
 * 
 */
class DismissAndRefreshClickListener implements View.OnClickListener {
    final ActivityNote note;
    final AppCompatDialog dialog;

    DismissAndRefreshClickListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        note.requestCameraAccess();
    }
}
