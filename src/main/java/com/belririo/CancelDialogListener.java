/*
 * Click handler that closes the AppCompatDialog given at construction and does nothing else,
 * leaving the activity's note state untouched.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    CancelDialogListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
