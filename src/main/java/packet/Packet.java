package packet;

import protocol.Protocol;

/**
 * One packet read from the wire. Its version is the command id of the request it answers.
 */
public class Packet {

	private final short version;
	private final Protocol protocol;
	private final byte[] body;

	public Packet(short version, Protocol protocol, byte[] body) {
		this.version = version;
		this.protocol = protocol;
		this.body = body;
	}

	public int getVersion() {
		return version;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public byte[] getBody() {
		return body;
	}
}
