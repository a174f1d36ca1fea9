/*
 * Confirms replacing a note's reminder: it dismisses the dialog, sets both reminderChanged and
 * reminderCleared to true, then applies the stored time in milliseconds.
 */
package com.belririo;

import android.content.DialogInterface;

class NoteReminderConfirmListener implements DialogInterface.OnClickListener{

    final ActivityNote note;
    final long time;

    NoteReminderConfirmListener(ActivityNote note,long time){
        this.note = note;
        this.time = time;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        note.reminderChanged = true;
        note.reminderCleared = true;
        note.setReminder(time);
    }
}
