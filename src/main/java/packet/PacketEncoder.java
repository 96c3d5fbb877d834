package packet;

import java.nio.ByteBuffer;

import protocol.Protocol;

/**
 * Frames a packet for the wire: length of the rest (4 bytes), command id (2), type (1), body.
 */
public class PacketEncoder {

	private final short commandId;
	private final Protocol protocol;
	private final byte[] body;

	public PacketEncoder(short commandId, Protocol protocol, byte[] body) {
		this.commandId = commandId;
		this.protocol = protocol;
		this.body = body == null ? new byte[0] : body;
	}

	public short getCommandId() {
		return commandId;
	}

	public ByteBuffer encode() {
		ByteBuffer buffer = ByteBuffer.allocate(7 + body.length);
		buffer.putInt(3 + body.length).putShort(commandId).put((byte) protocol.getValue()).put(body);
		buffer.flip();
		return buffer;
	}
}
