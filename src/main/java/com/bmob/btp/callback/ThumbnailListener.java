/*
 * Success gets a file name and a URL; failures go to onError.
 */
package com.bmob.btp.callback;

public interface ThumbnailListener extends BaseListener {

	public void onSuccess(String fileName, String url);
}
