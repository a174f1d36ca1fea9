/*
 * Confirms a reminder chosen in the date-time picker. It reads the fields, brings the hour to
 * 24-hour form, builds a calendar at that minute and accepts it only if it lies in the future. A
 * note that already has a reminder then goes to the change-reminder dialog; otherwise the time is
 * saved as a new "set" reminder and the picker dialog closes. A past time shows an alert instead.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.constants.DateTimePicker;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class ReminderDateConfirmListener implements View.OnClickListener {

    final ActivityTagNoteList noteList;
    final DateTimePicker datePicker;
    final PojoNoteDetail note;
    final String reminderLabel;
    final AppCompatDialog dialog;

    ReminderDateConfirmListener(ActivityTagNoteList parentActivity, DateTimePicker picker, PojoNoteDetail noteDetail, String label, AppCompatDialog alertDialog) {
        noteList = parentActivity;
        datePicker = picker;
        note = noteDetail;
        reminderLabel = label;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        datePicker.clearFocus();

        // Time is set
        int myYear = datePicker.getField(Calendar.YEAR);
        int myMonth = datePicker.getField(Calendar.MONTH);
        int myDay = datePicker.getField(Calendar.DAY_OF_MONTH);
        int myMinute = datePicker.getField(Calendar.MINUTE);
        int myHour;

        // Format hour as per 12 or 24 hr format
        if(datePicker.is24HourView()) {
            myHour = datePicker.getField(Calendar.HOUR_OF_DAY);
        } else {
            myHour = datePicker.getField(Calendar.HOUR);

            // Prepare time string
            String amPm;
            if (datePicker.getField(Calendar.AM_PM) == 0) {
                amPm = " AM";
            } else {
                amPm = " PM";
            }

            // Builds an unpadded 12-hour string for convert12To24; for example, hour 3, minute 5
            // and PM give "3:5 PM".
            String myTime = myHour + ":" + myMinute + amPm;

            // Fetch hour in 24hr format
            String hour = DateUtils.convert12To24(noteList.getResources().getConfiguration().locale,myTime);

            // The result is split at its first colon into hour and minute. An empty result leaves
            // the picker's own hour and minute in place.
            if(hour.length()>0) {
                myHour = Integer.parseInt(hour.substring(0, hour.indexOf(":")));
                myMinute = Integer.parseInt(hour.substring(hour.indexOf(":") + 1, hour.length()));
            }
        }

        // The picker's MONTH value goes straight into Calendar.MONTH, which counts from zero.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,myYear);
        calendar.set(Calendar.MONTH,myMonth);
        calendar.set(Calendar.DAY_OF_MONTH, myDay);
        calendar.set(Calendar.HOUR_OF_DAY, myHour);
        calendar.set(Calendar.MINUTE, myMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Locale currentLocale = noteList.getResources().getConfiguration().locale;
        SimpleDateFormat reminderFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", currentLocale);
        Calendar currentDateCalendar = Calendar.getInstance();
        long reminderTimestamp = calendar.getTimeInMillis();
        long currentTimestamp = currentDateCalendar.getTimeInMillis();

        // Seconds and milliseconds were zeroed, so picking the current minute always fails this
        // strict check. For example, 10:30 picked at 10:30:20 lies 20 seconds in the past.
        if(reminderTimestamp > currentTimestamp) {

            // Save reminder and update UI
            if(note.getNote_reminder().length() > 0) {
                // Change existing reminder
                noteList.showChangeReminderDialog(reminderFormat.format(reminderTimestamp),reminderLabel,note);
            } else {
                // Save new reminder
                noteList.saveReminder(reminderFormat.format(reminderTimestamp),note.getNlocal_id(),note.getNserver_id(),reminderLabel,"set",
                        note.getNote_type(),note.getFlocal_id(),note.getNote_tags());
            }

            // The dialog closes only on acceptance. The past-time branch keeps the picker open so
            // another time can be chosen.
            dialog.dismiss();

        } else {
            noteList.showAlertDialog(noteList.getResources().getString(R.string.msg_alert), noteList.getResources().getString(R.string.note_reminder_passed));
        }
    }
}
