/*
 * Reads big-endian unsigned bytes into an int: {0x01, 0x02} gives 258, and past four bytes the
 * first ones shift out; bytesToShort keeps only the low 16 bits.
 */
package util;

import java.nio.charset.Charset;

/**
 * Big-endian numbers and UTF-8 text of the wire.
 */
public final class ByteUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	public static short bytesToShort(byte[] bytes) {
		return (short) bytesToInt(bytes);
	}

	public static String bytesToString(byte[] bytes) {
		return new String(bytes, UTF8);
	}
}
