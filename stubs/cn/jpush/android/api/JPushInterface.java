/*
 * Stand-in for the JPush push SDK's entry point (cn.jpush.android.api.JPushInterface): the SDK is
 * not served and its push service needs the maker's servers. It keeps what the app tells it in
 * the preferences file "jpush": "init" (true once initialised) and "front" (the class name of the
 * activity in front: set by onResume, removed by onPause).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	private static final String PREFS = "jpush";

	/**
	 * The stub only records a flag here, whereas the real init starts the push service.
	 */
	public static void init(Context context) {
		prefs(context).edit().putBoolean("init", true).commit();
	}

	public static void onResume(Context context) {
		prefs(context).edit().putString("front", context.getClass().getName())
				.commit();
	}

	public static void onPause(Context context) {
		prefs(context).edit().remove("front").commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
