// Stand-in for JPush's client API: the push server can't be had here, so no id is registered and only local notifications show.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_PUSH_STOPPED = "push_stopped";
    private static final String CHANNEL_ID = "jpush_local";

    private static boolean sDebugMode;
    private static BasicPushNotificationBuilder sDefaultBuilder;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * This init only logs the stored stopped flag, while JPush's own init starts its push service.
     */
    public static void init(Context context) {
        debugLog("init, push stopped: " + isPushStopped(context));
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    /**
     * No push server registered this device, so the id is empty.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
        debugLog("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        debugLog("onPause " + context.getClass().getName());
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, true).apply();
        debugLog("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).apply();
        debugLog("push resumed");
    }

    public static void addLocalNotification(Context context, JPushLocalNotification localNotification) {
        if (isPushStopped(context)) {
            debugLog("push stopped, notification dropped: " + localNotification.getTitle());
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = sDefaultBuilder != null ? sDefaultBuilder.statusBarDrawable : context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        builder.setSmallIcon(icon)
                .setContentTitle(localNotification.getTitle())
                .setContentText(localNotification.getContent())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify((int) localNotification.getNotificationId(), builder.build());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void debugLog(String message) {
        if (sDebugMode) {
            Log.d(TAG, message);
        }
    }
}
