/*
 * Collects device fields in a map keyed by their JSON names; setting a field again replaces its
 * value, and toJson builds a new JSONObject that holds only the fields that were set.
 */
package model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The probing device: network type, model, OS version, IP and client type.
 */
public class ClientInfo {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void setNetworkType(String networkType) {
		fields.put("networkType", networkType);
	}

	public void setModel(String model) {
		fields.put("model", model);
	}

	public void setOsVersion(String osVersion) {
		fields.put("osVersion", osVersion);
	}

	public void setIp(String ip) {
		fields.put("ip", ip);
	}

	public void setClientType(short clientType) {
		fields.put("clientType", clientType);
	}

	public JSONObject toJson() {
		return new JSONObject(fields);
	}
}
