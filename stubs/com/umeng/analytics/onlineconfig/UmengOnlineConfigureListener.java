package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for Umeng's online-parameter callback; the stand-in agent never calls it.
 */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
