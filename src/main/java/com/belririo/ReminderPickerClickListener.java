/*
 * Resets the date-time picker when its view is clicked. A note with a reminder returns the picker
 * to the stored year, month, day, hour and minute. A note without one gets setDateTime with true
 * and all zeros.
 */
package com.belririo;

import android.view.View;

import com.belririo.constants.DateTimePicker;
import com.belririo.pojo.PojoNoteDetail;

class ReminderPickerClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final PojoNoteDetail note;
  final DateTimePicker picker;
  final int year;
  final int month;
  final int day;
  final int hour;
  final int minute;

  ReminderPickerClickListener(ActivityNoteList paramActivityNoteList, PojoNoteDetail paramPojoNoteDetail,
      DateTimePicker paramDateTimePicker, int paramInt1, int paramInt2,
      int paramInt3, int paramInt4, int paramInt5) {
    this.activity = paramActivityNoteList;
    this.note = paramPojoNoteDetail;
    this.picker = paramDateTimePicker;
    this.year = paramInt1;
    this.month = paramInt2;
    this.day = paramInt3;
    this.hour = paramInt4;
    this.minute = paramInt5;
  }

  @Override
  public void onClick(View paramView) {
    // Reminder text of length zero counts as no reminder.
    if (this.note.getNote_reminder().length() > 0) {
      this.picker.setDateTime(false, this.year, this.month, this.day, this.hour, this.minute);
      return;
    }

    this.picker.setDateTime(true, 0, 0, 0, 0, 0);
  }
}
