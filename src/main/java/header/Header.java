package header;

import java.nio.ByteBuffer;

/**
 * Header of a handshake body: version, handshake step, command type, command id, data length,
 * then the data.
 */
public class Header {

	private final byte version;
	private final byte step;
	private final byte cmdType;
	private final short commandId;
	private final byte[] data;

	public Header(byte version, byte step, byte cmdType, short commandId, byte[] data) {
		this.version = version;
		this.step = step;
		this.cmdType = cmdType;
		this.commandId = commandId;
		this.data = data;
	}

	public byte[] toBytes() {
		return ByteBuffer.allocate(9 + data.length).put(version).put(step).put(cmdType)
				.putShort(commandId).putInt(data.length).put(data).array();
	}
}
