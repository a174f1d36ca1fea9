/*
 * Broadcast handler that reloads the note list: each broadcast starts a new NoteListLoadTask for
 * the activity, whatever extras the intent carries.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for refresh notes.
 */
class NoteListRefreshReceiver extends BroadcastReceiver {

    final ActivityNoteList activity;

    NoteListRefreshReceiver(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new NoteListLoadTask(activity).execute();
    }

}
