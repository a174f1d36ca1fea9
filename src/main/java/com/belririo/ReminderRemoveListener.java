/*
 * Confirms removal of a note's reminder. After the dialog closes, a locked note goes to the unlock
 * screen with reminder type "remove", and an unlocked note has its reminder removed at once
 * through removeReminder.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

class ReminderRemoveListener implements DialogInterface.OnClickListener {

    final ActivityTagNoteList tagListActivity;
    final PojoNoteDetail note;

    ReminderRemoveListener(ActivityTagNoteList parentActivity, PojoNoteDetail noteDetail) {
        tagListActivity = parentActivity;
        note = noteDetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Remove reminder and update UI
        dialog.dismiss();
        // Check locked state
        if(note.getLocked() == 1) {
            // Unlike the set-reminder path, no folder id or note type goes with this intent; only
            // the ids and the current reminder are sent.
            tagListActivity.startActivity(new Intent(tagListActivity, ActivityUnlock.class)
                    .putExtra("unlockType", tagListActivity.getResources().getString(R.string.header_unlockNote))
                    .putExtra("unlockComponent","noteReminder")
                    .putExtra("noteId",note.getNlocal_id())
                    .putExtra("noteServerId",note.getNserver_id())
                    .putExtra("noteReminder",note.getNote_reminder())
                    .putExtra("noteReminderType","remove"));
            tagListActivity.overridePendingTransition(0,0);
        } else {
            tagListActivity.removeReminder(note);
        }

    }
}
