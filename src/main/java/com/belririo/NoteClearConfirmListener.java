/*
 * Confirms clearing a note's reminder: it empties reminder, refreshes the save menu item, and
 * marks the reminder as cleared rather than changed.
 */
package com.belririo;

import android.content.DialogInterface;

class NoteClearConfirmListener implements DialogInterface.OnClickListener {

    final ActivityNote note;


    NoteClearConfirmListener(ActivityNote note) {
        this.note = note;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        note.reminder = "";

        note.updateSaveMenuItem();
        note.reminderChanged = false;
        note.reminderCleared = true;
    }
}
