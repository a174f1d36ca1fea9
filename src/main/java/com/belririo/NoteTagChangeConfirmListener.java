/*
 * Confirm handler that closes its dialog and passes the captured tag texts and note fields to the
 * activity's saveReminder, with change as the action.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.pojo.PojoNoteDetail;

class NoteTagChangeConfirmListener implements DialogInterface.OnClickListener {

    final ActivityTagNoteList activity;
    final String tagText;
    final PojoNoteDetail note;
    final String newTagText;

    NoteTagChangeConfirmListener(final ActivityTagNoteList ctx, final String nTagText, final PojoNoteDetail pojo, final String ntTagText) {
        activity = ctx;
        tagText = nTagText;
        note = pojo;
        newTagText = ntTagText;
    }

    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        // Both the old and new tag texts are fixed when the listener is built, so the save uses
        // the values from when the dialog was opened.
        activity.saveReminder(tagText, note.getNlocal_id(), note.getNserver_id(), newTagText, "change",
                note.getNote_type(), note.getFlocal_id(), note.getNote_tags());
    }
}
