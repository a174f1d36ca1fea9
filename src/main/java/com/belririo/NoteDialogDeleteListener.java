package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

class NoteDialogDeleteListener implements View.OnClickListener {

    final ActivityTagNoteList noteList;
    final AppCompatDialog dialog;
    final PojoNoteDetail note;

    NoteDialogDeleteListener(ActivityTagNoteList parentActivity, AppCompatDialog alertDialog, PojoNoteDetail noteDetail) {
        noteList = parentActivity;
        dialog = alertDialog;
        note = noteDetail;
    }

    @Override
    public void onClick(View view) {
        // Close current dialog
        dialog.dismiss();
        // The options dialog is closed first, then the note goes to showRemoveReminderDialog for a
        // separate confirmation.
        noteList.showRemoveReminderDialog(note); // Remove reminder alert
    }
}
