package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an upload request: the sign, the chunk to start at, the chunk size, the
 * width of chunk indexes (0: 2 bytes, 1: 4 bytes), and the URL once the file is whole.
 */
public class UploadResponse {

	private final int sign;
	private final String url;
	private final int index;
	private final int chunkSize;
	private final int indexType;

	public UploadResponse(JSONObject json) throws JSONException {
		sign = json.getInt("sign");
		url = json.optString("url");
		index = json.optInt("index");
		chunkSize = json.optInt("chunkSize");
		indexType = json.optInt("indexType");
	}

	public int getSign() {
		return sign;
	}

	public String getUrl() {
		return url;
	}

	public int getIndex() {
		return index;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public int getIndexType() {
		return indexType;
	}
}
