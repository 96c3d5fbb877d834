/*
 * Writes info-level messages to Android's log under one shared tag, optionally prefixed with a
 * class's simple name.
 */
package com.bmob.utils;

import android.util.Log;

/**
 * The library's log.
 */
public final class BmobLog {

	private static final String TAG = "BmobLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(Class<?> cls, String msg) {
		Log.i(TAG, cls.getSimpleName() + ": " + msg);
	}
}
