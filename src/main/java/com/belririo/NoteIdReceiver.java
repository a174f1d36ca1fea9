/*
 * Clears the open note's reminder when a broadcast carries a noteId equal to noteLocalId, then
 * refreshes the save menu; broadcasts without that extra or for other notes are ignored.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoteIdReceiver extends BroadcastReceiver {

    private final ActivityNoteShareImage activity;

    NoteIdReceiver(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("noteId")) {
            if (intent.getIntExtra("noteId", 0) == activity.noteLocalId) {
                activity.noteReminder = "";
                activity.updateSaveMenu();
            }
        }
    }
}
