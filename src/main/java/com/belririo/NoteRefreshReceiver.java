package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class clears the reminder of the open note when a broadcast for it is
 * received and updates the save menu item.
 * 
 */
class NoteRefreshReceiver extends BroadcastReceiver {
    final ActivityNote note;

    NoteRefreshReceiver(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is checked first so a broadcast without an id never falls back to 0 and
        // matches a note whose id is 0.
        if (intent.hasExtra("noteId")) {
            int extra = intent.getIntExtra("noteId", 0);
            // Only the open note is affected; broadcasts for other notes are ignored.
            if (extra == note.noteId) {
                note.reminder = "";
                note.updateSaveMenuItem();
            }
        }
    }
}
