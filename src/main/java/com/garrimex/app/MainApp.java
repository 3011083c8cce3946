/*
 * Application subclass that initializes the SMS SDK, push service and crash handler when the
 * process starts, and keeps process-wide static state: the application context, a cart action
 * code, the user location and a login-skip flag, each read and written directly through static
 * accessors.
 */
package com.garrimex.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.garrimex.entities.Location;

public class MainApp extends Application {
	private static Context _context;
	/**
	 * cartStateAction starts at 0 and userLoc at null, and nothing in this class resets them.
	 */
	private static int cartStateAction = 0;
	private static Location userLoc = null;
	private static boolean isLoginSkip = false;

	public MainApp() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this assignment has run in onCreate.
		_context = getApplicationContext();
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		JPushInterface.init(this);
		CrashHandler.getInstance();
	}

	private static class SingletonHolder {
		private static final MainApp INSTANCE = new MainApp();
	}

	public static final MainApp getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public static synchronized Context getContext() {
		return _context;
	}

	public static int getCartStateAction() {
		return cartStateAction;
	}

	public static void setCartStateAction(int cartStateAction) {
		MainApp.cartStateAction = cartStateAction;
	}

	public static Location getUserLoc() {
		return userLoc;
	}

	public static void setUserLoc(Location userLocTemp) {
		userLoc = userLocTemp;// 修改了全局中的定位信息
	}

	public static boolean isLoginSkip() {
		return isLoginSkip;
	}

	public static void setLoginSkip(boolean isLoginSkip) {
		MainApp.isLoginSkip = isLoginSkip;
	}
}
