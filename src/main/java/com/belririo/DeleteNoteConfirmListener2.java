package com.belririo;

import android.content.DialogInterface;

class DeleteNoteConfirmListener2 implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;
    final long noteId;

    DeleteNoteConfirmListener2(ActivityNoteShare activity, long noteId) {
        this.activity = activity;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();

        // Marks a reminder as set and the note as changed before the reminder confirmation is
        // shown.
        activity.reminderSet = true;
        activity.isDirty = true;

        activity.showReminderConfirm(noteId);
    }

}
