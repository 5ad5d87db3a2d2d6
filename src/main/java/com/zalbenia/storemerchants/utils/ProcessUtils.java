/*
 * Finds the name of the process the code runs in by matching its own pid against the
 * ActivityManager's list of running app processes. It returns null when the service or the list is
 * unavailable or no entry carries this pid.
 */
package com.zalbenia.storemerchants.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {
    /**
     * 当前进程名，如 com.zalbenia.storemerchants 或 com.zalbenia.storemerchants:core；取不到时为 null
     */
    public static String getCurrentProcessName(Application application) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // The first entry whose pid equals ours wins, and the scan stops there.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
