/*
 * Handles the shortcut entry of a note's option dialog, closing it and asking the activity to
 * create a shortcut for the note. A locked note, with locked equal to 1, instead goes to
 * ActivityUnlock with unlockComponent noteShortcut. It carries the note's id, folder, type, images
 * and title.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

class NoteShortcutClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final AppCompatDialog dialog;
  final PojoNoteDetail note;

  NoteShortcutClickListener(ActivityNoteList paramActivityNoteList,
      AppCompatDialog paramAppCompatDialog, PojoNoteDetail paramPojoNoteDetail) {
    this.activity = paramActivityNoteList;
    this.dialog = paramAppCompatDialog;
    this.note = paramPojoNoteDetail;
  }

  @Override
  public void onClick(View paramView) {
    this.dialog.dismiss();
    if (this.note.getLocked() == 1) {
      this.activity.startActivity(new Intent(this.activity,
          ActivityUnlock.class).putExtra("unlockType",
          this.activity.getResources().getString(R.string.header_unlockNote))
          .putExtra("unlockComponent", "noteShortcut")
          .putExtra("noteId", this.note.getNlocal_id())
          .putExtra("folderId", this.note.getFlocal_id())
          .putExtra("noteType", this.note.getNote_type())
          .putExtra("noteImages", this.note.getNote_images())
          .putExtra("noteTitle", this.note.getNtitle()));
      // Zero for both animations opens the unlock screen with no transition.
      this.activity.overridePendingTransition(0, 0);
    }
    else {
      this.activity.createShortcut(this.note);
    }
  }
}
