/*
 * Formats today's date in the default time zone as yyyy-MM-dd, building a new formatter on each
 * call.
 */
package com.zalbenia.storemerchants.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 今天的日期，如 2018-04-18
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
