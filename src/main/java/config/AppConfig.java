package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The library's settings: the first (handshake) server's address, the app key that the
 * handshake is encoded with, and the mode.
 */
public final class AppConfig {

	public static String host = System.getProperty("ft.host", "localhost");
	public static int port = Integer.getInteger("ft.port", 9900);
	public static String appKey = System.getProperty("ft.appKey", "");
	public static boolean defaultMode = true;

	public static String getAppKey(Context context) {
		return appKey;
	}

	/** Hash of the app's signing certificate in hex; empty when the app has none. */
	public static String getAppSign(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return signatures == null || signatures.length == 0 ? ""
					: Integer.toHexString(signatures[0].hashCode());
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isDefaultMode(Context context) {
		return defaultMode;
	}
}
