/*
 * Click handler that opens the date-time picker for a note's reminder, using the date and time
 * captured when the listener was built.
 */
package com.belririo;

import android.view.View;

import com.belririo.constants.DateTimePicker;

class ReminderClickListener implements View.OnClickListener {

    final ActivityNoteShare activity;
    final DateTimePicker dateTimePicker;
    final int year;
    final int month;
    final int day;
    final int hours;
    final int minutes;

    ReminderClickListener(ActivityNoteShare activity, DateTimePicker dateTimePicker, int year, int month, int day, int hours, int minutes) {
        this.activity = activity;
        this.dateTimePicker = dateTimePicker;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public void onClick(View v) {

        // If a reminder exists, the picker gets the captured year, month, day, hours and minutes
        // with a false flag. If the reminder is empty, it gets true and all zeros.
        if (activity.reminder.length() > 0) {
            dateTimePicker.setDateTime(false, year, month, day, hours, minutes);
        } else {
            dateTimePicker.setDateTime(true, 0, 0, 0, 0, 0);
        }


    }
}
