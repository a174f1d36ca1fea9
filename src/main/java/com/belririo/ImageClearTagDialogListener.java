/*
 * Confirms clearing the note's reminder: after its dialog closes it empties noteReminder,
 * refreshes the save menu, and sets reminderChanged to false and folderChanged to true.
 */
package com.belririo;

import android.content.DialogInterface;

class ImageClearTagDialogListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;

    ImageClearTagDialogListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.noteReminder = "";
        activity.updateSaveMenu();
        activity.reminderChanged = false;
        activity.folderChanged = true;
    }
}
