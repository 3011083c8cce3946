package com.garrimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import com.amap.api.services.core.DeviceGeocoder;
import com.garrimex.activity.LauncherActivity;
import com.garrimex.activity.MainActivity;
import com.garrimex.cache.JLCache;
import com.garrimex.utils.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/** What the tests share: the server replacement, reached as the app's HTTPS proxy, and waiting for its answers. */
public final class AppEnv {
	private AppEnv() {
	}

	/** Starts the server replacement (once per JVM), points Java's proxy settings at it and trusts its certificate. */
	public static void server() {
		// Only HTTPS goes through the proxy, so the app's own host names reach the stub. start(0)
		// returns the port that is then used.
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", String.valueOf(StubServer.start(0)));
		// Trusting the stub's key store lets TLS to the stub succeed.
		System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
	}

	/** Puts a GPS fix on the device, and the city and address its geocoder knows for it. */
	public static void locate(String city, String address, double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		Address place = new Address(Locale.CHINA);
		place.setLocality(city);
		place.setAddressLine(0, address);
		// The geocoder is set before the fix, so it already answers when the fix arrives.
		shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.singletonList(place));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Marks the user as logged in, as a login leaves the preferences. */
	public static void login(String uid) {
		// create comes before setValue, so the preferences are open even when a test logs in
		// before starting the app.
		PreferenceUtils.create(RuntimeEnvironment.getApplication());
		PreferenceUtils.setValue("isLogin", "true");
		PreferenceUtils.setValue("uid", uid);
	}

	/** Runs the main looper until the condition holds: answers come from background threads. */
	public static void waitFor(BooleanSupplier done) {
		// Allows 10 s in all. Each turn runs the main looper, then sleeps 10 ms so that background
		// threads can progress.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being ignored.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until every request the app sent has answered and the main looper has run its answer. */
	public static void answered() {
		// Both conditions are needed: a zero count with tasks still queued would leave an answer's
		// callback unrun.
		waitFor(() -> HttpUtils.IN_FLIGHT.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Every test class calls this after each test: no answer reaches the next test, and the test's screens leave
	 * the window manager, so that the app's 60 s SMS countdown threads, which outlive a test, lay out none of them
	 * while the next test is set up. */
	public static void settle() {
		answered();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// Iterates over a copy, because removeView changes the list of window views.
		for (View root : new ArrayList<View>(windows.getWindowViews())) {
			// true removes the view at once rather than at the next traversal.
			windows.removeView(root, true);
		}
	}

	/** The popup window shown last, once one shows: some open from a server's answer. */
	public static PopupWindow popup() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// isShowing is checked too, since the latest popup may be one that was already dismissed.
		waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		return app.getLatestPopupWindow();
	}

	/** Starts the app as its launcher does and returns the main screen the 3 s splash hands over to. */
	public static MainActivity startApp() {
		server();
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The splash stores the city once it is located. Its 3 s handover is only run after that.
		waitFor(() -> JLCache.get(splash).getAsObject("city") != null);
		// Advancing the clock past the splash delay makes it start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The view of the activity's fragment of that type, once the main looper has shown it. */
	public static View fragment(FragmentActivity a, Class<?> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type + " not shown");
	}

	/** A finger pulling the view down by dy pixels from near its top, in small moves (up for a negative dy), once the
	 * screen has taken the answers it waits for and has been laid out again, as a user sees it before pulling. */
	public static void pullDown(View v, int dy) {
		answered();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = System.currentTimeMillis();
		// y = 20 puts the finger near the top of the view, where a pull begins.
		float x = v.getWidth() / 2f, y = 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dy / 10, 20 ms apart: for dy 400 that is 40 px each, with the finger
			// lifted at 220 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Points the app's requests at a port where nothing answers, as with no network; server() undoes it. */
	public static void offline() {
		// Only the port changes. server() sets it back while keeping the same host.
		System.setProperty("https.proxyPort", "1");
	}
}
