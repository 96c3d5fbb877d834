package com.bmob.btp.callback;

public interface DownloadListener extends BaseListener {

	/** Percent of the file written to path. */
	public void onProgress(String path, int progress);

	/** Called with the path of the downloaded file. */
	public void onSuccess(String url);
}
