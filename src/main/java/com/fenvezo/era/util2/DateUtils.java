/*
 * Converts dates between the compact "yyyyMMdd" form and other text forms by parsing with one
 * SimpleDateFormat and formatting with another. Every call builds its own formatters, so no
 * formatter is shared between threads. Both formatters use the default locale and time zone.
 */
package com.fenvezo.era.util2;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * The "yyyy-M-d" pattern accepts unpadded parts, and month is one-based, so (2020, 3, 5) gives
     * "20200305". The parser is lenient by default and rolls overflowing parts over, so (2020, 13,
     * 1) gives "20210101".
     */
    public static String getConvertDate(int year, int month, int day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        Date date = null;
        try {
            date = dateFormat.parse(String.format(Locale.US, "%d-%d-%d", year, month, day));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
        return dateFormat2.format(date);
    }

    /**
     * Reformats "20200305" as "2020.03.05" and keeps the zero padding.
     */
    public static String getConvertDate(String str) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat2.format(date);
    }

    /**
     * Returns the day without padding, so "20200305" gives "5". getMonthFromDate and
     * getYearFromDate follow the same steps and give "3" and "2020".
     */
    public static String getDayFromDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date result = null;
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("d");
        return dateFormat2.format(result);
    }

    public static String getMonthFromDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date result = null;
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("M");
        return dateFormat2.format(result);
    }

    public static String getYearFromDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date result = null;
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy");
        return dateFormat2.format(result);
    }
}
