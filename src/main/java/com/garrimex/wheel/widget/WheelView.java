/*
 * Draws two horizontal divider lines after the rows, one row height apart and centred vertically,
 * which frame the slot where TosGallery centres the selected row.
 */
package com.garrimex.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TosGallery with lines marking the selected row.
 */
public class WheelView extends TosGallery {
	private final Paint mLine = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLine.setColor(0xFFCCCCCC);
		mLine.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int top = (getHeight() - mItemHeight) / 2;
		canvas.drawLine(0, top, getWidth(), top, mLine);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLine);
	}
}
