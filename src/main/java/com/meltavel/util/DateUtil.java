/*
 * Converts the database's compact date and time strings into display forms, and also tracks
 * app-wide click throttling and the hours left until midnight. Most formatters first strip every
 * non-digit through digits and then slice fixed positions, so "2016-03-05" and "20160305" read
 * alike; too-short input comes back unchanged, or as "" for null. format is the shared path for
 * full date-time patterns: it rebuilds a 14-digit yyyyMMddHHmmss value, parses it strictly and
 * re-renders it with the requested pattern, falling back to the original text on any parse error.
 */
package com.meltavel.util;

import com.meltavel.base.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。数据库 / 服务器的日期是 "yyyyMMdd" 字符串，时间是 "HHmmss"。
 * 格式化方法对不合规的输入不抛异常：null 返回 ""，无法识别的原样返回。
 */
public class DateUtil {

    /** 两次点击的最小间隔（毫秒） */
    private static final long CLICK_INTERVAL = 500;

    private static final String DB_DATE = "yyyyMMdd";
    private static final String DB_TIME = "HHmmss";

    private static final String[] CN_MONTH = { "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月" };

    /**
     * 是否是快速重复点击：距上次点击（全应用共用 Config.LAST_CLICK_TIME）不到 500 毫秒返回 true；
     * 否则记下本次时间并返回 false
     */
    public static boolean isFastDoubleClick() {
        // The class lock makes the read-compare-write of Config.LAST_CLICK_TIME atomic among
        // callers of this method, so two taps arriving together cannot both pass.
        synchronized (DateUtil.class) {
            long time = System.currentTimeMillis();
            long interval = time - Config.LAST_CLICK_TIME;
            // A negative interval (clock moved back) is not a repeat; a click 300 ms after the
            // last accepted one returns true without storing its time, so the window always counts
            // from the last accepted click.
            if (interval >= 0 && interval < CLICK_INTERVAL) {
                return true;
            }
            Config.LAST_CLICK_TIME = time;
            return false;
        }
    }

    /**
     * 当前日期 "yyyyMMdd"
     */
    public static String getSysDate() {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(DB_DATE, Locale.US).format(new Date());
    }

    /**
     * 当前时间 "HHmmss"
     */
    public static String getSysTime() {
        return new SimpleDateFormat(DB_TIME, Locale.US).format(new Date());
    }

    /**
     * "yyyyMMdd" + "HHmmss" -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(String date, String time) {
        return format(date, time, Config.DATE_TIME_FOR_MAT);
    }

    /**
     * "yyyyMMdd" + "HHmmss" -> "yyyy-MM-dd HH:mm"
     */
    public static String formatDateTime4(String date, String time) {
        return format(date, time, Config.DATE_TIME_SHORT_FOR_MAT);
    }

    /**
     * 数据库日期时间的完整显示，同 formatDateTime
     */
    public static String formatDateTimeFromDB(String date, String time) {
        return formatDateTime(date, time);
    }

    /**
     * "yyyyMMdd" -> "yyyy-MM-dd"
     */
    public static String formatFromDB(String date) {
        return format(date, null, Config.DATE_FOR_MAT);
    }

    /**
     * "yyyyMMdd" -> "yyyy.MM.dd"
     */
    public static String formatFromDBPoint(String date) {
        return format(date, null, "yyyy.MM.dd");
    }

    /**
     * "yyyyMM..." -> "yyyy-MM"
     */
    public static String formatYMFromDB(String date) {
        String digits = digits(date);
        if (digits.length() < 6) {
            // "201603" gives "2016-03", while "2016" has too few digits and is returned unchanged.
            return date == null ? "" : date;
        }
        return digits.substring(0, 4) + "-" + digits.substring(4, 6);
    }

    /**
     * "yyyyMM..." -> "yyyy年MM月"
     */
    public static String getCNDateYM(String date) {
        String digits = digits(date);
        if (digits.length() < 6) {
            return date == null ? "" : date;
        }
        return digits.substring(0, 4) + "年" + digits.substring(4, 6) + "月";
    }

    /**
     * "yyyyMMdd" -> "MM-dd"（首页公告列表的月日）
     */
    public static String getDateForMouth(String date) {
        String digits = digits(date);
        if (digits.length() < 8) {
            return date == null ? "" : date;
        }
        return digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /**
     * "yyyyMMdd" -> 两位的日 "dd"
     */
    public static String getDay(String date) {
        String digits = digits(date);
        if (digits.length() < 8) {
            // Unlike the formatters above, short input gives "" here rather than the original
            // text.
            return "";
        }
        return digits.substring(6, 8);
    }

    /**
     * "yyyyMMdd" -> 两位的月 "MM"
     */
    public static String getMonth(String date) {
        String digits = digits(date);
        if (digits.length() < 6) {
            return "";
        }
        return digits.substring(4, 6);
    }

    /**
     * 月份数字（"03" / "3"）-> 中文 "三月"；无法识别返回 ""
     */
    public static String monthDBToCN(String month) {
        try {
            // trim on a null month throws, which is caught below, so null, "", "13" and "abc" all
            // give ""; "03" parses to 3 and picks index 2.
            int m = Integer.parseInt(month.trim());
            if (m >= 1 && m <= 12) {
                return CN_MONTH[m - 1];
            }
        } catch (Exception e) {
            // 返回空串
        }
        return "";
    }

    /**
     * 从 date 到当天 24 点还剩的小时数（不足一小时按一小时计），投票页"距离下次投票还有"用
     */
    public static long getDateFromNowToZero(Date date) {
        if (date == null) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves to the next day's 00:00:00.000 in the default time zone.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis() - date.getTime();
        long hour = 60 * 60 * 1000L;
        // Ceiling division: at 22:30:00 millis is 5,400,000, and (5,400,000 + 3,599,999) /
        // 3,600,000 = 2; exactly at midnight the result is 24.
        return (millis + hour - 1) / hour;
    }

    /**
     * 把数据库日期（可带分隔符）和时间按 pattern 输出
     */
    private static String format(String date, String time, String pattern) {
        if (date == null) {
            return "";
        }
        String d = digits(date);
        // Fewer than eight digits cannot hold yyyyMMdd, so the caller's text is shown as is.
        if (d.length() < 8) {
            return date;
        }
        String t = digits(time);
        // 日期里已经带了时间（如 "2016-03-05 12:30:00"）而没单独给时间
        if (t.length() == 0 && d.length() > 8) {
            // For "2016-03-05 12:30:00", d is "20160305123000" and t becomes "123000".
            t = d.substring(8);
        }
        // "93000" 这样丢了前导 0 的时间补齐
        if (t.length() == 5 || t.length() == 3) {
            t = "0" + t;
        }
        // Shorter times are padded on the right: "1230" becomes "123000", "930" becomes "0930" and
        // then "093000", and a missing time becomes "000000".
        while (t.length() < 6) {
            t = t + "0";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(DB_DATE + DB_TIME, Locale.US);
            // Strict parsing rejects impossible values such as "20160230", which then fall back to
            // the original date text.
            parser.setLenient(false);
            // Digits beyond eight in d or beyond six in t are dropped here.
            Date value = parser.parse(d.substring(0, 8) + t.substring(0, 6));
            return new SimpleDateFormat(pattern, Locale.US).format(value);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * 只保留数字，null -> ""
     */
    private static String digits(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
