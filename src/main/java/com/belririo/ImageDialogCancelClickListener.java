/*
 * Cancels the given dialog on click; unlike dismiss, cancel also runs any cancel listener set on
 * the dialog before it closes.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class ImageDialogCancelClickListener implements View.OnClickListener {

    private final ActivityNoteShareImage activity;
    private final AppCompatDialog dialog;

    ImageDialogCancelClickListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
