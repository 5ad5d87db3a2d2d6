/*
 * Formats times as text with fixed Chinese-locale patterns in the device's default time zone. Each
 * call builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.zalbenia.storemerchants.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 当前时间，如 2018-04-18 09:30
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒转日期，如 2018年04月18；既作为标题（后接"日销售情况"），也作为 date 参数发给服务器
     */
    public static String formatDate(long millseconds) {
        return new SimpleDateFormat("yyyy年MM月dd", Locale.CHINA).format(new Date(millseconds));
    }
}
