package model;

import org.json.JSONObject;

/**
 * An extra address from the server; a tracker address also carries the probe task to run: its
 * id and type, the ms between probes, the detect interval ("unit,value") and the seconds between
 * reports.
 */
public class PingConfig {

	private final JSONObject json;

	public PingConfig(JSONObject json) {
		this.json = json;
	}

	public int getType() {
		return json.optInt("type");
	}

	public String getIp() {
		return json.optString("ip");
	}

	public String getPort() {
		return json.optString("port");
	}

	public String getTaskId() {
		return json.optString("taskId");
	}

	public int getTaskType() {
		return json.optInt("taskType");
	}

	public int getPingInterval() {
		return json.optInt("pingInterval");
	}

	public String getDetectInterval() {
		return json.optString("detectInterval");
	}

	public int getUploadInterval() {
		return json.optInt("uploadInterval");
	}

	public JSONObject toJson() {
		return json;
	}
}
