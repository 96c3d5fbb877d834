package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decoded reply of handshake one: the job server to connect to and the token for step two.
 */
public class ShakeHandResponse {

	private final String host;
	private final int port;
	private final String token;

	public ShakeHandResponse(JSONObject json) throws JSONException {
		host = json.getString("host");
		port = json.getInt("port");
		token = json.getString("token");
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getToken() {
		return token;
	}
}
