/*
 * Click handler that closes its dialog and then asks the activity to check camera permission, so
 * that path starts only once the dialog is gone.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DismissCameraListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    DismissCameraListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.checkCameraPermission();
    }
}
