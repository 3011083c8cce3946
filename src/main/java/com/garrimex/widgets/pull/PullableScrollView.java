package com.garrimex.widgets.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for PullToRefreshLayout: pulls down at its top and up at its bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// True when the content cannot scroll further up, i.e. at its top.
		return !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		// True when the content cannot scroll further down, i.e. at its bottom.
		return !canScrollVertically(1);
	}
}
