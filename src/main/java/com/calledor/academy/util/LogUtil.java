/*
 * Sends logs to android.util.Log only while Constants.DEBUG is true, so when it is false every
 * call does nothing. Calls without a tag use the shared "academy" tag.
 */
package com.calledor.academy.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calledor.academy.common.Constants;

/**
 * 로그 출력 (Constants.DEBUG 일 때만)
 */
public class LogUtil {
	/** 기본 태그 */
	private static final String TAG = "academy";

	/** 디버그 로그 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	/** 디버그 로그 */
	public static void d(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.d(tag, msg);
		}
	}

	/** 에러 로그 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	/** 에러 로그 */
	public static void e(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.e(tag, msg);
		}
	}

	/** 예외 경고 로그 */
	public static void w(Exception e) {
		if (Constants.DEBUG) {
			// Passing the exception itself makes Log print its stack trace, not only its message.
			Log.w(TAG, e);
		}
	}

	/** 인텐트의 action, data, extras 로그 */
	public static void intent(Intent intent) {
		intent(TAG, intent);
	}

	/** 인텐트의 action, data, extras 로그 */
	public static void intent(String tag, Intent intent) {
		// Action, data and extras are each logged on their own line, and every extra is logged
		// under its key. Null values print as "null".
		if (Constants.DEBUG) {
			Log.d(tag, "action : " + intent.getAction());
			Log.d(tag, "data : " + intent.getDataString());
			Bundle extras = intent.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					// Bundle.get is used so that extras of any type are printed through their
					// toString.
					Log.d(tag, "extra " + key + " : " + extras.get(key));
				}
			}
		}
	}
}
