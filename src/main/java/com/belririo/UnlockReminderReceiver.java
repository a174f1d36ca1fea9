/*
 * Receives the unlocked reminder broadcast and rebuilds a partial note from its extras. It then
 * either removes that note's reminder or opens the date and time picker to set one.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

class UnlockReminderReceiver extends BroadcastReceiver {

    final ActivityTagNoteList activity;

    UnlockReminderReceiver(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PojoNoteDetail noteDetail = new PojoNoteDetail();
        // Absent id extras default to 1 for the note, server and folder ids.
        noteDetail.setNlocal_id(intent.getIntExtra("unlockNoteId", 1));
        noteDetail.setNserver_id(intent.getIntExtra("unlockNoteServerId", 1));
        noteDetail.setNote_reminder(intent.getStringExtra("unlockNoteReminder"));
        noteDetail.setNote_type(intent.getStringExtra("unlockNoteType"));
        noteDetail.setFlocal_id(intent.getIntExtra("unlockNoteFolderId", 1));
        noteDetail.setNote_tags(intent.getStringExtra("unlockNoteTags"));

        String reminderType = intent.getStringExtra("unlockNoteReminderType");
        // Only the type remove, in any letter case, removes the reminder; every other value opens
        // the picker.
        if (reminderType.equalsIgnoreCase("remove"))
            activity.removeReminder(noteDetail);
        else
            activity.showDateTimePicker(noteDetail);
    }
}
