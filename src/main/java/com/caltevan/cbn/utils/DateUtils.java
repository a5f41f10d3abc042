package com.caltevan.cbn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Shared formatter. Parses offsets written like +0800, e.g. "2015-03-01T08:30:00+0800". The
     * weekday formatter below uses Chinese weekday names.
     */
    private static final SimpleDateFormat inputFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZZZ",
            Locale.ENGLISH);
    private static final SimpleDateFormat outputDayTimeFormat = new SimpleDateFormat("HH:mm",
            Locale.ENGLISH);
    private static final SimpleDateFormat weekDayNameFormat = new SimpleDateFormat("EEEE",
            Locale.CHINESE);

    /**
     * 将ISO 8601格式的字符串转换为Date对象。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 日期时间对象。
     */
    public static Date getDateFromISO8601String(String inputDate) {
        try {
            return inputFormat.parse(inputDate);
        } catch (ParseException e) {
            // Unparseable input yields the epoch rather than an exception. Every string-based
            // getter then reports the epoch's fields in the device time zone, not "" or 0.
            return new Date(0);
        }
    }

    /**
     * 获取以24小时时间格式的日期时间字符串。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 以24小时时间格式的日期时间字符串。
     */
    public static String getDate24Time(String inputDate) {
        // Stays "" only if parsing or formatting throws. A bad date string still formats as the
        // epoch time.
        String outputDate = "";
        try {
            Date date = getDateFromISO8601String(inputDate);
            outputDate = outputDayTimeFormat.format(date);
        } catch (Exception e) {

        }

        return outputDate;
    }

    /**
     * 获取月份。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 月份。
     */
    public static String getDateMonth(String inputDate) {
        // A malformed string gives the epoch's month, not "", because parsing never fails here.
        return getDateMonth(getDateFromISO8601String(inputDate));
    }

    /**
     * 获取月份。
     * @param date 日期时间对象。
     * @return 月份。
     */
    public static String getDateMonth(Date date) {
        String month = "";
        try {
            month = String.valueOf(getIntDateMonth(date));
        } catch (Exception e) {

        }

        return month;
    }

    /**
     * 获取月份。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 月份。
     */
    public static int getIntDateMonth(String inputDate) {
        return getIntDateMonth(getDateFromISO8601String(inputDate));
    }

    /**
     * 获取月份。
     * @param date 日期时间对象。
     * @return 月份。
     */
    public static int getIntDateMonth(Date date) {
        // 0 is returned only when the Calendar step throws, e.g. for a null date. A valid result
        // is always 1–12.
        int month = 0;
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so January is 0 and becomes 1.
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {

        }

        return month;
    }

    /**
     * 获取年份。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 年份。
     */
    public static String getDateYear(String inputDate) {
        return getDateYear(getDateFromISO8601String(inputDate));
    }

    /**
     * 获取年份。
     * @param date 日期时间对象。
     * @return 年份。
     */
    public static String getDateYear(Date date) {
        String year = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            year = String.valueOf(calendar.get(Calendar.YEAR));
        } catch (Exception e) {

        }

        return year;
    }

    /**
     * 获取日期。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 日期。
     */
    public static String getDateDay(String inputDate) {
        return getDateDay(getDateFromISO8601String(inputDate));
    }

    /**
     * 获取日期。
     * @param date 日期时间对象。
     * @return 日期。
     */
    public static String getDateDay(Date date) {
        String day = "";
        try {
            day = String.valueOf(getIntDateDay(date));
        } catch (Exception e) {

        }

        return day;
    }

    /**
     * 获取日期。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 日期。
     */
    public static int getIntDateDay(String inputDate) {
        return getIntDateDay(getDateFromISO8601String(inputDate));
    }

    /**
     * 获取日期。
     * @param date 日期时间对象。
     * @return 日期。
     */
    public static int getIntDateDay(Date date) {
        // 0 marks failure; valid days are 1–31.
        int day = 0;
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {

        }

        return day;
    }

    /**
     * 获取星期几。
     * @param inputDate ISO 8601格式的字符串化的日期时间。
     * @return 星期几。
     */
    public static String getDateWeekDay(String inputDate) {
        // "" only if formatting throws; an unparseable input gives the epoch's weekday.
        String outputDate = "";
        try {
            Date date = getDateFromISO8601String(inputDate);
            outputDate = weekDayNameFormat.format(date);
        } catch (Exception e) {

        }

        return outputDate;
    }

}
