package com.garrimex.widgets;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView that shows all its rows (for use inside a ScrollView).
 */
public class JLGridView extends GridView {

	public JLGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the grid measure every row. Shifting by 2 keeps the size
		// within a MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
