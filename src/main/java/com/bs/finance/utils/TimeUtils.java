package com.bs.finance.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换；不带格式的方法都用 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] SPAN_UNITS = {"天", "小时", "分钟", "秒", "毫秒"};
    private static final long[] SPAN_UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L, 1L};

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    public static Date getNowTimeDate() {
        return new Date();
    }

    public static String getNowTimeString() {
        return millis2String(System.currentTimeMillis());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_PATTERN);
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date the text gives in the pattern, or null when it does not parse.
     */
    public static Date string2Date(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Milliseconds of a yyyy-MM-dd HH:mm:ss text, or -1 when it does not parse.
     */
    public static long string2Millis(String time) {
        Date date = string2Date(time, DEFAULT_PATTERN);
        return date == null ? -1 : date.getTime();
    }

    /**
     * The span between two texts of the pattern, in at most precision units from days down to
     * milliseconds, e.g. "90天" for precision 1. Null when the span is zero or a text does not
     * parse.
     */
    public static String getFitTimeSpan(String time0, String time1, int precision, String pattern) {
        Date date0 = string2Date(time0, pattern);
        Date date1 = string2Date(time1, pattern);
        return getFitTimeSpan(date0, date1, precision);
    }

    /**
     * As above, for two dates. Null when the span is zero or a date is null.
     */
    public static String getFitTimeSpan(Date date0, Date date1, int precision) {
        if (date0 == null || date1 == null) {
            return null;
        }
        long millis = Math.abs(date0.getTime() - date1.getTime());
        if (millis <= 0 || precision <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int units = Math.min(precision, SPAN_UNITS.length);
        for (int i = 0; i < units; i++) {
            if (millis >= SPAN_UNIT_MILLIS[i]) {
                long count = millis / SPAN_UNIT_MILLIS[i];
                millis -= count * SPAN_UNIT_MILLIS[i];
                sb.append(count).append(SPAN_UNITS[i]);
            }
        }
        return sb.toString();
    }

    /**
     * A yyyy-MM-dd HH:mm:ss text shown as month and day, e.g. "03-05". Text that does not parse
     * is shown as it is.
     */
    public static String string2DateShort(String time) {
        return transUpdateDate2(time, DEFAULT_PATTERN, "MM-dd", time);
    }

    /**
     * A yyyy-MM-dd HH:mm:ss text shown as month and day in words, e.g. "3月5日". Text that does
     * not parse is shown as it is.
     */
    public static String string2DateShortText(String time) {
        return transUpdateDate2(time, DEFAULT_PATTERN, "M月d日", time);
    }

    /**
     * A yyyy-MM-dd HH:mm:ss text rewritten in the pattern. Text that does not parse is shown as
     * it is.
     */
    public static String transUpdateDate(String time, String pattern) {
        return transUpdateDate2(time, DEFAULT_PATTERN, pattern, time);
    }

    /**
     * A text of fromPattern rewritten in toPattern, e.g. "201803" from yyyyMM to yyyy-MM gives
     * "2018-03". Null or text that does not parse gives "".
     */
    public static String transUpdateDate2(String time, String fromPattern, String toPattern) {
        return transUpdateDate2(time, fromPattern, toPattern, "");
    }

    private static String transUpdateDate2(String time, String fromPattern, String toPattern, String fallback) {
        Date date = string2Date(time, fromPattern);
        if (date == null) {
            return fallback;
        }
        return date2String(date, toPattern);
    }
}
