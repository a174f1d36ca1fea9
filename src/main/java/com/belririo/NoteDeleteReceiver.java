package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for a fired reminder: the note's row drops its reminder.
 */
class NoteDeleteReceiver extends BroadcastReceiver {

    final ActivityNoteList activity;

    NoteDeleteReceiver(ActivityNoteList activity) {
        this.activity = activity;
    }

    /**
     * A missing folder extra defaults to the activity's own folder, so it counts as this list. A
     * missing or non-positive noteId changes nothing.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // get note folder id
        int folderId = intent.getIntExtra("noteFolderId", activity.folderId);

        // row needs its reminder cleared
        if (activity.folderId == folderId) {

            // get row to be updated
            int noteId = intent.getIntExtra("noteId", 0);

            // valid note
            if (noteId > 0) {
                int position = activity.noteAdapter.findPositionByLocalId(noteId);
                if (position != -1) {
                    activity.noteAdapter.clearReminder(position);
                }
                activity.reloadNotes();
            }

        }

    }

}
