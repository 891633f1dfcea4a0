/*
 * Shifts a Date by the gap between two time zones' raw UTC offsets and formats the shifted instant
 * with a caller-supplied DateFormat. Companion wrappers format a Date or parse a String, and main
 * runs the shift on the current time and on a parsed sample.
 */
package com.solterel.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTransformer {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 根据两个时区的原始偏移量转换时间
     *
     * @param source     需要转换的时间
     * @param dateFormat 格式化时间
     * @param FROM_TZ    源时区。
     * @param TO_TZ      转化到的时区。
     * @return 返回是一个 String 类型的时间。
     */
    public static String dateTransformBetweenTimeZone(Date source, DateFormat dateFormat, TimeZone FROM_TZ, TimeZone TO_TZ) {
        // Only raw offsets are used, so daylight-saving time is ignored; e.g. going from an offset
        // of 0 to one of +8 hours adds 28,800,000 ms. The printed text also depends on the time
        // zone set on dateFormat itself.
        Long targetTime = source.getTime() - FROM_TZ.getRawOffset() + TO_TZ.getRawOffset();
        return getTime(new Date(targetTime), dateFormat);
    }

    public static String getTime(Date d, DateFormat dateFormat) {

        return dateFormat.format(d);
    }

    public static Date getTime(String d, DateFormat dateFormat) {

        try {
            Date date = dateFormat.parse(d);
            System.out.println(date);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, after the stack trace is printed; callers such as main
        // must handle the null.
        return null;
    }

    public static void main(String[] args) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date time = Calendar.getInstance().getTime();
        System.out.println(time.toString());
        TimeZone GMT_P8 = TimeZone.getTimeZone("CTT");
        TimeZone TARGET_TIMEZONE = TimeZone.getTimeZone("GMT+8");
        System.out.println(dateTransformBetweenTimeZone(time, dateFormat, GMT_P8, TARGET_TIMEZONE));

        Date time1 = getTime("2017-12-27 06:54:05", dateFormat);
        TimeZone GMT_MO = TimeZone.getTimeZone("GMT+0");
        System.out.println(dateTransformBetweenTimeZone(time1, dateFormat, GMT_MO, TARGET_TIMEZONE));
    }
}
