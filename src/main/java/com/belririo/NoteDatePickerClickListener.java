/*
 * Resets a DateTimePicker when clicked. If the note already has a reminder, the picker gets the
 * stored year, month, day, hour and minute with false as first argument; otherwise true is passed
 * with all zeros.
 */
package com.belririo;

import android.view.View;

import com.belririo.constants.DateTimePicker;

class NoteDatePickerClickListener implements View.OnClickListener {

    final ActivityNote note;
    final DateTimePicker picker;
    final int year, month, day,  hour, minute;

    NoteDatePickerClickListener(ActivityNote note, DateTimePicker picker,int year, int month, int day, int hour, int minute){
        this.note = note;
        this.picker = picker;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void onClick(View view) {
        if(note.reminder.length() > 0) {
           picker.setDateTime(false, year, month, day, hour, minute);
        }
        else{
            picker.setDateTime(true, 0,0,0,0,0);
        }
    }
}
