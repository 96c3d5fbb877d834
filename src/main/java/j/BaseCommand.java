/*
 * Default no-op Command that the protocol commands extend, plus helpers that deliver listener
 * callbacks on the Android main thread. Each post helper wraps the callback in a Runnable and
 * posts it through a Handler bound to the main Looper, so listener methods run on the UI thread
 * and not on the caller's thread. A null listener is skipped inside the Runnable.
 */
package j;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.UploadListener;

import net.Connection;

import protocol.Protocol;

import p.Request;

public class BaseCommand implements Command {

	/**
	 * Volatile so that a value written by execute on one thread is visible to isFinished called
	 * from another.
	 */
	protected volatile boolean finished = false;

	@Override
	public int getCommandId() {
		return 0;
	}

	public Protocol getProtocol() {
		return null;
	}

	@Override
	public void execute(Context context, Connection socket, Request request) {

	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	public void close() {

	}

	@Override
	public void clear() {

	}

	public static void postResponse(Runnable task) {
		// A new Handler is made on each call; binding it to the main Looper lets it be created
		// from any thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(task);
	}

	public final void postUploadSuccess(final UploadListener listener,
			final String filename, final String url) {
		postResponse(new Runnable() {
			public final void run() {
				if (listener != null) {
					// Progress 100 is reported before onSuccess, so listeners see a full bar ahead
					// of the result.
					listener.onProgress(100);
					listener.onSuccess(filename, url);
				}
			}
		});
	}

	public final void postError(final BaseListener listener,
			final int code, final String msg) {
		postResponse(new Runnable() {
			public final void run() {
				if (listener != null) {
					listener.onError(code, msg);
				}
			}
		});
	}

}
