/*
 * Runnable that passes the stored url to DownloadListener.onSuccess when run, skipping a null
 * listener; the BaseCommand argument is not kept.
 */
package j;

import com.bmob.btp.callback.DownloadListener;

final class DownloadSuccessTask implements Runnable {

	private final DownloadListener listener;

	private final String url;

	DownloadSuccessTask(BaseCommand command, DownloadListener listener,
			String url) {
		this.listener = listener;
		this.url = url;
	}

	public final void run() {
		if (listener != null) {
			listener.onSuccess(url);
		}
	}
}
