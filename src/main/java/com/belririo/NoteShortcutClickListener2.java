/*
 * Handles the shortcut option for a note. After the options dialog closes, a locked note (locked
 * == 1) goes to the unlock screen with the ids, type, images and title; any other note gets its
 * shortcut right away through createShortcut.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

class NoteShortcutClickListener2 implements View.OnClickListener {

    final ActivityTagNoteList noteList;
    final AppCompatDialog dialog;
    final PojoNoteDetail note;

    NoteShortcutClickListener2(ActivityTagNoteList parentActivity, AppCompatDialog alertDialog, PojoNoteDetail noteDetail) {
        noteList = parentActivity;
        dialog = alertDialog;
        note = noteDetail;
    }

    @Override
    public void onClick(View view) {
        // Close current dialog
        dialog.dismiss();
        if (note.getLocked() == 1) {
            // These extras include no server id or reminder, unlike the reminder flow, but they do
            // carry the note's images and title.
            noteList.startActivity(new Intent(noteList, ActivityUnlock.class)
                    .putExtra("unlockType", noteList.getResources().getString(R.string.header_unlockNote))
                    .putExtra("unlockComponent", "noteShortcut")
                    .putExtra("noteId", note.getNlocal_id())
                    .putExtra("folderId", note.getFlocal_id())
                    .putExtra("noteType", note.getNote_type())
                    .putExtra("noteImages",note.getNote_images())
                    .putExtra("noteTitle",note.getNtitle()));
            noteList.overridePendingTransition(0, 0);
        } else {
            noteList.createShortcut(note);
        }
    }
}
