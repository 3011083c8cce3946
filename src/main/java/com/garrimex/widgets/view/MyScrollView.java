/*
 * Forwards every vertical scroll change to one optional listener, after ScrollView's own handling,
 * passing the new vertical offset in pixels.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView reporting each scroll position to its listener.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScroll(t);
		}
	}
}
