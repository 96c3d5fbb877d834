package packet;

import protocol.Protocol;

/**
 * One packet read from the wire. Its command id is that of the request it answers.
 */
public class Packet {

	private final short commandId;
	private final Protocol protocol;
	private final byte[] body;

	public Packet(short commandId, Protocol protocol, byte[] body) {
		this.commandId = commandId;
		this.protocol = protocol;
		this.body = body;
	}

	public int getCommandId() {
		return commandId;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public byte[] getBody() {
		return body;
	}
}
