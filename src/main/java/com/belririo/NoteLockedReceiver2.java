/*
 * Broadcast handler for the share screen when its note is locked. It sets lockState to 1, gives
 * the lock menu item the unlock title, refreshes the save menu and shows a note-locked snackbar on
 * the data layout. The intent's extras are not read.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.util.AppUtils;

/**
 * Broadcast receiver for the note locking.
 */
class NoteLockedReceiver2 extends BroadcastReceiver {
    final ActivityNoteShare activity;

    NoteLockedReceiver2(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.lockState = 1;
        activity.menu.findItem(R.id.action_notedetail_lock).setTitle(activity.getString(R.string.menu_unlock));
        activity.updateSaveMenu();
        AppUtils.showSnackbar(activity.dataLayout, activity.getResources().getString(R.string.note_locked));
    }

}
