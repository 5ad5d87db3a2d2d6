package com.zalbenia.storemerchants.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	/**
	 * 获取当前版本号的versionName方法
	 */
	public static String getVersionName(Context context) {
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
			int jm = Math.min(newArray.length, oldArray.length);
			boolean sz = newArray.length > oldArray.length;
			for (int i = 0; i < jm; i++) {
				int bInt = Integer.valueOf(newArray[i]);
				int oInt = Integer.valueOf(oldArray[i]);
				if (bInt > oInt) {
					return true;
				} else if (bInt < oInt) {
					return false;
				}
			}
			if (sz) {
				for (int k = jm; k < newArray.length; k++) {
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
