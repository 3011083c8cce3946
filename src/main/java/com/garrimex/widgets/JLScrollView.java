/*
 * Calls the listener when a scroll crosses the bottom limit, the first child's height minus this
 * view's height, coming from above it. Further scrolls while already at or past that limit do not
 * call it again.
 */
package com.garrimex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it is scrolled down to the bottom.
 */
public class JLScrollView extends ScrollView {

	public interface buttomIsGo {
		void buttomGo();
	}

	private buttomIsGo mGo;

	public JLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGo(buttomIsGo go) {
		mGo = go;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mGo != null && getChildCount() > 0) {
			int bottom = getChildAt(0).getHeight() - getHeight();
			if (t >= bottom && oldt < bottom) {
				mGo.buttomGo();
			}
		}
	}
}
