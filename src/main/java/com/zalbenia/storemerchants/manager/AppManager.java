/*
 * Holds the application context that app-wide preferences and version checks need, and install
 * must be called before them. isNewVersion compares the package's versionCode with the one stored
 * in the storemerchants preferences file and records any newer code. getVersionName caches the
 * version name after its first non-empty lookup. The package-private preference helpers let other
 * managers share that same file.
 */
package com.zalbenia.storemerchants.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalbenia.storemerchants.utils.PackageUtils;

public class AppManager {
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String APP_PREFERENCES_NAME = "storemerchants";

    private static String sAppVersion;

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void install(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isNewVersion() {
        // Throws if install hasn't been called.
        checkManagerInstalled();

        SharedPreferences sp = getSharedPreferences();
        int oldCode = sp.getInt(KEY_VERSION_CODE, 0);
        // 检查是否是新的版本
        boolean updated = false;
        PackageManager pm = sContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(sContext.getPackageName(), 0);
            int newCode = pi.versionCode;
            // For example, with 3 stored and 4 installed, it saves 4 and returns true; the next
            // call sees 4 > 4 as false. On a fresh install the stored value defaults to 0, so the
            // first call returns true.
            if (newCode > oldCode) {
                // save versionCode
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(KEY_VERSION_CODE, newCode);
                editor.apply();
                updated = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is saved and false is returned.
            e.printStackTrace();
        }
        return updated;
    }

    public static String getVersionName() {

        // Caches the name after the first non-empty result; an empty result is looked up again on
        // the next call.
        return !TextUtils.isEmpty(sAppVersion)
                ? sAppVersion
                : (sAppVersion = PackageUtils.getVersionName(sContext));
    }

    private static void checkManagerInstalled() {
        if (sContext == null) {
            throw new NullPointerException("please AppManager.install(application) in your application");
        }
    }

    static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(APP_PREFERENCES_NAME);
    }

    static SharedPreferences getSharedPreferences(String name) {
        // Every preference accessor goes through here, so each of them fails fast when install
        // hasn't run.
        checkManagerInstalled();
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    static SharedPreferences.Editor getSharedPreferencesEditor(String name) {
        return getSharedPreferences(name).edit();
    }
}
