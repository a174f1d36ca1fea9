/*
 * Click handler that closes its dialog first and then calls the activity's openGallery, so the
 * gallery is launched only after the dialog is gone.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DismissGalleryListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    DismissGalleryListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openGallery();
    }
}
