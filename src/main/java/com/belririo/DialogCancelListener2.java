/*
 * Closes the given dialog through cancel rather than dismiss, so any cancel listener set on that
 * dialog also runs.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DialogCancelListener2 implements View.OnClickListener {

    final ActivityTagNoteList noteList;
    final AppCompatDialog dialog;

    DialogCancelListener2(ActivityTagNoteList parentActivity, AppCompatDialog alertDialog) {
        noteList = parentActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
