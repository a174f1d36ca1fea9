package com.belririo;

import android.content.DialogInterface;

import com.belririo.application.MyApplication;

/**
 * This class deletes the note, and its server entry if it has one, and then
 * closes the note.
 * 
 */
class DeleteNoteConfirmListener implements DialogInterface.OnClickListener {
    final ActivityNote note;

    DeleteNoteConfirmListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // As on the note list, a pending reminder's alarm goes with the note.
        String alarmRows = MyApplication.getDatabase().getNoteAlarmCount(note.noteId);
        if (alarmRows.trim().length() > 0 && Integer.parseInt(alarmRows) > 1)
            ((MyApplication) note.getApplicationContext()).cancelReminder(note, note.noteId, note.serverId, Integer.parseInt(alarmRows) - 1);
        MyApplication.getDatabase().deleteNote(note.noteId);
        // A serverId above 0 means the note has a server entry as well; otherwise only the local
        // note is deleted.
        if (note.serverId > 0) {
            MyApplication.getDatabase().insertDeletedNoteId(note.serverId);
        }
        // Closing comes last, after both deletions.
        note.closeNote();
    }
}
