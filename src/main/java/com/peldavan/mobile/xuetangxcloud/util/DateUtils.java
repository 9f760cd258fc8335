/*
 * Checks whether a date string can be parsed with a given SimpleDateFormat pattern, using the
 * year-month-day hour:minute:second pattern when none is given.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class DateUtils {
    public static final String COMM_DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

    public static boolean isFormatDateString(String date) {
        return isFormatDateString(date, COMM_DATE_FORMAT_STR);
    }

    /**
     * 判断日期字符串格式是否正确
     */
    public static boolean isFormatDateString(String date, String formatStr) {
        boolean result = false;
        // A null or empty date or pattern skips parsing, so the result stays false.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(formatStr)) {
            try {
                // A new formatter is built on each call, and any exception from a bad pattern or
                // an unparseable date is caught and yields false.
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatStr);
                simpledateformat.parse(date);
                result = true;
            } catch (Exception exception) {
                result = false;
            }
        }
        return result;
    }
}
