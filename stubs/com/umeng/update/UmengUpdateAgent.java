// Plain stand-in for the Umeng update service: it finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * Empty here; Umeng's agent would ask its service whether a newer version exists.
	 */
	public static void update(Context context) {
	}
}
