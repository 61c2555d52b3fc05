/*
 * Formats and converts dates for display and transfer. formatDate turns a Date into a relative
 * label for the past week and a formatted string otherwise. The two convertDate overloads reformat
 * through SimpleDateFormat and return an empty string on failure. convertDateToTimeStamp turns a
 * separated year-month-day string into epoch seconds as text.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.text.format.DateUtils;

import de.i42.notfallapp2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * Checks run in order: today, then yesterday (the date plus one day is today), then fewer than
     * 7 calendar days back. For example, a date 3 days back gives the days-ago text with 3, and
     * one 10 days back gets the pattern. A date after today gives a negative daysAgo, which is
     * below 7, so it also takes the days-ago branch.
     */
    public static String formatDate(Context context, Date date, String format) {
        // daysAgo counts calendar days in the device time zone, so 23:00 two days back gives 2 at 00:30.
        long now = new Date().getTime();
        TimeZone zone = TimeZone.getDefault();
        // Adding each instant's zone offset moves it to local wall time before integer division
        // truncates it to a day number.
        long daysAgo = (now + zone.getOffset(now)) / DateUtils.DAY_IN_MILLIS
                - (date.getTime() + zone.getOffset(date.getTime())) / DateUtils.DAY_IN_MILLIS;
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.date_today);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return context.getString(R.string.date_yesterday);
        } else if (daysAgo < 7) {
            // The days-ago resource is a format string that receives daysAgo as a long.
            return String.format(context.getString(R.string.date_days_ago), daysAgo);
        }
        return formatter.format(date);
    }


    /**
     * Parses with fromFormat and renders with toFormat, both in the default locale. For example,
     * "dd.MM.yyyy" to "yyyy-MM-dd" reorders the fields. Text that does not match fromFormat prints
     * the trace and yields an empty string.
     */
    public static String convertDate(String dateInString, String fromFormat, String toFormat) {
        SimpleDateFormat formatterToDate = new SimpleDateFormat(fromFormat);
        SimpleDateFormat formatterFromDate = new SimpleDateFormat(toFormat);
        try
        {
            Date date = formatterToDate.parse(dateInString);
            return formatterFromDate.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     *
     * Converts a date to a String in the given format
     * @param dateInDate        date as Date
     * @param toFormat          Format to which the date has to be converted
     * @return                  Formatted date, or an empty String on failure
     */
    public static String convertDate(Date dateInDate, String toFormat) {
        SimpleDateFormat format = new SimpleDateFormat(toFormat);
        try {
            return format.format(dateInDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The separator goes to String.split, which treats it as a regular expression, so a separator
     * like "." must be escaped by the caller. The parts are read as year, month and day in that
     * order.
     */
    public static String convertDateToTimeStamp(String dateInString, String separator) {

        int dayOfTheMonth = 0, month = 0, year = 0;

        try {
            String[] dateData = dateInString.split(separator);

            // Calendar.MONTH is zero-based, hence the -1 on the second part. Fewer than three
            // parts or a non-number throws, and the catch below leaves all three values at 0.
            int[] data = {Integer.valueOf(dateData[0]),Integer.valueOf(dateData[1]) - 1,Integer.valueOf(dateData[2])};

            year = data[0];
            month = data[1];
            dayOfTheMonth = data[2];

        } catch (Exception e) {
            // Unparsable input keeps the zero defaults
        }

        // The calendar starts from the current moment, so the hour, minute, second and millisecond
        // of now carry into the result. The zero defaults from unparsable input are applied too,
        // not rejected.
        Calendar stamp = Calendar.getInstance();
        stamp.set(Calendar.YEAR, year);
        stamp.set(Calendar.MONTH, month);
        stamp.set(Calendar.DAY_OF_MONTH, dayOfTheMonth);

        // Integer division drops the milliseconds, giving whole seconds since the epoch.
        long secondsSinceEpoch = stamp.getTimeInMillis() / 1000;

        return Long.toString(secondsSinceEpoch);

    }

}
