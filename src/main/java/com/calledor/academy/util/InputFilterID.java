/*
 * Filters an ID field as text is typed or pasted, keeping only ASCII letters and digits from the
 * newly inserted range.
 */
package com.calledor.academy.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 아이디 입력 필터 (영문 대소문자, 숫자만 허용)
 */
public class InputFilterID implements InputFilter {

	/** 허용되지 않는 문자는 입력에서 뺀다 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		// Only the inserted range from start to end is checked. Text already in the field is left
		// as it is.
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			}
		}
		// 모두 허용되면 그대로 둔다
		if (sb.length() == end - start) {
			// Returning null tells Android to keep the input exactly as typed, including any
			// spans.
			return null;
		}
		// For example, pasting "ab-1" inserts "ab1". If every character is rejected the result is
		// "", and nothing is inserted.
		return sb.toString();
	}
}
