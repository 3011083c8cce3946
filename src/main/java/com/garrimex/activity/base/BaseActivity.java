/*
 * Base of the app's screens on top of FrameActivity: the show calls open screens, the skip calls
 * also finish the given one, and one loading dialog per screen is shown and dismissed through a
 * handler. A dismiss waits 300 ms and a new show cancels a waiting dismiss, so a show that follows
 * a dismiss within 300 ms keeps the dialog up.
 */
package com.garrimex.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.garrimex.activity.R;
import com.garrimex.cache.JLCache;

/**
 * The app's activities: skip/show navigation, the shared cache and the loading dialog.
 */
public abstract class BaseActivity extends FrameActivity {
	/** This activity; set at construction, so subclass field initialisers can use it. */
	protected Activity aty = this;
	/** 0 idle, 1 pull-refresh, 2 load-more; subclasses set it. */
	protected int mState;
	protected JLCache jlCache;
	protected Dialog loadingDialog;
	private final Handler handler = new Handler();
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialogNotime();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so code run from inside it already finds the cache.
		jlCache = JLCache.get(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismissed at once, cancelling any waiting dismiss, so the dialog is closed and no
		// dismiss task runs after the screen is gone.
		dismissLoadingDialogNotime();
		super.onDestroy();
	}

	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		if (on) {
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(params);
	}

	public void showLoadingDialog() {
		handler.removeCallbacks(dismissTask);
		if (loadingDialog == null) {
			// Built on first show and reused; the rotating animation is restarted on each show.
			loadingDialog = new Dialog(this, R.style.Dialog_bocop);
			loadingDialog.setContentView(R.layout.custom_loading_dialog);
		}
		loadingDialog.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
		loadingDialog.show();
	}

	/** Dismisses the loading dialog after a short moment. */
	public void dismissLoadingDialog() {
		handler.postDelayed(dismissTask, 300);
	}

	/** Dismisses the loading dialog at once. */
	public void dismissLoadingDialogNotime() {
		handler.removeCallbacks(dismissTask);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls) {
		showActivity(aty, new Intent(aty, cls));
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		// replaceExtras makes the bundle the intent's only extras.
		showActivity(aty, new Intent(aty, cls).replaceExtras(extras));
	}

	/** Starts the activity and finishes aty. */
	@Override
	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}

	@Override
	public void skipActivity(Activity aty, Class<?> cls) {
		skipActivity(aty, new Intent(aty, cls));
	}

	@Override
	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		skipActivity(aty, new Intent(aty, cls).replaceExtras(extras));
	}
}
