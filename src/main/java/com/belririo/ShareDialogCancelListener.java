package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * Click listener to interact with cancel button on share dialog
 */
class ShareDialogCancelListener implements View.OnClickListener {

    final ActivityNoteShare activity;
    final AppCompatDialog dialog;

    ShareDialogCancelListener(ActivityNoteShare activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Uses cancel rather than dismiss, so the dialog's cancel listener also runs before it closes.
     */
    @Override
    public void onClick(View v) {

        // cancel the dialog window
        dialog.cancel();

    }
}
