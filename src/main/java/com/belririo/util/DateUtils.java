/*
 * Converts between epoch seconds, millisecond timestamps and display strings with month names, in
 * the locale the caller passes. Methods that format a timestamp or parse a string log any failure
 * and return a fallback value instead of throwing.
 */
package com.belririo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Long currentSeconds() {
        // Integer division truncates; for example, 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    public static String formatNow(Locale locale) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatTimestamp(Locale locale, long timestamp) {
        String date = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
            // timestamp is in milliseconds, and format accepts the Number directly.
            date = simpleDateFormat.format(timestamp);
        } catch (Exception exception) {
            Logger.log("DateUtils getDate", exception.toString());
        }
        return date;
    }

    public static String dateToTimestamp(Locale locale, String date) {
        Date javaDate = new Date();
        DateFormat simpleDateFormat1 = SimpleDateFormat.getTimeInstance();
        Calendar calendar1 = Calendar.getInstance();
        simpleDateFormat1.format(calendar1.getTime());
        // Input must match this pattern, with no space after the comma. If parsing fails, javaDate
        // keeps its initial value, so the current time in seconds is returned, as a decimal
        // string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss aa",
                locale);
        try {
            javaDate = simpleDateFormat.parse(date);
        } catch (ParseException exception) {
            Logger.log("DateUtils dateToTimestamp", exception.toString());
        }
        return Long.valueOf(javaDate.getTime() / 1000).toString();
    }

    public static String removeSecondsInDate(Locale locale, String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss aa", locale);
        // If parsing fails, the input is returned unchanged.
        String dateTime = date;
        try {
            Date javaDate = simpleDateFormat.parse(date);
            SimpleDateFormat simpleDateFormat1 =
                    new SimpleDateFormat("MMMM dd, yyyy hh:mm aa", locale);
            dateTime = simpleDateFormat1.format(javaDate.getTime());
        } catch (ParseException pe) {
            Logger.log("DateUtils removeSecondsInDate", pe.toString());
        }
        return dateTime;
    }

    public static String convert12To24(Locale locale, String time12) {
        String time24 = "";
        SimpleDateFormat displaySdf = new SimpleDateFormat("h:mm a", locale);
        SimpleDateFormat parseSdf = new SimpleDateFormat("HH:mm", locale);
        try {
            // Parses the 12-hour form and reformats it as 24-hour time; for example, "3:05 PM"
            // becomes "15:05". The AM/PM marker must match the locale, and unparseable input
            // yields an empty string.
            time24 = parseSdf.format(displaySdf.parse(time12));
        } catch (Exception e) {
            Logger.log("DateUtils convert12Formatto24", e.toString());
        }
        return time24;
    }


}
