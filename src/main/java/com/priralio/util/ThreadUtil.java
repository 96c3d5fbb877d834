package com.priralio.util;

import android.os.Bundle;

/**
 * Runs a task on a new thread and hands its result to a listener on that thread.
 */
public class ThreadUtil {

	public interface Task {
		Bundle task();
	}

	public interface Listener {
		void onEnd(Bundle result);
	}

	public static void runOnNewThread(final Task task, final Listener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onEnd(task.task());
			}
		}).start();
	}
}
