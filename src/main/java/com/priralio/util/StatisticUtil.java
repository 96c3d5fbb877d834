package com.priralio.util;

import android.util.Log;

/**
 * A trail of what the user did, in the log.
 */
public class StatisticUtil {
	private static final String TAG = "statistic";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
