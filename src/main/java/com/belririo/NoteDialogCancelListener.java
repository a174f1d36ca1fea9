/*
 * Closes a note dialog with cancel, which, unlike dismiss, also fires the dialog's cancel listener
 * if one is set.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class NoteDialogCancelListener implements View.OnClickListener {

    final ActivityNote note;
    final AppCompatDialog dialog;


    NoteDialogCancelListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;

    }
    @Override
    public void onClick (View v){
        dialog.cancel();
    }
}
