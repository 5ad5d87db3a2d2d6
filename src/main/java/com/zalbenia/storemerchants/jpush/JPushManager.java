/*
 * Wraps the JPush SDK behind static methods that share one application context and an init flag.
 * init must run first: before it, onResume and onPause silently do nothing, while the push stop,
 * resume and stopped queries throw through checkInit. It also sends location messages as broadcast
 * intents and posts local notifications, drawing their ids from an incrementing counter.
 */
package com.zalbenia.storemerchants.jpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.zalbenia.storemerchants.BuildConfig;
import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.LogUtils;

public class JPushManager {
    public static final String TAG = "JPushManager";
    public static final String EXTRA_MESSAGE = "message";
    public static final String ACTION_LOCATION_MESSAGE = "com.wetripay.e_running.intent.LOCATION_MESSAGE";

    /**
     * Stores the application context, not an activity, so the static reference lives as long as
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static boolean sInited;
    private static int sNotificationId;

    public static void init(Context context) {
        LogUtils.v(TAG, "init jpush");
        // The flag is set before the SDK is initialised, so isInited reports true even if the
        // JPush init call throws.
        sInited = true;

        sContext = context.getApplicationContext();
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(sContext);
        // On Android N and later, replaces the default notification builder so that status bar
        // notifications show the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            builder.statusBarDrawable = R.mipmap.ic_launcher;
            JPushInterface.setDefaultPushNotificationBuilder(builder);
        }
    }

    public static boolean isInited() {
        LogUtils.v(TAG, "jpush inited: " + sInited);
        return sInited;
    }

    public static String getJPushId(Context context) {
        return JPushInterface.getRegistrationID(context.getApplicationContext());
    }

    public static void onResume(Activity activity) {
        if (sInited) {
            JPushInterface.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (sInited) {
            JPushInterface.onPause(activity);
        }
    }

    public static boolean isPushStopped() {
        checkInit();
        return JPushInterface.isPushStopped(sContext);
    }

    public static void stopPush() {
        checkInit();
        JPushInterface.stopPush(sContext);
    }

    public static void resumePush() {
        checkInit();
        JPushInterface.resumePush(sContext);
    }

    private static void checkInit() {
        if (!sInited) {
            // Reports the missing init as an unchecked NullPointerException.
            throw new NullPointerException("please init JPushManager");
        }
    }

    public static void sendLocationMessage(Context context, String json) {
        // Works without init: the json string travels under the message extra of an intent
        // carrying the location action.
        Intent i = new Intent(ACTION_LOCATION_MESSAGE);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MESSAGE, json);
        i.putExtras(bundle);
        context.sendBroadcast(i);
    }

    public static void addLocationNotification(String title, String content) {
        // The pre-increment makes the first id 1 and gives each call a new id, so successive
        // notifications don't replace each other.
        sNotificationId++;
        addLocationNotification(title, content, sNotificationId);
    }

    public static void addLocationNotification(String title, String content, int notificationId) {
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setBuilderId(0);
        notification.setTitle(title);
        notification.setContent(content);
        notification.setNotificationId(notificationId);
        // Posts through the stored context, so init must have run.
        JPushInterface.addLocalNotification(sContext, notification);
    }
}
