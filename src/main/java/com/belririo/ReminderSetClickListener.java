/*
 * Reads the date and time from the picker when the set button is pressed and builds a Calendar
 * from them. Times at or before now are rejected with an alert. A future time is formatted as
 * "MMMM dd, yyyy hh:mm:ss a" in the device locale. The picker dialog is dismissed only after the
 * change or set path runs, so a rejected time leaves it open.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.constants.DateTimePicker;
import com.belririo.util.DateUtils;
import com.belririo.pojo.PojoNoteDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class ReminderSetClickListener implements View.OnClickListener {
  final ActivityNoteList activity;
  final DateTimePicker picker;
  final PojoNoteDetail note;
  final String reminderTitle;
  final AppCompatDialog dialog;

  ReminderSetClickListener(ActivityNoteList paramActivityNoteList,
      DateTimePicker paramDateTimePicker, PojoNoteDetail paramPojoNoteDetail,
      String paramString, AppCompatDialog paramAppCompatDialog) {
    this.activity = paramActivityNoteList;
    this.picker = paramDateTimePicker;
    this.note = paramPojoNoteDetail;
    this.reminderTitle = paramString;
    this.dialog = paramAppCompatDialog;
  }

  @Override
  public void onClick(View paramView) {
    this.picker.clearFocus();
    int i = this.picker.getField(1);
    int j = this.picker.getField(2);
    int k = this.picker.getField(5);
    int m = this.picker.getField(12);
    int n;
    // In 24-hour mode the hour field is used as read. Otherwise the 12-hour hour and minute are
    // joined into a string and converted. For example, hour 3 and minute 5 with a zero field 9
    // give "3:5 AM".
    if (this.picker.is24HourView()) {
      n = this.picker.getField(11);
    }
    else {
      int i1 = this.picker.getField(10);
      String str1 = i1 + ":" + m;
      if (this.picker.getField(9) == 0)
        str1 = str1 + " AM";
      else {
        str1 = str1 + " PM";
      }
      // If the conversion returns an empty string, the 12-hour hour and the picker minute are kept
      // as they are.
      n = i1;
      String str2 = DateUtils.convert12To24(this.activity.getResources()
          .getConfiguration().locale, str1);
      if (str2.length() > 0) {
        // A non-empty result is split at its first colon; for example, "15:05" gives hour 15 and
        // minute 5.
        n = Integer.parseInt(str2.substring(0, str2.indexOf(":")));
        m = Integer.parseInt(str2.substring(1 + str2.indexOf(":"),
            str2.length()));
      }
    }
    // The numeric fields are java.util.Calendar constants: 1 year, 2 month, 5 day of month, 11
    // hour of day, 12 minute, 13 second, 14 millisecond. Seconds and milliseconds are zeroed, so
    // the time falls on the exact minute.
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.set(1, i);
    localCalendar1.set(2, j);
    localCalendar1.set(5, k);
    localCalendar1.set(11, n);
    localCalendar1.set(12, m);
    localCalendar1.set(13, 0);
    localCalendar1.set(14, 0);
    Locale localLocale = this.activity.getResources().getConfiguration().locale;
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
        "MMMM dd, yyyy hh:mm:ss a", localLocale);
    Calendar localCalendar2 = Calendar.getInstance();
    long l = localCalendar1.getTimeInMillis();
    // A time equal to now counts as passed. For example, picking 10:30 at 10:30:20 resolves to
    // 10:30:00, which is already behind the clock.
    if (l <= localCalendar2.getTimeInMillis()) {
      this.activity.showAlertDialog(this.activity.getResources().getString(R.string.msg_alert),
              this.activity.getResources().getString(R.string.note_reminder_passed));
      return;
    }
    // An existing reminder goes through showChangeReminderDialog with only the formatted time,
    // title and note. Otherwise saveReminder is called with "set".
    if (this.note.getNote_reminder().length() > 0) {
      ((MyApplication) this.activity.getApplicationContext())
          .trackEvent(this.activity.getResources().getString(
              R.string.ga_changereminder_popup), this.activity.getResources()
              .getString(R.string.ga_alreadyregistered_action),
              this.activity.getResources().getString(
                  R.string.ga_alreadyregistered_label));
      this.activity.showChangeReminderDialog(localSimpleDateFormat
          .format(Long.valueOf(l)),
              this.reminderTitle, this.note);
      // Dismissal comes after the change dialog is requested, so the picker stays up until the
      // next dialog has been asked for.
      this.dialog.dismiss();
      return;
    }
    ((MyApplication) this.activity.getApplicationContext())
    .trackEvent(this.activity.getResources().getString(
        R.string.ga_setreminder_popup), this.activity.getResources()
        .getString(R.string.ga_alreadyregistered_action),
        this.activity.getResources().getString(
            R.string.ga_alreadyregistered_label));
    // The event logged just above uses the set-popup category, where the change path uses the
    // change-popup one; both use the same action and label strings.
    this.activity.saveReminder(
            localSimpleDateFormat
                .format(Long.valueOf(l)), this.note.getNlocal_id(),
                this.note.getNserver_id(), this.reminderTitle, "set",
                this.note.getNote_type(), this.note.getFlocal_id(),
                this.note.getNote_tags());
    this.dialog.dismiss();
  }
}
