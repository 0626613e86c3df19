/*
 * Time helpers: a sleep that keeps the interrupt, and two formatters, one with a fixed pattern and
 * one that follows the device's locale and leaves out the date for today.
 */
package com.bririrex.app.sdk.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers.
 */
public class DateUtils {

    /**
     * Sleeps for ms milliseconds. An interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Catching the exception cleared the interrupt flag, so it is set again here for
            // callers further up to see.
            Thread.currentThread().interrupt();
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" with the time, "yyyy-MM-dd" without it, in the local time zone. */
    public static String format(long millis, boolean withTime) {
        String pattern = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps Latin digits whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The time alone for today, otherwise date and time, in the user's locale and format. */
    public static String formatTime(Context context, long millis) {
        int flags = android.text.format.DateUtils.FORMAT_SHOW_TIME;
        if (!android.text.format.DateUtils.isToday(millis)) {
            flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
        }
        return android.text.format.DateUtils.formatDateTime(context, millis, flags);
    }
}
