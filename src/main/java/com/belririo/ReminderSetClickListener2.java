/*
 * Confirms a picked reminder time on the note share screen. The activity turns the picker's time
 * into milliseconds and it is compared with now; past times raise an alert, future ones are
 * applied or sent for confirmation by mode, and the picker dialog closes only on success.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.constants.DateTimePicker;

import java.util.Calendar;

class ReminderSetClickListener2 implements View.OnClickListener {

    private final ActivityNoteShare activity;
    private final DateTimePicker picker;
    private final String dateString;
    private final AppCompatDialog dialog;

    ReminderSetClickListener2(ActivityNoteShare activity, DateTimePicker picker, String dateString, AppCompatDialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dateString = dateString;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        picker.clearFocus();

        final Calendar calendar = Calendar.getInstance();
        final long selDateTime = activity.pickerToMillis(picker);
        // A time equal to now counts as passed, and the dialog stays open so the user can choose
        // again.
        if (selDateTime <= calendar.getTimeInMillis()) {
            activity.showAlertDialog(activity.getResources().getString(R.string.msg_alert), activity.getResources().getString(R.string.note_reminder_passed));
        } else {
            // Mode "set" (any case) marks a new reminder and formats the chosen time. Any other
            // mode asks for confirmation first.
            if (dateString.equalsIgnoreCase("set")) {
                activity.reminderSet = true;
                activity.formatReminder(selDateTime);
            } else {
                activity.showReminderConfirm(selDateTime);
            }
            dialog.dismiss();
        }
    }
}
