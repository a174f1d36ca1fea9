/*
 * Combines an inflated date picker and time picker into one control. It keeps a Calendar in step
 * with the user's choices and pushes back any choice that falls before now. The year, month and
 * day fields hold a lower-bound date. onDateChanged resets earlier dates to that bound, and
 * onTimeChanged raises an earlier hour or minute on today's date to the current time. getField
 * reads values back out of the calendar.
 */
package com.belririo.constants;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.belririo.R;

import java.util.Calendar;

public class DateTimePicker extends RelativeLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

    /**
     * The chosen date and time. Both the date listener and the time listener write into it.
     */
    private Calendar calendar;
    private CustomDatePicker datePicker;
    private CustomTimePicker timePicker;
    private boolean is24Hour;
    /**
     * The lower-bound date. It is set to today in the constructor and set again by setDateTime.
     */
    private int year;
    private int month;
    private int day;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must contain a CustomDatePicker with id datepicker and a
        // CustomTimePicker with id timepicker, or the casts below fail.
        inflater.inflate(R.layout.popup_datetimepicker_internal, this, true);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker = (CustomDatePicker) findViewById(R.id.datepicker);
        // init shows today's date and registers this object as the date listener.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);

        timePicker = (CustomTimePicker) findViewById(R.id.timepicker);
        timePicker.setOnTimeChangedListener(this);

        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // If the system setting is null, the clock counts as 12-hour. Any value other than "12"
        // counts as 24-hour.
        is24Hour = (timeFormat == null)? false : (!timeFormat.equals("12"));
    }

    private void setTime(int hour, int minute) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    private void setDate(int year, int month, int day) {
        datePicker.updateDate(year, month, day);
    }

    /**
     * field_id is a Calendar field constant such as Calendar.HOUR_OF_DAY.
     */
    public int getField(int field_id){
        return calendar.get(field_id);
    }

    /**
     * When keep is true, the values passed in are ignored and both pickers show the current date
     * and time. In both cases the lower-bound date becomes today.
     */
    public void setDateTime(boolean keep, int year_, int month_, int day_, int hour, int min){
        Calendar cal = Calendar.getInstance();
        if (keep) {
            setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        } else {
            setDate(year_, month_, day_);
            setTime(hour, min);
        }

        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public boolean is24HourView() {
        return timePicker.is24HourView();
    }

    // dates before the current day are reset to the current day
    @Override
    public void onDateChanged(DatePicker view, int year_, int month_, int day_) {
        // The calendar takes the chosen date before the bound checks and keeps its current hour
        // and minute.
        calendar.set(year_, month_, day_, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        // The checks compare the year, then the month within the same year, then the day within
        // the same month. With a bound of month 4, day 10, choosing month 3 of that year or day 9
        // of month 4 resets the picker.
        if(year_ < year){
            view.updateDate(year, month, day);
        }

        if(month_ < month && year_ == year){
            view.updateDate(year, month, day);
        }

        if(day_ < day && year_ == year && month_ == month ){
            view.updateDate(year, month, day);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The current time is read again on each change, so the lower bound moves forward with the
        // clock.
        Calendar cal = Calendar.getInstance();
        int year_ = cal.get(Calendar.YEAR);
        int month_ = cal.get(Calendar.MONTH);
        int day_ = cal.get(Calendar.DAY_OF_MONTH);
        // The current hour comes from HOUR_OF_DAY (0-23) in both modes, matching the picker's
        // hourOfDay.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                hourOfDay, minute);

        // These checks apply only when the chosen date is today. At 9:30, choosing hour 8 sets the
        // hour back to 9, and choosing 9:15 sets the minute to 30.
        if(calendar.get(Calendar.YEAR) == year_ && calendar.get(Calendar.MONTH) == month_ && calendar.get(Calendar.DAY_OF_MONTH) == day_ ) {
            if (hourOfDay < hour)
                view.setCurrentHour(hour);
        }

        if(calendar.get(Calendar.YEAR) == year_ && calendar.get(Calendar.MONTH) == month_ && calendar.get(Calendar.DAY_OF_MONTH) == day_) {
            if (hourOfDay == hour && minute < min)
                view.setCurrentMinute(min);
        }
    }

    /**
     * Switches the time picker between 12-hour and 24-hour display.
     */
    public void setIs24HourView(boolean value) {
        timePicker.setIs24HourView(value);
    }
}
