/*
 * Sets the date-time picker when tapped, using the year, month, day, hour and minute captured when
 * the listener was built.
 */
package com.belririo;

import android.view.View;

import com.belririo.constants.DateTimePicker;

class ImageDatePickClickListener implements View.OnClickListener {

    private final ActivityNoteShareImage activity;
    private final DateTimePicker picker;
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;

    ImageDatePickClickListener(ActivityNoteShareImage activity, DateTimePicker picker, int year, int month, int day, int hour, int minute) {
        this.activity = activity;
        this.picker = picker;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void onClick(View v) {
        // A non-empty noteReminder restores the captured values with a false flag; an empty one
        // passes true with every field zero instead of the captured values.
        if (activity.noteReminder.length() > 0) {
            picker.setDateTime(false, year, month, day, hour, minute);
        } else {
            picker.setDateTime(true, 0, 0, 0, 0, 0);
        }
    }
}
