/*
 * Resets the shared date-time picker when its view is clicked. A note that already has a reminder
 * gets the stored year, month, day, hour and minute with a false flag; a note without one gets a
 * true flag and all zeros.
 */
package com.belririo;

import android.view.View;

import com.belririo.constants.DateTimePicker;
import com.belririo.pojo.PojoNoteDetail;

class ReminderPickerOpenListener implements View.OnClickListener {
    final ActivityTagNoteList noteList;
    final PojoNoteDetail note;
    final DateTimePicker datePicker;
    /**
     * The five time values are fixed at construction, so the picker gets the same values however
     * often the view is clicked.
     */
    final int year;
    final int month;
    final int day;
    final int hour;
    final int minute;

    ReminderPickerOpenListener(ActivityTagNoteList parentActivity, PojoNoteDetail noteDetail, DateTimePicker picker,
                               int myYear, int myMonth, int myDay, int myHour, int myMinute) {
        noteList = parentActivity;
        note = noteDetail;
        datePicker = picker;
        year = myYear;
        month = myMonth;
        day = myDay;
        hour = myHour;
        minute = myMinute;
    }

    @Override
    public void onClick(View view) {
        // View reminder for updation
        if(note.getNote_reminder().length() > 0) {
            datePicker.setDateTime(false, year, month, day, hour, minute);
        } else {
            datePicker.setDateTime(true, 0, 0, 0, 0, 0);
        }
    }
}
