package net;

/**
 * An open connection to a server, with the client that made it.
 */
public interface Connection extends ClientChannel {

	public SocketClient getClient();

	public void close();
}
