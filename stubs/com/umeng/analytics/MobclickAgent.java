package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * Stand-in for Umeng analytics and its online parameters: it sends nothing, logs each call under
 * its own tag, and knows no online parameter.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void reportError(Context context, Throwable error) {
		Log.i(TAG, "reportError " + error);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	/**
	 * No parameter is known, so every one reads as empty.
	 */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
