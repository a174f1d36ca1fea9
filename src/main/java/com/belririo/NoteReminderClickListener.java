/*
 * Handles the reminder entry of a note's option dialog. After closing that dialog, it opens the
 * activity's reminder dialog directly or, for a locked note, sends the note's data to
 * ActivityUnlock first.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

class NoteReminderClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final AppCompatDialog dialog;
  final PojoNoteDetail note;

  NoteReminderClickListener(ActivityNoteList paramActivityNoteList,
      AppCompatDialog paramAppCompatDialog, PojoNoteDetail paramPojoNoteDetail) {
    this.activity = paramActivityNoteList;
    this.dialog = paramAppCompatDialog;
    this.note = paramPojoNoteDetail;
  }

  public void onClick(View paramView) {
    this.dialog.dismiss();
    // The type is "change" when the note already has reminder text and "set" when its reminder
    // string is empty. Only the locked path passes it on, for example as "change" for a note with
    // a stored reminder.
    String str = "set";
    if (this.note.getNote_reminder().length() > 0)
      str = "change";
    if (this.note.getLocked() == 1) {
      this.activity.startActivity(new Intent(this.activity,
          ActivityUnlock.class).putExtra("unlockType",
          this.activity.getResources().getString(R.string.header_unlockNote))
          .putExtra("unlockComponent", "noteReminder")
          .putExtra("noteId", this.note.getNlocal_id())
          .putExtra("noteServerId", this.note.getNserver_id())
          .putExtra("noteReminder", this.note.getNote_reminder())
          .putExtra("folderId", this.note.getFlocal_id())
          .putExtra("noteType", this.note.getNote_type())
          .putExtra("noteReminderType", str));
      // Zero for both animations makes the unlock screen appear without a transition.
      this.activity.overridePendingTransition(0, 0);
    }
    else {
      this.activity.showReminderDialog(this.note);
    }
  }
}
