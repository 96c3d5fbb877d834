package model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The developer's settings on the server: the domain that file paths are under, the file size
 * limit and the thumbnail scale models.
 */
public class UserConfig {

	private final String dns;
	private final long fileLimit;
	private final JSONArray scaleModels;

	public UserConfig(JSONObject json) {
		dns = json.optString("dns");
		fileLimit = json.optLong("fileLimit");
		scaleModels = json.optJSONArray("scaleModels");
	}

	public String getDns() {
		return dns;
	}

	public long getFileLimit() {
		return fileLimit;
	}

	public JSONArray getScaleModels() {
		return scaleModels;
	}
}
