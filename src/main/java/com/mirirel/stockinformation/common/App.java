/*
 * Static helpers that turn a Calendar or an epoch-millisecond timestamp into date text. They use
 * SimpleDateFormat instances that are built once at class load with the default locale and shared
 * by every call.
 */
package com.mirirel.stockinformation.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date formatting methods for common use
 */
public class App {
    /**
     * Each pattern is fixed to the default locale at class load, so month and weekday names keep
     * that locale even if the default changes later.
     */
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    private static SimpleDateFormat shortMonthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private static SimpleDateFormat longMonthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat dateWeekdayFormat = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());


    /**
     * Format the value inside Calendar to month day
     * @param c input calendar
     * @return formatted string
     */
    public static String formatMonthDay(Calendar c) {
        return monthDayFormat.format(c.getTime());
    }

    public static String formatYear(Calendar c) {
        return yearFormat.format(c.getTime());
    }

    /**
     * The timestamp is milliseconds since the epoch, shown in the formatter's time zone; for
     * example 0 gives 1970-01-01 00:00:00 when that zone is UTC.
     */
    public static String formatDateTime(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return dateTimeFormat.format(c.getTime());
    }

    public static String formatDateTime(Calendar c) {
        return dateTimeFormat.format(c.getTime());
    }

    public static String formatDate(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return dateFormat.format(c.getTime());
    }

    public static String formatDate(Calendar c) {
        return dateFormat.format(c.getTime());
    }

    public static String formatMonth(Calendar c, boolean shortText) {
        // Chinese is matched by language only, so any zh locale gets the full month name in place
        // of the short one; elsewhere March gives Mar when shortText is true and 03 when it is
        // false.
        if (shortText && Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage()))
            return longMonthFormat.format(c.getTime()); //For Chinese language
        return shortText? shortMonthFormat.format(c.getTime()) : monthFormat.format(c.getTime());
    }
}
