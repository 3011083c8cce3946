package com.garrimex.widgets.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for PullToRefreshLayout: pulls down at its top and up at its bottom.
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		return !canScrollVertically(1);
	}
}
