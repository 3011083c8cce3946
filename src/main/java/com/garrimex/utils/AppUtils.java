package com.garrimex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class AppUtils {
	public static boolean isLogin() {
		// Stored as the text "true". Any other value, or none, means logged out.
		return "true".equals(PreferenceUtils.getValue("isLogin", "false"));
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Opens the dialer with the number (the user places the call). */
	public static void callTel(Activity aty, String phone) {
		// ACTION_DIAL needs no call permission.
		aty.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Hands the APK to the system installer; may be called from a worker thread. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Shows "lat,lng" labelled name in an installed map app. */
	public static void openMap(Activity aty, String latLng, String name) {
		try {
			// Only name is encoded. latLng goes into the Uri as given.
			aty.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(name) + ")")));
		} catch (ActivityNotFoundException e) {
			// Thrown when no installed app handles a geo: Uri.
			ToastUtils.showToast(aty, "未找到地图应用");
		}
	}
}
