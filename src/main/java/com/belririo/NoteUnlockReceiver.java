/*
 * After a note is unlocked, this handler rebuilds a PojoNoteDetail from the broadcast's unlock
 * extras and hands it to the note list. A reminder type of "remove", in any letter case, clears
 * the reminder; any other type opens the reminder dialog after a pause.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

/**
 * Broadcast receiver for the note unlocking.
 */
class NoteUnlockReceiver extends BroadcastReceiver {
    final ActivityNoteList activity;

    NoteUnlockReceiver(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        PojoNoteDetail noteDetail = new PojoNoteDetail();
        // Missing id extras default to 1, not 0, so an intent without them still produces ids of
        // 1.
        noteDetail.setNlocal_id(intent.getIntExtra("unlockNoteId", 1));
        noteDetail.setNserver_id(intent.getIntExtra("unlockNoteServerId", 1));
        noteDetail.setNote_reminder(intent.getStringExtra("unlockNoteReminder"));
        noteDetail.setNote_type(intent.getStringExtra("unlockNoteType"));
        noteDetail.setFlocal_id(intent.getIntExtra("unlockNoteFolderId", 1));
        noteDetail.setNote_tags(intent.getStringExtra("unlockNoteTags"));

        if (intent.getStringExtra("unlockNoteReminderType").equalsIgnoreCase("remove")) {
            activity.clearReminder(noteDetail);
        } else {
            // wait half a second
            try {
                // The 500 ms sleep blocks the thread running onReceive before the dialog is shown;
                // an interrupt only prints the stack trace and the dialog still opens.
                Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            activity.showReminderDialog(noteDetail);
        }

    }

}
