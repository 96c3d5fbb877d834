package net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import callback.ConnectCallback;

/**
 * Opens connections; the result arrives in the callback, on a thread of its own.
 */
public class SocketClient {

	public void connect(final String host, final int port, final ConnectCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				AsyncSocket socket;
				try {
					socket = new AsyncSocket(SocketClient.this,
							SocketChannel.open(new InetSocketAddress(host, port)));
				} catch (IOException e) {
					callback.onConnectCompleted(e, null);
					return;
				}
				callback.onConnectCompleted(null, socket);
			}
		}).start();
	}
}
