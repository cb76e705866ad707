/*
 * Converts dip to pixels for code that sets sizes at run time.
 */
package com.calledor.academy.util;

import android.content.Context;

/**
 * 이미지 / 크기 함수
 */
public class ImageUtil {

	/** dip 를 화면 밀도에 맞는 픽셀로 변환 */
	public static int dipToPixel(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1 dip at
		// density 1.5 is 1.5 + 0.5 = 2.0, giving 2 pixels instead of 1.
		return (int) (dip * density + 0.5f);
	}
}
