/*
 * Broadcast handler for the share screen: when the broadcast's noteId equals the local id of the
 * note shown, it empties that screen's reminder and refreshes its save menu; broadcasts for other
 * notes or without a noteId extra change nothing.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that clears the reminder of the shown note.
 */
class NoteDeletedReceiver extends BroadcastReceiver {

    final ActivityNoteShare activity;

    NoteDeletedReceiver(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // get note local id
        if (intent.hasExtra("noteId")) {
            int operatedNoteId = intent.getIntExtra("noteId", 0);

            if (operatedNoteId == activity.noteLocalId) {
                activity.reminder = "";
                activity.updateSaveMenu();
            }
        }

    }

}
