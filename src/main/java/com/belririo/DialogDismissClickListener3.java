/*
 * View click handler that closes the dialog passed in at construction; any view it is set on
 * closes that same dialog.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DialogDismissClickListener3 implements View.OnClickListener {

    final ActivityTagNoteList activity;
    final AppCompatDialog dialog;

    DialogDismissClickListener3(final ActivityTagNoteList ctx, final AppCompatDialog dlg) {
        activity = ctx;
        dialog = dlg;
    }
    public void onClick(View v) {
        dialog.dismiss();
    }
}
