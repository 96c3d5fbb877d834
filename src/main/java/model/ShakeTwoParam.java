/*
 * Holds the token and client details that toBytes writes as a UTF-8 JSON object under token,
 * platform, reconnect, ip and ver; reconnect is sent as text.
 */
package model;

public class ShakeTwoParam {

	private final String token;
	private final String platform;
	private final String reconnect;
	private final String ip;
	private final String sdkVersion;

	public ShakeTwoParam(String token, String platform, String reconnect, String ip,
			String sdkVersion) {
		this.token = token;
		this.platform = platform;
		this.reconnect = reconnect;
		this.ip = ip;
		this.sdkVersion = sdkVersion;
	}

	public byte[] toBytes() {
		return Json.bytes("token", token, "platform", platform, "reconnect", reconnect, "ip", ip,
				"ver", sdkVersion);
	}
}
