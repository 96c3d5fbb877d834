package net.youmi.android.spot;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Youmi's splash ads: there is never an ad to show, so the splash view hands on at
 * once.
 */
public class SpotManager {
	private static final SpotManager INSTANCE = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return INSTANCE;
	}

	public void loadSplashSpotAds() {
	}

	public void showSplashSpotAds(Context context, SplashView splashView, SpotDialogListener listener) {
		listener.onShowFailed();
		splashView.activity.startActivity(new Intent(splashView.activity, splashView.target));
		splashView.activity.finish();
	}
}
