package callback;

import net.AsyncSocket;

/**
 * Result of a connect: exc is null and socket open on success.
 */
public interface ConnectCallback {

	public void onConnectCompleted(Exception exc, AsyncSocket socket);
}
