/*
 * Formats Unix seconds as yyyy-MM-dd HH:mm:ss text in the device's default time zone.
 */
package com.q1.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUtils {
    /**
     * Seconds become milliseconds for Date, so 90 gives 90000 ms past the epoch.
     */
    public static String conversionTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
