/*
 * Stores small app flags (an entered code, a signing status and a jump-to-home marker) in a
 * private SharedPreferences file. Every static accessor uses the file named by CONFIG through a
 * context that install must set first; calling one before install fails on a null context. A
 * separate singleton from getInstance opens a second file, "Setting", and keeps it in an instance
 * field, sharing no data with the static accessors. Setters save asynchronously with apply, while
 * the clear methods write synchronously with commit.
 */
package com.zalbenia.storemerchants.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储配置工具类
 */
public class SharedPreferenceUtils {
    public static final String CONFIG = "tools";
    private static final String ENTER_CODE = "enterCode";
    private static final String SIGNING_STATUS = "SigningStatus";
    private static final String JUMP_HOME_ACTIVITY = "JumpHomeActivity";
    /**
     * Holds only the application context, so keeping it static does not retain an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private SharedPreferences sp;
    private Context context;

    private static SharedPreferenceUtils manager;

    public static void install(Context context) {
        // Stores the application context rather than the one passed in; this must run before any
        // static accessor.
        sContext = context.getApplicationContext();
    }

    public SharedPreferenceUtils(Context con) {
        context = con;
        sp = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation: the first caller's context decides, and later calls return the same
     * instance whatever context they pass.
     */
    public static SharedPreferenceUtils getInstance(Context context) {
        if (manager == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (manager == null) {
                    manager = new SharedPreferenceUtils(context.getApplicationContext());
                }
            }
        }
        return manager;
    }
    /**
     * Removes the entered code and the jump-home marker but leaves the signing status stored.
     */
    public static void clearSp() {
        clearEnterCode();
        clearJumpHomeActivity();
    }

    /**
     * 存储 验证码
     *
     * @param enterCode 验证码
     */
    public static void setEnterCode(String enterCode) {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(ENTER_CODE, enterCode);
        et.apply();
    }

    /**
     * 获取验证码
     */
    public static String getEnterCode() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored or after clearEnterCode.
        return sp.getString(ENTER_CODE, "");
    }

    /**
     * 清除验证码
     */
    public static void clearEnterCode() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.remove(ENTER_CODE);
        // commit writes to disk before returning, unlike the apply used by the setters.
        et.commit();
    }
    /**
     * 存储 签到状态
     */
    public static void setSigningStatus(boolean signingStatus) {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean(SIGNING_STATUS, signingStatus);
        et.apply();
    }

    /**
     * 获取 签到状态
     */
    public static boolean getSigningStatus() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Returns false when never set or after clearSigningStatus.
        return sp.getBoolean(SIGNING_STATUS, false);
    }

    /**
     * 清除 签到状态
     */
    public static void clearSigningStatus() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.remove(SIGNING_STATUS);
        et.commit();
    }
    /**
     * 存储 跳转首页标记
     */
    public static void setJumpHomeActivity(String jumpHomeActivity) {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(JUMP_HOME_ACTIVITY, jumpHomeActivity);
        et.apply();
    }

    /**
     * 获取 跳转首页标记
     */
    public static String getJumpHomeActivity() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Returns an empty string when never set or after clearSp has removed it.
        return sp.getString(JUMP_HOME_ACTIVITY, "");
    }

    /**
     * 清除 跳转首页标记
     */
    public static void clearJumpHomeActivity() {
        SharedPreferences sp = sContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.remove(JUMP_HOME_ACTIVITY);
        et.commit();
    }


}
