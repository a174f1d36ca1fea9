/*
 * Confirm handler for deleting a note from the tag list. After closing the dialog and logging an
 * analytics event, it deletes an unlocked note straight away. A locked note goes through the PIN
 * screen instead, which later hands the note's local and server ids back to the activity.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.application.MyApplication;
import com.belririo.listener.OnIntPairChanged;
import com.belririo.pojo.PojoNoteDetail;

class NoteDeleteConfirmListener2 implements DialogInterface.OnClickListener {

    final ActivityTagNoteList activity;
    final PojoNoteDetail note;

    NoteDeleteConfirmListener2(final ActivityTagNoteList ctx, final PojoNoteDetail pojo){
        activity = ctx;
        note = pojo;
    }
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();

        // Send Google Analytics...
        ((MyApplication) activity.getApplicationContext()).trackEvent(
                activity.getResources().getString(R.string.ga_taglist_notelist),
                activity.getResources().getString(R.string.ga_folderinfo_ok_action),
                activity.getResources().getString(R.string.ga_folderinfo_ok_label));

        // A lock value of exactly 1 marks a locked note; any other value, including 0, deletes at
        // once.
        if (note.getLocked() == 1) {
            // The static callback is set before the screen starts so the unlock screen can hand
            // the ids back to this activity; the cast needs the activity to implement
            // OnIntPairChanged.
            ActivityUnlock.setPinUnlockCallback((OnIntPairChanged)activity);
            activity.startActivity(new Intent(activity, ActivityUnlock.class).putExtra("unlockType",
                            activity.getResources().getString(R.string.header_unlockNote))
                    .putExtra("unlockComponent", "deleteNote")
                    .putExtra("noteId", note.getNlocal_id())
                    .putExtra("noteServerId", note.getNserver_id()));
            // Passing 0 for both animations turns off the transition.
            activity.overridePendingTransition(0, 0);
        } else {
            activity.deleteNote(note.getNlocal_id(), note.getNserver_id());
        }
    }
}
