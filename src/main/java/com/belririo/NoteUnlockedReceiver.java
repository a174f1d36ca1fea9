/*
 * Builds a PojoNoteDetail from the unlock broadcast's id, type, folder, title and images extras
 * and asks the note list to create a shortcut for it. Missing integer extras fall back to 1, and
 * missing string extras come back as null.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

/**
 * Broadcast receiver for opening unlocked note detail.
 */
class NoteUnlockedReceiver extends BroadcastReceiver {
    final ActivityNoteList activity;

    NoteUnlockedReceiver(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PojoNoteDetail noteDetail = new PojoNoteDetail();
        noteDetail.setNlocal_id(intent.getIntExtra("unlockNoteId", 1));
        noteDetail.setNote_type(intent.getStringExtra("unlockNoteType"));
        noteDetail.setFlocal_id(intent.getIntExtra("unlockNoteFolderId", 1));
        noteDetail.setNtitle(intent.getStringExtra("unlockNoteTitle"));
        noteDetail.setNote_images(intent.getStringExtra("unlockNoteImages"));
        activity.createShortcut(noteDetail);
    }

}
