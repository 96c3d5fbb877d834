package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update check: it finds no update; each call is logged.
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void setSlotId(String slotId) {
	}

	public static void update(Context context) {
		Log.i(TAG, "update");
	}

	public static void forceUpdate(Context context) {
		Log.i(TAG, "forceUpdate");
	}
}
