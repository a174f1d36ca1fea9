/*
 * OK button of a note dialog: it dismisses the dialog first, then opens the gallery through the
 * note activity.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class NoteDialogOkListener implements View.OnClickListener {

    final ActivityNote note;
    final AppCompatDialog dialog;


    NoteDialogOkListener(ActivityNote note, AppCompatDialog dialog) {
        this.note = note;
        this.dialog = dialog;
    }
    @Override
    public void onClick (View v){
        dialog.dismiss();
        note.openGallery();
    }
}
