// Plain stand-in for JPush (a push service): no pushes arrive; the alias is kept and confirmed on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static String alias;

	public static void init(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
	}

	/** Test hook: the alias last set. */
	public static String getAlias() {
		return alias;
	}
}
