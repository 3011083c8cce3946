package com.garrimex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar: a view of the status bar's height at the top of the window, behind the
 * translucent status bar. Does nothing when the status bar is not translucent.
 */
public class SystemBarTintManager {
	private View tintView;

	public SystemBarTintManager(Activity aty) {
		Window win = aty.getWindow();
		// Without the translucent flag, tintView stays null and both setters do nothing.
		if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		Resources res = aty.getResources();
		// This is the platform's status_bar_height dimen. If it is not found (id 0), the view gets
		// height 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		tintView = new View(aty);
		// Hidden until setStatusBarTintEnabled(true) is called.
		tintView.setVisibility(View.GONE);
		((ViewGroup) win.getDecorView()).addView(tintView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, id > 0 ? res.getDimensionPixelSize(id) : 0, Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (tintView != null) {
			tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (tintView != null) {
			tintView.setBackgroundResource(res);
		}
	}
}
