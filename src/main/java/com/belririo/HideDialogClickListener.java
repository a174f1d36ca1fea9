/*
 * Hides the soft keyboard for the note activity and then dismisses the dialog supplied at
 * construction, so closing the dialog does not leave the keyboard on screen.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.util.AppUtils;

/**
 * This class hides the keyboard and dismisses the dialog.
 * 
 */
class HideDialogClickListener implements View.OnClickListener {
    final ActivityNote note;
    final AppCompatDialog dialog;

    HideDialogClickListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(note);
        dialog.dismiss();
    }
}
