package com.bmob.btp.callback;

import net.Connection;

/**
 * Handshake results. onOneHands is called only when the first step fails; onTwoHands gets the
 * connection that every later request is written on.
 */
public interface ShakeHandListener extends IListener {

	public void onOneHands(int code, String msg);

	public void onTwoHands(Connection connection, int code, String msg);
}
