/*
 * Writes info messages under one fixed log tag.
 */
package com.priralio.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "resume";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
