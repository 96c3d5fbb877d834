/*
 * Holds the values that toBytes writes as a UTF-8 JSON object under the short keys bid, key, ver,
 * ip, sign and mode.
 */
package model;

public class ShakeOneParam {

	private final long bid;
	private final String appKey;
	private final String sdkVersion;
	private final String ip;
	private final String appSign;
	private final int mode;

	public ShakeOneParam(long bid, String appKey, String sdkVersion, String ip, String appSign,
			int mode) {
		this.bid = bid;
		this.appKey = appKey;
		this.sdkVersion = sdkVersion;
		this.ip = ip;
		this.appSign = appSign;
		this.mode = mode;
	}

	public byte[] toBytes() {
		return Json.bytes("bid", bid, "key", appKey, "ver", sdkVersion, "ip", ip, "sign", appSign,
				"mode", mode);
	}
}
