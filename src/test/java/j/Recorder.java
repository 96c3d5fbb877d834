/*
 * Collects every client callback as a text line in a thread-safe list, so tests can wait for lines
 * by prefix. onTwoHands also keeps the connection that later requests are written to.
 */
package j;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.DownloadListener;
import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.UploadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.Connection;

/** Listener of every kind that records each callback as a line, printing it when verbose. */
class Recorder implements ShakeHandListener, UploadListener, DownloadListener, ThumbnailListener,
		CommandListener, CommonListener {

	/**
	 * Uses copy-on-write because callbacks add lines on other threads while await iterates and
	 * removes.
	 */
	final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile because onTwoHands sets it on a callback thread while the test thread reads it.
	 */
	volatile Connection connection;
	boolean verbose;

	private void add(String event) {
		if (verbose) {
			System.out.println("  " + event);
		}
		events.add(event);
	}

	/** Idles the main looper until a callback starting with prefix has come, and returns it. */
	String await(String prefix) throws InterruptedException {
		// Gives up after 30 seconds, listing the still unmatched events in the failure.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String event : events) {
				if (event.startsWith(prefix)) {
					// Removing the match lets the next await with the same prefix wait for a later
					// callback.
					events.remove(event);
					return event;
				}
			}
			Thread.sleep(10);
		}
		fail("no " + prefix + " in " + events);
		return null;
	}

	public void onOneHands(int code, String msg) {
		add("oneHands " + code + " " + msg);
	}

	public void onTwoHands(Connection connection, int code, String msg) {
		this.connection = connection;
		add("twoHands " + code + " " + msg);
	}

	public void onProgress(int progress) {
		add("progress " + progress);
	}

	public void onProgress(String path, int progress) {
		add("progress " + progress + " " + path);
	}

	public void onSuccess(String fileName, String url) {
		add("success " + fileName + " " + url);
	}

	/**
	 * Starts with "success " like the two-argument form, so a prefix cannot tell the two apart.
	 */
	public void onSuccess(String value) {
		add("success " + value);
	}

	public void onSuccess() {
		add("success");
	}

	public void onError(int code, String msg) {
		add("error " + code + " " + msg);
	}
}
