package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.pojo.PojoNoteDetail;

/**
 * Closes the note options before asking to remove the note's reminder, so the two dialogs never
 * stack.
 */
class NoteOptionClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final AppCompatDialog dialog;
  final PojoNoteDetail note;

  NoteOptionClickListener(ActivityNoteList paramActivityNoteList,
      AppCompatDialog paramAppCompatDialog, PojoNoteDetail paramPojoNoteDetail) {
    this.activity = paramActivityNoteList;
    this.dialog = paramAppCompatDialog;
    this.note = paramPojoNoteDetail;
  }

  public void onClick(View paramView) {
    this.dialog.dismiss();
    this.activity.showRemoveReminderDialog(this.note);
  }
}
