package com.bmob.btp.callback;

public interface CommandListener extends BaseListener {

	/** Called with the client's network IP as the server sees it. */
	public void onSuccess(String ip);
}
