package net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

import com.bmob.utils.BmobLog;

import handler.DataHandler;

/**
 * A connection whose replies are read on a thread of its own and handed to its DataHandler.
 * Writes block the caller until the data is sent.
 */
public class AsyncSocket implements Connection {

	private final SocketClient client;
	private final SocketChannel channel;

	AsyncSocket(SocketClient client, SocketChannel channel) {
		this.client = client;
		this.channel = channel;
	}

	@Override
	public SocketClient getClient() {
		return client;
	}

	@Override
	public boolean isOpen() {
		return channel.isOpen();
	}

	@Override
	public synchronized void write(ByteBuffer data) {
		try {
			while (data.hasRemaining()) {
				channel.write(data);
			}
		} catch (IOException e) {
			BmobLog.i("AsyncSocket write: " + e);
			close();
		}
	}

	@Override
	public void close() {
		try {
			channel.close();
		} catch (IOException e) {
		}
	}

	public void setDataHandler(final DataHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				handler.read(Channels.newInputStream(channel));
			}
		}).start();
	}
}
