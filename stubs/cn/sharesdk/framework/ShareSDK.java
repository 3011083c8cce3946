// Plain stand-in for ShareSDK (a sign-in and share service): one Platform per name, and the accounts set on each platform's service.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	/** Test/run hook: the account the service gives for a platform (e.g. QQ.NAME); a null id signs it out. */
	public static synchronized void setAccount(String platform, String id, String name, String icon) {
		if (id == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, new PlatformDb(id, name, icon));
		}
	}

	static synchronized PlatformDb account(String platform) {
		return ACCOUNTS.get(platform);
	}

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			PLATFORMS.put(name, p = new Platform(name));
		}
		return p;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** No web sign-in page is shown, so there are no cookies to drop. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
