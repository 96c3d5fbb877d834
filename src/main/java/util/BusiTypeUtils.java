package util;

/**
 * The two-byte business type that starts a GetBusiData body: 0 config, 1 thumbnail, 2 ping
 * report, 3 network IP.
 */
public final class BusiTypeUtils {

	public static byte[] getTypeBytes(int type) {
		return new byte[] { (byte) (type >> 8), (byte) type };
	}
}
