/*
 * Dialog button handler that confirms a reminder for one note: it closes the dialog, sets the
 * activity's reminder flags to set and changed, then calls formatReminder with the noteId captured
 * at construction, so both flags are already true when that call starts.
 */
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

        // Marks the reminder as set and changed, then stores the confirmed time.
        activity.reminderSet = true;
        activity.reminderChanged = true;

        activity.formatReminder(noteId);
    }

}
