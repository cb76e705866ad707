/*
 * Inflates a layout resource through the context's LayoutInflater service; when root is non-null,
 * the view is attached to it and root is returned.
 */
package com.calledor.academy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InflateUtil {

	public static View inflate(Context context, int layoutResId, ViewGroup root) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutResId, root);
	}
}
