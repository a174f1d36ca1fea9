/*
 * Handles the set button of the reminder picker dialog. It reads the picked time in milliseconds,
 * refuses any time at or before now with an alert, and otherwise applies it directly in set mode
 * or asks for confirmation, closing the dialog only then.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.constants.DateTimePicker;

import java.util.Calendar;

class ImageReminderSetClickListener implements View.OnClickListener {

    private final ActivityNoteShareImage activity;
    private final DateTimePicker picker;
    private final String dateString;
    private final AppCompatDialog dialog;

    ImageReminderSetClickListener(ActivityNoteShareImage activity, DateTimePicker picker, String dateString, AppCompatDialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dateString = dateString;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        picker.clearFocus();

        final Calendar calendar = Calendar.getInstance();
        final long selDateTime = activity.getPickedTimeMillis(picker);
        // A time equal to now counts as passed; in that case the dialog stays open so another time
        // can be picked.
        if (selDateTime <= calendar.getTimeInMillis()) {
            activity.showAlertDialog(activity.getResources().getString(R.string.msg_alert), activity.getResources().getString(R.string.note_reminder_passed));
        } else {
            if (dateString.equalsIgnoreCase("set")) {
                activity.reminderChanged = true;
                activity.setReminderDate(selDateTime);
            } else {
                activity.showChangeReminderDialog(selDateTime);
            }
            dialog.dismiss();
        }
    }
}
