/*
 * Parses the server's UTC timestamps in several ISO 8601 spellings into a Date and prints them in
 * the device's time zone with fixed patterns. parseServerDate first rewrites the text into the one
 * form SimpleDateFormat reads. format, Date2Long and isOutOfDate wrap it and fall back to "", the
 * raw text, 0 or false instead of throwing.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（ISO 8601，UTC，如 "2018-07-25T13:18:07Z" 或 "2018-07-25T13:18:07+00:00"）转本地显示
 */
public class TimeUtils {

    private static final String LOCAL_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Accepts "Z", "+08:00" or "+0800" zones, optional fractions of a second, a space for the
     * "T", and a plain date; a time without a zone is taken as UTC.
     */
    private static Date parseServerDate(String date) throws ParseException {
        String s = date.trim().replace(' ', 'T');
        // A bare date of ten characters, such as "2018-07-25", becomes midnight of that day.
        if (s.length() == 10) {
            s = s + "T00:00:00";
        }
        // Drops fractions, so "13:18:07.123" becomes "13:18:07", because the pattern has no field
        // for them.
        s = s.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.matches(".*T.*[+-]\\d\\d:\\d\\d$")) {
            // Removes the colon from the zone, so "+08:00" becomes "+0800", the form the Z pattern
            // letter reads.
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        } else if (!s.matches(".*T.*[+-]\\d{4}$")) {
            s = s + "+0000";
        }
        // Locale.US keeps digit and field parsing independent of the device language.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(s);
    }

    /**
     * The server date in local time with the given pattern; "" for an empty date, the text
     * itself when it cannot be read.
     */
    private static String format(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Formats in the device's default time zone, so "2018-07-25T13:18:07Z" prints as
            // "2018-07-25 21:18" on a UTC+8 device.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(parseServerDate(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * "2018-07-25 21:18"
     */
    public static String date2timeStamp(String date) {
        return format(date, LOCAL_FORMAT);
    }

    /**
     * 月日："07月25日"
     */
    public static String date2timeyue(String date) {
        return format(date, "MM月dd日");
    }

    /**
     * "2018年07月25日 21:18"
     */
    public static String TZ2ymdh(String date) {
        return format(date, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * "07月25日 21:18"
     */
    public static String TZ2dhm(String date) {
        return format(date, "MM月dd日 HH:mm");
    }

    /**
     * 毫秒时间戳，无法解析时为 0
     */
    public static long Date2Long(String date) {
        try {
            return parseServerDate(date).getTime();
        } catch (Exception e) {
            // Any failure, including a null date, gives 0.
            return 0;
        }
    }

    /**
     * 距开始已过的分钟数
     */
    public static long getDateDiff(String startDate) {
        // Integer division truncates, so 179 seconds gives 2. A date that cannot be read counts
        // from 0, giving the minutes since 1970.
        return (System.currentTimeMillis() - Date2Long(startDate)) / (60 * 1000);
    }

    /**
     * Local "yyyy-MM-dd HH:mm", the form isOutOfDate reads.
     */
    public static String utc2Local(String date) {
        return format(date, LOCAL_FORMAT);
    }

    /**
     * Whether a local "yyyy-MM-dd HH:mm" time (from utc2Local) has passed; false if it cannot be
     * read.
     */
    public static boolean isOutOfDate(String localDate) {
        try {
            // Parsed in the device's zone, the zone utc2Local wrote it in. Unreadable text that
            // utc2Local passed through unchanged, an empty string or null all make this false.
            return new SimpleDateFormat(LOCAL_FORMAT, Locale.CHINA).parse(localDate).getTime()
                    < System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }
}
