package com.garrimex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the server replacement, reached as the app's HTTP proxy, and waiting for its answers. */
public final class AppEnv {
	private AppEnv() {
	}

	/** Starts the server replacement (once per JVM) and points Java's proxy settings at it. */
	public static void server() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(StubServer.start(0)));
	}

	/** Runs the main looper until the condition holds: answers come from background threads. */
	public static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
