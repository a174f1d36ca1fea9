/*
 * Deletes the open note once its confirm dialog is accepted: the local row is removed, the server
 * id is recorded as deleted when one exists, and the screen closes only when finishOnSave is set.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.application.MyApplication;

class ImageDeleteClickListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;

    ImageDeleteClickListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        MyApplication.getDatabase().deleteNote(activity.noteLocalId);
        // A server id of zero or less records nothing.
        if (activity.noteServerId > 0) {
            MyApplication.getDatabase().insertDeletedNoteId(activity.noteServerId);
        }
        if (activity.finishOnSave) {
            activity.deleteUnusedImageFiles();
            activity.finish();
        }
    }
}
