package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadNotesReceiver extends BroadcastReceiver {

    final ActivityTagNoteList activity;

    ReloadNotesReceiver(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast reloads the whole list, whatever extras it carries.
        new NoteLoadTask(activity).execute();
    }
}
