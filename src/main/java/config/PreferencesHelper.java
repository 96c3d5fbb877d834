package config;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import header.Header;

/**
 * The library's stored values, and the handshake's headers and payload coding.
 */
public class PreferencesHelper {

	private final SharedPreferences preferences;

	public PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences("ft_config", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Runs the handshake payload through AES/CBC in the given cipher mode; the key is the MD5 of
	 * the app key and the IV the session id.
	 */
	public static String decode(byte[] data, byte[] sid, int mode, String appKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
				appKey.getBytes("UTF-8")), "AES"), new IvParameterSpec(sid));
		return new String(cipher.doFinal(data), "UTF-8");
	}

	public static Header createFirstHeader(byte[] data, short commandId, byte cmdType, byte version) {
		return new Header(version, (byte) 1, cmdType, commandId, data);
	}

	public static Header createSecondHeader(byte[] data, short commandId, byte cmdType, byte version) {
		return new Header(version, (byte) 2, cmdType, commandId, data);
	}
}
