/*
 * Reacts to a broadcast by marking the open note as locked, retitling the lock menu item to read
 * unlock, refreshing the save item and showing a snackbar.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.util.AppUtils;

/**
 * This class marks the note as locked and updates the lock menu item.
 * 
 */
class NoteLockedReceiver extends BroadcastReceiver {
    final ActivityNote note;

    NoteLockedReceiver(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        note.locked = 1;
        // Relies on optionsMenu having been built before any such broadcast arrives.
        note.optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(note.getString(R.string.menu_unlock));
        note.updateSaveMenuItem();
        AppUtils.showSnackbar(note.dataLayout, note.getResources().getString(R.string.note_locked));
    }
}
