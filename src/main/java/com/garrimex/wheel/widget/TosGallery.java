/*
 * Lays out a vertical wheel of adapter rows around a scroll offset mY; the row centred in the view
 * is the selected one. Touch input moves mY, and fling or settle animations run through mScroller
 * inside mFlinger. Every change of mY goes through fill, which rebuilds the visible children and
 * derives mSelectedPosition from mY. Row height is measured once from the adapter's first view and
 * cached in mItemHeight. In cycle mode mY is unbounded and row indices wrap modulo the item count.
 */
package com.garrimex.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of rows, the selected one in the middle. Drag or fling it; it settles on a row.
 * Each child's tag holds its child index as a string.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private static final int VISIBLE_ROWS = 5;
	private final Scroller mScroller;
	private VelocityTracker mVelocity;
	private boolean mCycle;
	private float mUnselectedAlpha = 1f, mLastY;
	/** Scroll offset in pixels: row r is centred at mY == r * mItemHeight. */
	private int mY, mFirst;
	int mItemHeight;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = mAdapter.getCount();
			// Clamps the selection into the new range and recentres mY on it; for example,
			// selection 7 with 5 items becomes 4, and with 0 items count - 1 is -1, so the outer
			// max gives 0.
			mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, count - 1));
			mY = mSelectedPosition * itemHeight();
			fill();
			selectionChanged();
		}
	};

	/** Runs the scroller frame by frame, then settles on the nearest row. */
	private final Runnable mFlinger = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrY());
				postOnAnimation(this);
				return;
			}
			// Once the fling stops, the offset is rounded to the nearest row: with rows 40 px high
			// and mY 95, 95 / 40 = 2.375 rounds to 2, so a -15 px settle scroll follows, and only
			// an offset already on a row notifies the listener.
			int target = Math.round(mY / (float) itemHeight()) * itemHeight();
			if (target != mY) {
				mScroller.startScroll(0, mY, 0, target - mY);
				postOnAnimation(this);
			} else {
				selectionChanged();
			}
		}
	};

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		mSelectedPosition = 0;
		mY = 0;
		fill();
	}

	public void setScrollCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setUnselectedAlpha(float alpha) {
		mUnselectedAlpha = alpha;
		fill();
	}

	public void setSelection(int position, boolean animate) {
		int target = position * itemHeight();
		// Without a laid-out height there is nothing to animate, so the offset jumps straight to
		// the target row.
		if (animate && getHeight() > 0) {
			mScroller.startScroll(0, mY, 0, target - mY);
			post(mFlinger);
		} else {
			mY = target;
			fill();
			selectionChanged();
		}
	}

	@Override
	public View getSelectedView() {
		// Maps mY to the row at the centre, then to a child index using mFirst, the row index of
		// child 0.
		int sel = Math.round(mY / (float) itemHeight());
		return getChildAt(sel - mFirst);
	}

	int itemHeight() {
		// Measured lazily from row 0 at the current width; the floor of 1 applies only to the
		// returned value, so callers never divide by zero while no row exists.
		if (mItemHeight == 0 && mAdapter != null && mAdapter.getCount() > 0) {
			View v = mAdapter.getView(0, null, this);
			measureRow(v);
			mItemHeight = v.getMeasuredHeight();
		}
		return Math.max(mItemHeight, 1);
	}

	private void measureRow(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Rows are forced to the full width; a positive layout height is kept exactly, otherwise
		// the row takes its natural height.
		v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Rebuilds the visible rows for the current offset, reusing the old row views. */
	private void fill() {
		// The current children are collected before being removed and handed back to the adapter
		// as convertViews, so the adapter can rebind them.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		int sel = Math.round(mY / (float) h);
		// k rows above and below the centre cover half the height plus one row; with height 200
		// and rows 40, k = 200 / 80 + 1 = 3, giving rows sel - 3 to sel + 3.
		int k = getHeight() / (2 * h) + 1;
		mFirst = Integer.MIN_VALUE;
		for (int i = sel - k; i <= sel + k; i++) {
			// The double modulo keeps a wrapped index non-negative: i = -1 with 5 items gives ((-1
			// % 5) + 5) % 5 = 4. Without cycle mode, rows outside 0..count-1 are skipped.
			int p = mCycle ? ((i % count) + count) % count : i;
			if (p < 0 || p >= count) {
				continue;
			}
			if (mFirst == Integer.MIN_VALUE) {
				mFirst = i;
			}
			View v = mAdapter.getView(p, old.isEmpty() ? null : old.remove(0), this);
			// Set before adding, so the tag equals the index the view takes as a child.
			v.setTag(String.valueOf(getChildCount()));
			v.setAlpha(i == sel ? 1f : mUnselectedAlpha);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, h), true);
			measureRow(v);
			// Row i is centred in the view when i * h equals mY; each pixel added to mY moves
			// every row up by one pixel.
			int top = (getHeight() - h) / 2 + i * h - mY;
			v.layout(0, top, getWidth(), top + h);
		}
		mSelectedPosition = mCycle ? ((sel % count) + count) % count : sel;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height; if no row has been measured yet, mItemHeight is still 0
		// and the desired height is 0.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill();
	}

	private void scrollTo(int y) {
		int max = (mAdapter == null ? 0 : mAdapter.getCount() - 1) * itemHeight();
		mY = mCycle ? y : Math.max(0, Math.min(y, max));
		fill();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mFlinger);
			mLastY = ev.getY();
			// Keeps ancestors such as a scroll view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up lowers its Y, which raises mY and brings later rows to the
			// centre.
			scrollTo(mY + (int) (mLastY - ev.getY()));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocity.computeCurrentVelocity(1000);
			int max = mCycle ? Integer.MAX_VALUE / 2 : (mAdapter.getCount() - 1) * itemHeight();
			// The velocity is negated because a downward finger motion must lower mY. In cycle
			// mode the range of plus or minus Integer.MAX_VALUE / 2 is effectively unbounded;
			// otherwise the fling stops between row 0 and the last row.
			mScroller.fling(0, mY, 0, (int) -mVelocity.getYVelocity(), 0, 0, mCycle ? -max : 0, max);
			mVelocity.recycle();
			mVelocity = null;
			post(mFlinger);
			break;
		}
		return true;
	}
}
