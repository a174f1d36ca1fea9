/*
 * Receives the unlocked note broadcast and rebuilds a partial note from its extras, with id, type,
 * folder, title and images. It then asks the activity to create a shortcut for that note.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

class UnlockNoteReceiver extends BroadcastReceiver {

    final ActivityTagNoteList activity;

    UnlockNoteReceiver(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PojoNoteDetail noteDetail = new PojoNoteDetail();
        // Absent integer extras default to 1 for both the note and folder ids.
        noteDetail.setNlocal_id(intent.getIntExtra("unlockNoteId", 1));
        noteDetail.setNote_type(intent.getStringExtra("unlockNoteType"));
        noteDetail.setFlocal_id(intent.getIntExtra("unlockNoteFolderId", 1));
        noteDetail.setNtitle(intent.getStringExtra("unlockNoteTitle"));
        noteDetail.setNote_images(intent.getStringExtra("unlockNoteImages"));
        activity.createShortcut(noteDetail);
    }
}
