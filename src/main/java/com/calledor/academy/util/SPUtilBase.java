/*
 * Typed reads and writes to a private SharedPreferences file named by each caller, so one instance
 * can serve several files. JSON values are stored as their string form and parsed again by
 * JSONUtil when read. Every write uses commit, so the value is on disk before the method returns.
 */
package com.calledor.academy.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SharedPreferences 읽기 / 쓰기 (파일명은 호출하는 쪽에서 지정)
 */
public class SPUtilBase {

	/** 파일명에 해당하는 SharedPreferences */
	private SharedPreferences getPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable by this app only. The preferences are looked up
		// again on every call rather than held.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 문자열 읽기 (없으면 defVal) */
	public String readString(Context context, String name, String key, String defVal) {
		return getPreferences(context, name).getString(key, defVal);
	}

	/** 문자열 읽기 (없으면 "") */
	public String readString(Context context, String name, String key) {
		// Callers cannot tell a missing key from a stored "" through this overload.
		return readString(context, name, key, "");
	}

	/** 문자열 저장 (null 이면 키 삭제) */
	public void writeString(Context context, String name, String key, String value) {
		// commit writes to disk before returning, so a read straight after, even from another
		// process start, sees the value. Its success flag is ignored.
		getPreferences(context, name).edit().putString(key, value).commit();
	}

	/** boolean 읽기 (없으면 defVal) */
	public boolean readBoolean(Context context, String name, String key, boolean defVal) {
		// Reading a key that was stored with a different type makes SharedPreferences throw a
		// ClassCastException.
		return getPreferences(context, name).getBoolean(key, defVal);
	}

	/** boolean 저장 */
	public void writeBoolean(Context context, String name, String key, boolean value) {
		getPreferences(context, name).edit().putBoolean(key, value).commit();
	}

	/** int 읽기 (없으면 defVal) */
	public int readInt(Context context, String name, String key, int defVal) {
		return getPreferences(context, name).getInt(key, defVal);
	}

	/** int 저장 */
	public void writeInt(Context context, String name, String key, int value) {
		getPreferences(context, name).edit().putInt(key, value).commit();
	}

	/** JSONObject 읽기 (없거나 읽을 수 없으면 null) */
	public JSONObject readJSONObject(Context context, String name, String key) {
		return JSONUtil.createObject(readString(context, name, key));
	}

	/** JSONObject 저장 (null 이면 키 삭제) */
	public void writeJSONObject(Context context, String name, String key, JSONObject value) {
		// Stored through writeString, so a null value removes the key in the same way.
		writeString(context, name, key, value == null ? null : value.toString());
	}

	/** JSONArray 읽기 (없거나 읽을 수 없으면 null) */
	public JSONArray readJSONArray(Context context, String name, String key) {
		return JSONUtil.createArray(readString(context, name, key));
	}

	/** JSONArray 저장 (null 이면 키 삭제) */
	public void writeJSONArray(Context context, String name, String key, JSONArray value) {
		writeString(context, name, key, value == null ? null : value.toString());
	}

	/** 키 삭제 */
	public void deleteData(Context context, String name, String key) {
		getPreferences(context, name).edit().remove(key).commit();
	}

	/** 파일 전체 삭제 */
	public void clearData(Context context, String name) {
		// Removes every key in the named file only, leaving the other files untouched.
		getPreferences(context, name).edit().clear().commit();
	}
}
