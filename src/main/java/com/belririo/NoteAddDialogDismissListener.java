/*
 * Click handler for the note list's add-note dialog: a tap dismisses the dialog given at
 * construction and does nothing else to the list activity.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class NoteAddDialogDismissListener implements View.OnClickListener {

    final ActivityNoteList activity;
    final AppCompatDialog dialog;

    NoteAddDialogDismissListener(ActivityNoteList activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // close dialog window
        dialog.dismiss();

    }

}
