/*
 * Dialog button handler that drops the shown note's reminder: it dismisses the dialog, empties the
 * activity's reminder string, refreshes the save menu, then flags the reminder as removed and
 * changed.
 */
package com.belririo;

import android.content.DialogInterface;

class ClearTagsConfirmListener implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;

    ClearTagsConfirmListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // cancel reminder
        dialog.dismiss();
        activity.reminder = "";
        activity.updateSaveMenu();

        // mark reminder as removed
        activity.reminderSet = false;
        activity.reminderChanged = true;

    }

}
