/*
 * Dialog option that changes a note's reminder. It dismisses the dialog, then shows a toast if the
 * note is in syncedNoteIds; otherwise it opens the date-time picker in "change" mode.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class NoteChangeClickListener implements View.OnClickListener {

    final ActivityNote note;
    final AppCompatDialog dialog;

    NoteChangeClickListener(ActivityNote note, AppCompatDialog dialog){
        this.note = note;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Same sync guard as the remove-reminder option: only a note whose id is in syncedNoteIds
        // is blocked.
        if(((MyApplication)note.getApplicationContext()).syncedNoteIds != null && ((MyApplication)note.getApplicationContext()).syncedNoteIds.size() > 0 && ((MyApplication)note.getApplicationContext()).syncedNoteIds.contains(note.noteId))
            AppUtils.showToast(note, note.getResources().getString(R.string.sync_note_error));
        else
            note.showDateTimePicker("change");
    }
}
