/*
 * Both getInstance overloads return one shared object, and every other method does nothing.
 */
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the Waps ad SDK: there are no ads.
 */
public class AppConnect {
	private static final AppConnect INSTANCE = new AppConnect();

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return INSTANCE;
	}

	public static AppConnect getInstance(Context context) {
		return INSTANCE;
	}

	public void initPopAd(Context context) {
	}

	public void initUninstallAd(Context context) {
	}

	public void setAdBackColor(int color) {
	}

	public void setAdForeColor(int color) {
	}

	public void showMiniAd(Context context, LinearLayout layout, int seconds) {
	}

	public void showPopAd(Context context) {
	}

	public void showOffers(Context context) {
	}
}
