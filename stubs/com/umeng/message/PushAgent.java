package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push: no messages; each call is logged.
 */
public class PushAgent {
	private static final String TAG = "PushAgent";
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
		Log.d(TAG, "onAppStart");
	}

	public void enable() {
		Log.i(TAG, "enable");
	}
}
