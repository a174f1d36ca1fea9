/*
 * Handles the set-reminder option for a note in the tag note list. It closes the options dialog,
 * then sends a locked note to the unlock screen with what the reminder flow needs, or opens the
 * date-time picker for an unlocked one.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

class NoteReminderSetClickListener implements View.OnClickListener {

    final ActivityTagNoteList noteList;
    final AppCompatDialog dialog;
    final PojoNoteDetail note;

    NoteReminderSetClickListener(ActivityTagNoteList parentActivity, AppCompatDialog alertDialog, PojoNoteDetail noteDetail) {
        noteList = parentActivity;
        dialog = alertDialog;
        note = noteDetail;
    }

    @Override
    public void onClick(View view) {
        // Close current dialog
        dialog.dismiss();

        // This becomes "change" when the note already has a reminder string; a note with an empty
        // reminder stays "set".
        String reminderType = "set";
        if(note.getNote_reminder().length() > 0) {
            reminderType = "change";
        }

        // Check locked state
        if(note.getLocked() == 1) {
            noteList.startActivity(new Intent(noteList, ActivityUnlock.class)
                    .putExtra("unlockType", noteList.getResources().getString(R.string.header_unlockNote))
                    .putExtra("unlockComponent","noteReminder")
                    .putExtra("noteId",note.getNlocal_id())
                    .putExtra("noteServerId",note.getNserver_id())
                    .putExtra("noteReminder",note.getNote_reminder())
                    .putExtra("folderId",note.getFlocal_id())
                    .putExtra("noteType",note.getNote_type())
                    .putExtra("noteReminderType",reminderType));
            // Zero animations make the switch to the unlock screen immediate.
            noteList.overridePendingTransition(0,0);
        } else {
            noteList.showDateTimePicker(note);
        }
    }
}
