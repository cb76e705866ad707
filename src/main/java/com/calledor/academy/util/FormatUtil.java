/*
 * String checks used by forms and layouts: emptiness, encoded byte length and email shape.
 */
package com.calledor.academy.util;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;

/**
 * 문자열 형식 함수
 */
public class FormatUtil {

	/** null 이거나 빈 문자열인지 여부 */
	public static boolean isNullorEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 문자셋 기준 바이트 길이
	 * @return 바이트 수, 모르는 문자셋이면 -1
	 */
	public static int getByteLength(String str, String charset) {
		try {
			// Counts bytes, not characters. For example, "가a" in UTF-8 is 3 + 1 = 4 bytes, while
			// its length is 2.
			return str.getBytes(charset).length;
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}

	/** 이메일 형식인지 여부 */
	public static boolean isEmailPattern(String str) {
		return Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}
}
