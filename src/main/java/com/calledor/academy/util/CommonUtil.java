/*
 * Small static helpers that read package and task information from the system services.
 */
package com.calledor.academy.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 공통 함수
 */
public class CommonUtil {

	/**
	 * 앱 버전명 (manifest 의 versionName)
	 * @return 버전명, 읽지 못하면 ""
	 */
	public static String getCurrentVersion(Context context) {
		try {
			// For example, a manifest versionName of 2.1 gives "2.1". The server parameter
			// pAppVersion is filled from this.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 실행중인 태스크 중 topActivity 나 baseActivity 가 해당 컴포넌트인 태스크
	 * @return 태스크 정보, 없으면 null
	 */
	public static ActivityManager.RunningTaskInfo getAtv(String tag, Context context, ComponentName cn) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than the 100 most recent tasks. The first one whose top or base
		// activity matches is returned, even if later tasks match too.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (cn.equals(task.topActivity) || cn.equals(task.baseActivity)) {
				// The tag only labels this log line.
				LogUtil.d(tag, "task : " + task.baseActivity + " / " + task.topActivity);
				return task;
			}
		}
		return null;
	}
}
