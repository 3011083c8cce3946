// Plain stand-in for AMap's search servers: look-ups handed on to the device's Geocoder, answered on the main thread (null = failed).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public final class DeviceGeocoder {
	/** Answer code for a failed look-up (AMap's IO error). */
	public static final int FAILED = 21;
	private static Context owner;
	private static Geocoder geocoder;

	public interface Answer {
		void onAnswer(List<Address> found);
	}

	/** The one Geocoder every look-up uses; a test sets its answers through Robolectric's shadow of it. */
	public static synchronized Geocoder get(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || owner != app) {
			owner = app;
			geocoder = new Geocoder(app, Locale.CHINA);
		}
		return geocoder;
	}

	public static void near(Context context, double lat, double lng, int max, Answer answer) {
		get(context).getFromLocation(lat, lng, max, listener(answer));
	}

	public static void named(Context context, String name, int max, Answer answer) {
		get(context).getFromLocationName(name, max, listener(answer));
	}

	private static Geocoder.GeocodeListener listener(final Answer answer) {
		final Handler main = new Handler(Looper.getMainLooper());
		return new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(final List<Address> addresses) {
				main.post(() -> answer.onAnswer(addresses));
			}

			@Override
			public void onError(String message) {
				main.post(() -> answer.onAnswer(null));
			}
		};
	}
}
