/*
 * Closes a note dialog with dismiss, so no cancel listener runs; the activity reference is stored
 * but not read.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class NoteDialogDismissListener implements View.OnClickListener {

    final ActivityNote note;
    final AppCompatDialog dialog;


    NoteDialogDismissListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;
    }
    @Override
    public void onClick (View v){
        dialog.dismiss();
    }
}
