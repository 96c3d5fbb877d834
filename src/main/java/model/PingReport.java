/*
 * Bundles one probe task's settings with its results and serializes them as a UTF-8 JSON object;
 * count is written as given, apart from the number of results.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingReport {

	private final String taskId;
	private final int taskType;
	private final int pingInterval;
	private final String detectInterval;
	private final int count;
	private final List<PingResult> results;

	public PingReport(String taskId, int taskType, int pingInterval, String detectInterval,
			int count, List<PingResult> results) {
		this.taskId = taskId;
		this.taskType = taskType;
		this.pingInterval = pingInterval;
		this.detectInterval = detectInterval;
		this.count = count;
		this.results = results;
	}

	public byte[] toBytes() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Each result adds its own JSON, in list order, as one element of the results array.
		for (PingResult result : results) {
			list.add(result.toJson());
		}
		return Json.bytes("taskId", taskId, "taskType", taskType, "pingInterval", pingInterval,
				"detectInterval", detectInterval, "count", count, "results", new JSONArray(list));
	}
}
