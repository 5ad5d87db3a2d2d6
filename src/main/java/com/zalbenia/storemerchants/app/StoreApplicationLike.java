/*
 * Acts as the Tinker application delegate that StoreMerchantsApp names, so it receives the
 * application lifecycle calls. On base-context attach it installs MultiDex and then Bugly's Tinker
 * support. onCreate branches on the current process name. The main process gets the managers, full
 * Bugly with upgrade listeners, and push for a logged-in user. The ":core" process gets the
 * managers, crash reporting only, and LeakCanary.
 */
package com.zalbenia.storemerchants.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.zalbenia.storemerchants.BuildConfig;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.AppManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.utils.LogUtils;
import com.zalbenia.storemerchants.utils.PackageUtils;
import com.zalbenia.storemerchants.utils.ProcessUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * 项目总入口
 */
public class StoreApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "StoreApplicationLike";

    public StoreApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be installed before any class from a secondary dex loads, so it runs right
        // after super and before Beta.installTinker.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One delegate serves every process of the app, so the process name picks which setup
        // runs.
        String processName = ProcessUtils.getCurrentProcessName(getApplication());

        if (getApplication().getPackageName().equals(processName)) {
            AppManager.install(getApplication());
            SharedPreferenceUtils.install(getApplication());
            // Only the main process passes true, so it alone registers the upgrade listeners and
            // calls Bugly.init.
            initBugly(true);
            // Push starts only when a user session already exists at launch.
            if (UserManager.isLogined()) {
                JPushManager.init(getApplication());
            }
        } else if ("com.zalbenia.storemerchants:core".equals(processName)) {
            AppManager.install(getApplication());
            SharedPreferenceUtils.install(getApplication());
            initBugly(false);

            // 内存泄露检查
            if (!LeakCanary.isInAnalyzerProcess(getApplication())) {
                LeakCanary.install(getApplication());
            }
        }

        // 非主进程发生未捕获异常时直接退出
        if (!getApplication().getPackageName().equals(processName)) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * With true, it turns off automatic upgrade checks, sets the listeners and then calls
     * Bugly.init, so the listeners exist before Bugly starts. With false, it calls only
     * CrashReport.initCrashReport. Both paths then set the channel, the version and the user id.
     */
    private void initBugly(boolean initUpgrade) {
        // CrashReport产品初始化
        if (initUpgrade) {
            Beta.autoCheckUpgrade = false;
            Beta.upgradeListener = new UpgradeListener() {
                @Override
                public void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
                    LogUtils.v(TAG, "onUpgrade");
                    if (upgradeInfo != null) {
                        if (upgradeInfo.versionCode == PackageUtils.getVersionCode(getApplication())) {

                        }
                    }
                }
            };
            Beta.upgradeStateListener = new UpgradeStateListener() {
                @Override
                public void onUpgradeFailed(boolean b) {
                    LogUtils.v(TAG, "onUpgradeFailed:" + b);
                }

                @Override
                public void onUpgradeSuccess(boolean b) {
                    LogUtils.v(TAG, "onUpgradeSuccess:" + b);
                }

                @Override
                public void onUpgradeNoVersion(boolean b) {
                    LogUtils.v(TAG, "onUpgradeNoVersion:" + b);
                }

                @Override
                public void onUpgrading(boolean b) {
                    LogUtils.v(TAG, "onUpgrading:" + b);
                }

                @Override
                public void onDownloadCompleted(boolean b) {
                    LogUtils.v(TAG, "onDownloadCompleted:" + b);
                }
            };
            Bugly.init(getApplication(), BuildConfig.BUGLY_APPID, BuildConfig.DEBUG);
            Bugly.setIsDevelopmentDevice(getApplication(), BuildConfig.DEBUG);
        } else {
            CrashReport.initCrashReport(getApplication(), BuildConfig.BUGLY_APPID, BuildConfig.DEBUG);
        }
        CrashReport.setAppChannel(getApplication(), "");
        String appVersion = AppManager.getVersionName();
        // Debug builds report the version with a suffix, e.g. "1.2.0" becomes "1.2.0_debug", so
        // their crashes stay apart from release ones.
        CrashReport.setAppVersion(getApplication(), BuildConfig.DEBUG ? appVersion + "_debug" : appVersion);
        if (UserManager.isLogined()) {
            // The id is attached only if the user is logged in when the process starts.
            CrashReport.setUserId("" + UserManager.getUid());
        }
    }

    /**
     * This delegate is not itself an Application, so callbacks are registered on the real
     * Application it wraps.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
