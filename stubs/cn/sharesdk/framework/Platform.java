// Plain stand-in for a ShareSDK platform: showUser signs in with the account set on ShareSDK for it, answering on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 1;
	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on or web page: the stand-in has neither. */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in and fetches the user (the account argument is not used). */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		final PlatformDb user = ShareSDK.account(name);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (user == null) {
				l.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account signed in"));
				return;
			}
			db = user;
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", user.getUserId());
			res.put("nickname", user.getUserName());
			res.put("icon", user.getUserIcon());
			l.onComplete(this, ACTION_USER_INFOR, res);
		});
	}

	public boolean isValid() {
		return db != null;
	}

	public void removeAccount() {
		db = null;
	}

	public PlatformDb getDb() {
		return db;
	}
}
