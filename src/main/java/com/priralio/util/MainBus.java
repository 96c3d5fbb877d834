package com.priralio.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's event bus. Events may be posted from any thread; they reach the subscribers on the
 * main thread, after the posting code has returned.
 */
public class MainBus extends Bus {
	private static final long DELAY = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void post(final Object event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainBus.super.post(event);
			}
		});
	}

	/**
	 * Posts after a short delay, so that a screen coming back to the front has registered again.
	 */
	public void postDelayed(final Object event) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MainBus.super.post(event);
			}
		}, DELAY);
	}
}
