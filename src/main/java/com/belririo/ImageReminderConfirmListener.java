/*
 * Accepts a reminder change from a confirm dialog: it closes the dialog, marks both the reminder
 * and the folder as changed, then stores the time captured at construction.
 */
package com.belririo;

import android.content.DialogInterface;

class ImageReminderConfirmListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;
    private final long reminderTime;

    ImageReminderConfirmListener(ActivityNoteShareImage activity, long reminderTime) {
        this.activity = activity;
        this.reminderTime = reminderTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.reminderChanged = true;
        activity.folderChanged = true;
        activity.setReminderDate(reminderTime);
    }
}
