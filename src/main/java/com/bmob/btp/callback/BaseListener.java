package com.bmob.btp.callback;

/**
 * A listener told of failures with a code and a message.
 */
public interface BaseListener extends IListener {

	public void onError(int code, String msg);
}
