package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the Bmob back end's set-up; the app uses nothing else of it.
 */
public class Bmob {
	public static void initialize(Context context, String appId) {
	}
}
