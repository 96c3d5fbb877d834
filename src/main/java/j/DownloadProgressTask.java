/*
 * Runnable that passes a path and a progress value to DownloadListener.onProgress when run,
 * skipping a null listener; the BaseCommand argument is not kept.
 */
package j;

import com.bmob.btp.callback.DownloadListener;

final class DownloadProgressTask implements Runnable {

	private final DownloadListener listener;

	private final String path;

	private final int progress;

	DownloadProgressTask(BaseCommand command, DownloadListener listener,
			String path, int progress) {
		this.listener = listener;
		this.path = path;
		this.progress = progress;
	}

	public final void run() {
		if (listener != null) {
			listener.onProgress(path, progress);
		}
	}
}
