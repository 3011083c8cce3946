/*
 * Clips the ImageView's drawing to a rounded rectangle or an oval set by styled attributes, then
 * strokes the same shape as a border. The path is rebuilt on every draw from the current size, so
 * it follows size changes.
 */
package com.garrimex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrimex.activity.R;

/**
 * ImageView drawn with per-corner rounded corners or as an oval, with an optional border (sriv_* attributes).
 */
public class SelectableRoundedImageView extends ImageView {
	/**
	 * Path.addRoundRect takes an x and a y radius per corner, ordered top-left, top-right,
	 * bottom-right, bottom-left. Each corner's single attribute fills both values, so the corners
	 * are circular.
	 */
	private final float[] mRadii = new float[8];
	private final boolean mOval;
	private final float mBorderWidth;
	private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		int[] corners = { R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius };
		for (int i = 0; i < 4; i++) {
			mRadii[2 * i] = mRadii[2 * i + 1] = a.getDimension(corners[i], 0);
		}
		mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		mBorderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		mBorder.setColor(a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK));
		a.recycle();
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shape is inset by half the border width because a stroke is centred on its path;
		// with a 4 px border the rect starts at 2 px, so the whole stroke stays inside the view.
		float inset = mBorderWidth / 2;
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		mPath.reset();
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		}
		// Restoring before the border is drawn limits the clip to the image, so both halves of the
		// stroke stay visible.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			canvas.drawPath(mPath, mBorder);
		}
	}
}
