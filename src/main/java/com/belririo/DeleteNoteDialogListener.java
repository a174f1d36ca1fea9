package com.belririo;

import android.content.DialogInterface;

import com.belririo.application.MyApplication;

class DeleteNoteDialogListener implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;

    DeleteNoteDialogListener(ActivityNoteShare activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // delete the note
        dialog.dismiss();

        // delete the note from the database
        MyApplication.getDatabase().deleteNote(activity.noteLocalId);

        // mark the server copy deleted
        if (activity.noteServerId > 0) {
            // Only notes with a server id above 0 get a server-side deletion mark; local-only
            // notes are just removed.
            MyApplication.getDatabase().insertDeletedNoteId(activity.noteServerId);
        }

        // close the detail activity
        if (activity.finishWhenDone) {
            activity.finish();
        }

    }

}
