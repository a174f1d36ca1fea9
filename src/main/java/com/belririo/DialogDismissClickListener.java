/*
 * Dismisses the dialog supplied at construction rather than one looked up from the clicked view,
 * so any button can be wired to close that dialog.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * This class closes the dialog.
 * 
 */
class DialogDismissClickListener implements View.OnClickListener {
    final ActivityNote note;
    final AppCompatDialog dialog;

    DialogDismissClickListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
