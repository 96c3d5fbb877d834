package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thumbnail request (the file's path on the server and the scale model index), or its reply
 * (status 1 made, 0 failed, with the thumbnail's path and name).
 */
public class ThumbnailData {

	private String path;
	private int imageType;
	private byte status;
	private String fileName;

	public ThumbnailData(String filePath, int imageType) {
		this.path = filePath;
		this.imageType = imageType;
	}

	public ThumbnailData(JSONObject json) throws JSONException {
		status = (byte) json.getInt("status");
		path = json.optString("path");
		fileName = json.optString("fileName");
	}

	public byte[] toBytes() {
		return Json.bytes("path", path, "imageType", imageType);
	}

	public byte getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}

	public String getFileName() {
		return fileName;
	}
}
