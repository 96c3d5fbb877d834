package com.priralio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A counter kept in the preferences under its key; -1 until it is first set.
 */
public class Times {
	private final SharedPreferences sp;
	private final String key;

	public Times(Context context, String key) {
		this.sp = context.getSharedPreferences("times", Context.MODE_PRIVATE);
		this.key = key;
	}

	public int currentValue() {
		return sp.getInt(key, -1);
	}

	public void initTimes(int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * Writes at once, for a caller that reads the value right after.
	 */
	public void initTimesAwait(int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void decrease() {
		initTimes(currentValue() - 1);
	}
}
