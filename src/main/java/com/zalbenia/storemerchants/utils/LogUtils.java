/*
 * Forwards verbose and debug messages to android.util.Log only when BuildConfig.DEBUG is true, so
 * builds without it log nothing through these methods.
 */
package com.zalbenia.storemerchants.utils;

import android.util.Log;

import com.zalbenia.storemerchants.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class LogUtils {
    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
