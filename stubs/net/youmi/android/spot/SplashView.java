package net.youmi.android.spot;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for Youmi's splash ad view: it shows nothing, and when the ad is done it hands on to
 * the activity class it was given.
 */
public class SplashView {
	final Activity activity;
	final Class<?> target;
	private final FrameLayout view;

	public SplashView(Activity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
		this.view = new FrameLayout(activity);
	}

	public void setShowReciprocal(boolean show) {
	}

	public FrameLayout getSplashView() {
		return view;
	}
}
