package com.garrimex.app;

import android.util.Log;

/**
 * Installed as the default handler by getInstance(): logs an uncaught exception and hands it on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
		// Taken before replacing it, so the earlier handler still runs after the log line.
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Synchronized and cached, so the handler is installed once and never chains to itself.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("CrashHandler", "uncaught exception in " + t.getName(), e);
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
