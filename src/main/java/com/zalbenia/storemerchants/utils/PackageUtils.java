/*
 * Reads the installed app's version name and code from PackageManager. It also compares a given
 * dotted version string against the installed name to decide whether an update exists.
 */
package com.zalbenia.storemerchants.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	/**
	 * 获取当前版本号的versionName方法
	 */
	public static String getVersionName(Context context) {
		// Returned when the package lookup fails.
		String version = "Unknown";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default "Unknown"
		}
		return version;
	}

	/**
	 * 获取当前版本号
	 */
	public static int getVersionCode(Context context) {
		// Returned when the package lookup fails.
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 使用版本号,来判断是否需要更新
	 */
	public static boolean hasUpdate(Context context, String current) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String[] newArray = current.split("\\.");//最新版本
			String[] oldArray = pi.versionName.split("\\.");
			// Parts are compared as numbers from the left, and the first differing part decides.
			// So "1.2.10" beats an installed "1.2.9", even though it sorts lower as text.
			int commonLength = Math.min(newArray.length, oldArray.length);
			boolean newHasMoreParts = newArray.length > oldArray.length;
			for (int i = 0; i < commonLength; i++) {
				int newPart = Integer.valueOf(newArray[i]);
				int oldPart = Integer.valueOf(oldArray[i]);
				if (newPart > oldPart) {
					return true;
				} else if (newPart < oldPart) {
					return false;
				}
			}
			if (newHasMoreParts) {
				for (int k = commonLength; k < newArray.length; k++) {
					int next = Integer.valueOf(newArray[k]);
					if (next > 0) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
}
