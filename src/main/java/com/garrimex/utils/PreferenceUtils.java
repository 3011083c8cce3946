/*
 * Static access to one private preferences file, "config", holding string and boolean values.
 */
package com.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings; create(Context) must have run (FrameActivity.onCreate calls it). */
public class PreferenceUtils {
	/**
	 * Null until create runs, so any getValue or setValue before that throws NullPointerException.
	 */
	private static SharedPreferences sp;

	public static void create(Context context) {
		// Uses the application context so the static field does not keep an activity alive.
		sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void setValue(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}

	public static void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
