package model;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the JSON that the models cross the wire and the store as.
 */
final class Json {

	static JSONObject object(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map);
	}

	static byte[] bytes(Object... keysAndValues) {
		return object(keysAndValues).toString().getBytes(Charset.forName("UTF-8"));
	}
}
