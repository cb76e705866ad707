/*
 * Gets the last path segment of a URL, usually used as the file name for a cached download.
 */
package com.calledor.academy.util;

import android.net.Uri;

/**
 * 파일 함수
 */
public class FileUtil {

	/**
	 * URL 의 마지막 경로 (파일명)
	 * @return 파일명, URL 이 비었거나 경로가 없으면 ""
	 */
	public static String getFileName(String url) {
		if (FormatUtil.isNullorEmpty(url)) {
			return "";
		}
		// The query and fragment are not part of the path, so a URL whose path ends in /img/a.png
		// with a query string gives a.png. A URL with no path segments gives null here.
		String name = Uri.parse(url).getLastPathSegment();
		return name == null ? "" : name;
	}
}
