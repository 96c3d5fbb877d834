package com.priralio.util;

import android.content.Context;

import cn.waps.AppConnect;

import com.umeng.analytics.MobclickAgent;
import com.priralio.resume.MyApplication;

/**
 * Settings that come from the analytics service's online parameters. An unknown parameter reads
 * as empty, and each getter then falls back to its default.
 */
public class OnlineParamsUtil {

	private static String param(Context context, String key) {
		String value = MobclickAgent.getConfigParams(context, key);
		return value == null ? "" : value;
	}

	public static String getDianPuUrl(Context context) {
		String url = param(context, "dianpu");
		return url.length() == 0 ? MyApplication.DIANPU : url;
	}

	public static boolean showAds(Context context) {
		return "true".equals(param(context, "show_ads"));
	}

	public static String getShangpinImg(Context context) {
		return param(context, "shangpin_img");
	}

	public static String getShangpinMsg(Context context) {
		return param(context, "shangpin_msg");
	}

	public static String getShangpinUrl(Context context) {
		return param(context, "shangpin_url");
	}

	/**
	 * The interstitial ad, when ads are on.
	 */
	public static void showChapingAds(Context context) {
		if (showAds(context)) {
			AppConnect.getInstance(context).showPopAd(context);
		}
	}

	/**
	 * The offer wall, when ads are on. It may be called from any thread.
	 */
	public static void showMailJiFenAds(final Context context) {
		if (showAds(context)) {
			MyApplication.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					AppConnect.getInstance(context).showOffers(context);
				}
			});
		}
	}
}
