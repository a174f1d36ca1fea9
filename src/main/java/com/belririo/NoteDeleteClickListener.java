/*
 * Handles the delete entry of a note's option dialog. It closes that dialog, logs a delete event
 * through the application's trackEvent, then hands the note to the activity's confirmDeleteNote.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;

class NoteDeleteClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final AppCompatDialog dialog;
  final PojoNoteDetail note;

  NoteDeleteClickListener(ActivityNoteList paramActivityNoteList, AppCompatDialog paramAppCompatDialog,
      PojoNoteDetail paramPojoNoteDetail) {
    this.activity = paramActivityNoteList;
    this.dialog = paramAppCompatDialog;
    this.note = paramPojoNoteDetail;
  }

  @Override
  public void onClick(View paramView) {
    this.dialog.dismiss();
    ((MyApplication) this.activity.getApplicationContext()).trackEvent(
        this.activity.getResources().getString(R.string.ga_notelist),
        this.activity.getResources().getString(
            R.string.ga_notelist_notedelete_action),
        this.activity.getResources().getString(
            R.string.ga_notelist_notedelete_label));
    // Deletion itself is left to the activity; this step only leads on to the confirmation.
    this.activity.confirmDeleteNote(this.note);
  }
}
