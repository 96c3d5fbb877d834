package com.bmob.btp.callback;

public interface UploadListener extends BaseListener {

	/** Percent of the file's chunks sent. */
	public void onProgress(int progress);

	public void onSuccess(String fileName, String url);
}
