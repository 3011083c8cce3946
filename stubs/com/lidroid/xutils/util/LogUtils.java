// Working replacement of xUtils' LogUtils: debug lines to android.util.Log when allowed.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	/**
	 * Starts false here, so nothing is logged until set; xUtils starts it true.
	 */
	public static boolean allowD;

	public static void d(String msg) {
		if (allowD) {
			Log.d("LogUtils", msg);
		}
	}
}
