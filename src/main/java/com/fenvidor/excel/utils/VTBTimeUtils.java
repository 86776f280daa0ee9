/*
 * Converts between epoch milliseconds and date text in the device's default zone and locale,
 * building a fresh SimpleDateFormat on each call.
 */
package com.fenvidor.excel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VTBTimeUtils {
    public static long stringParserLong(String time) throws ParseException {
        // Throws ParseException when the text does not begin with a yyyy-MM-dd HH:mm:ss value.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
    }

    public static String formatDateTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
