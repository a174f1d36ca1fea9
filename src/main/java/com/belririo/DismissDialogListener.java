/*
 * Click handler that only dismisses the AppCompatDialog passed at construction. Like the cancel
 * listener, it changes no activity state.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    DismissDialogListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
