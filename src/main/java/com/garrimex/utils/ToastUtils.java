/*
 * Shows short toasts, with fixed messages for a missing network connection and for the exit
 * prompt.
 */
package com.garrimex.utils;

import android.content.Context;
import android.widget.Toast;

import com.garrimex.app.MainApp;

public class ToastUtils {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The network is not connected. */
	public static void showNoNetworkToast() {
		// Takes its context from MainApp.getContext instead of from a caller.
		showToast(MainApp.getContext(), "网络未连接，请检查网络设置");
	}

	public static void exitToast(Context context) {
		showToast(context, "再按一次退出程序");
	}
}
