/*
 * Closes the given dialog when its view is clicked, with no other change to the activity.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DialogDismissClickListener2 implements View.OnClickListener {

    private final ActivityNoteShare activity;
    private final AppCompatDialog dialog;

    DialogDismissClickListener2(ActivityNoteShare activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
