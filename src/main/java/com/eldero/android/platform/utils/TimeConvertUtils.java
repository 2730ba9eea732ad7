/*
 * Formats epoch milliseconds as date strings or date-and-time strings in the device's default time
 * zone.
 */
package com.eldero.android.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns epoch milliseconds into the dates shown on screen.
 */
public class TimeConvertUtils {

    /**
     * 列表中的日期，如 2017-03-08
     */
    public static String formatDate1(long time) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe, so
        // these methods can be used from any thread.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 文章页的日期与时间，如 2017-03-08 09:30
     */
    public static String formatDate2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
