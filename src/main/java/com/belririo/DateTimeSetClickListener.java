/*
 * Confirms a reminder time chosen in a DateTimePicker dialog for a note. A time at or before now
 * raises an alert and leaves the dialog open. A future time is applied directly when text is "set"
 * (any case), and otherwise is passed to the change-reminder dialog; the dialog is dismissed only
 * in these future-time cases.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.constants.DateTimePicker;

import java.util.Calendar;

class DateTimeSetClickListener implements View.OnClickListener{
    final ActivityNote note;
    final DateTimePicker picker;
    final String text;
    final AppCompatDialog dialog;


    DateTimeSetClickListener(ActivityNote note,DateTimePicker picker,String text, AppCompatDialog dialog){
        this.note = note;
        this.picker = picker;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        picker.clearFocus();
        Calendar calendar = Calendar.getInstance();
        long pickerDateMillis = note.getPickerTimeMillis(picker);
        // Because the test is <=, a picker time equal to the current millisecond also counts as
        // passed.
        if(pickerDateMillis <= calendar.getTimeInMillis()){
            note.showAlertDialog(note.getResources().getString(R.string.msg_alert), note.getResources().getString(R.string.note_reminder_passed));
        }else {
            if(text.equalsIgnoreCase("set")) {
                note.reminderChanged = true;
                note.setReminder(pickerDateMillis);
            }else
                note.showChangeReminderDialog(pickerDateMillis);
            dialog.dismiss();
        }
    }
}
