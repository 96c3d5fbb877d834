package net;

import java.nio.ByteBuffer;

/**
 * A channel that requests are written on.
 */
public interface ClientChannel {

	public boolean isOpen();

	/** Writes all that remains of data; a failed write closes the channel. */
	public void write(ByteBuffer data);
}
