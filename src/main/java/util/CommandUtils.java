package util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import q.PingTask;

import storage.DataStore;

public final class CommandUtils {

	private static final String SDK_VERSION = "1.0";

	/** The cipher mode of the handshake payload: decoding or encoding. */
	public static int getCoder(boolean decode) {
		return decode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
	}

	/**
	 * Stored tasks, not yet reported and removed: those whose probes are all done (complete) or
	 * those still probing.
	 */
	public static List<PingTask> getUnfinishedTasks(Context context, boolean complete) {
		return DataStore.getInstance(context).getTasks(complete);
	}

	public static String serialize(Object value) {
		return String.valueOf(value);
	}

	public static String getSdkVersion(Context context) {
		return SDK_VERSION;
	}

	/** The first address of this machine that is not a loopback one; empty when there is none. */
	public static String getIpAddress(boolean ipv4) {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Probes in one detect interval ("unit,value", unit 1 minutes, 2 hours, 3 days), pingInterval
	 * ms apart; at least one.
	 */
	public static int getPingCount(int pingInterval, String detectInterval) {
		String[] parts = detectInterval.split(",");
		long unit = parts[0].equals("1") ? 60000L : parts[0].equals("2") ? 3600000L
				: parts[0].equals("3") ? 86400000L : 0;
		return (int) Math.max(1, Long.parseLong(parts[1]) * unit / pingInterval);
	}
}
