/*
 * Holds one probe's result as JSON: either built from its values, with the client nested under
 * client, or wrapped as read back from stored text.
 */
package model;

import org.json.JSONObject;

/**
 * One probe's result.
 */
public class PingResult {

	private final JSONObject json;

	public PingResult(ClientInfo client, String startDate, String endDate, String msg, int status,
			int responseTime, long dataSize) {
		json = Json.object("client", client.toJson(), "startDate", startDate, "endDate", endDate,
				"msg", msg, "status", status, "responseTime", responseTime, "dataSize", dataSize);
	}

	public PingResult(JSONObject json) {
		this.json = json;
	}

	public JSONObject toJson() {
		return json;
	}
}
