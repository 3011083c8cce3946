/*
 * Flattens a sectioned adapter into one list for a single-column GridView: the Wrapper adapter
 * gives each section one header position followed by that section's items, translating positions
 * through locate. After the grid draws its children, dispatchDraw draws on top the header of the
 * section that owns the first visible position. It reuses one cached view and rebinds it only when
 * the section changes.
 */
package com.garrimex.widgets.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * One-column grid of sections: each header takes one position, followed by the items of its
 * header. The header of the section at the top stays pinned while scrolling.
 */
public class StickyGridHeadersGridView extends GridView {
	private StickyGridHeadersBaseAdapter mAdapter;
	private View mSticky;
	private int mStickySection = -1;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(1);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast accepts only StickyGridHeadersBaseAdapter; clearing mStickySection here and on
		// every data change forces the pinned header to be rebound.
		mAdapter = (StickyGridHeadersBaseAdapter) adapter;
		mStickySection = -1;
		final BaseAdapter wrapper = new Wrapper();
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mStickySection = -1;
				wrapper.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				wrapper.notifyDataSetInvalidated();
			}
		});
		super.setAdapter(wrapper);
	}

	/** {section, item index in the adapter or -1 for the header} of a grid position. */
	private int[] locate(int position) {
		// Walks the sections, subtracting each header and its items: with counts {2, 3}, position
		// 0 gives {0, -1}, 2 gives {0, 1}, 3 gives {1, -1} and 4 gives {1, 2}. Positions past the
		// end give {-1, -1}.
		int item = 0;
		for (int h = 0; h < mAdapter.getNumHeaders(); h++) {
			if (position == 0) {
				return new int[] { h, -1 };
			}
			int count = mAdapter.getCountForHeader(h);
			if (position <= count) {
				return new int[] { h, item + position - 1 };
			}
			position -= count + 1;
			item += count;
		}
		return new int[] { -1, -1 };
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || getChildCount() == 0) {
			return;
		}
		int section = locate(getFirstVisiblePosition())[0];
		if (section < 0) {
			return;
		}
		if (section != mStickySection) {
			mSticky = mAdapter.getHeaderView(section, mSticky, this);
			mStickySection = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mSticky.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at 0,0 because it is drawn by translating the canvas, not added as a child.
		mSticky.layout(0, 0, width, mSticky.getMeasuredHeight());
		int top = getPaddingTop();
		// the next section's header pushes the pinned one up
		for (int i = 1; i < getChildCount(); i++) {
			// The first visible header below the top child pushes the pinned one up by however
			// much they would overlap.
			if (locate(getFirstVisiblePosition() + i)[1] == -1) {
				top = Math.min(top, getChildAt(i).getTop() - mSticky.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mSticky.draw(canvas);
		canvas.restore();
	}

	private class Wrapper extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			for (int h = 0; h < mAdapter.getNumHeaders(); h++) {
				count += mAdapter.getCountForHeader(h) + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			int item = locate(position)[1];
			return item < 0 ? null : mAdapter.getItem(item);
		}

		@Override
		public long getItemId(int position) {
			int item = locate(position)[1];
			return item < 0 ? -1 : mAdapter.getItemId(item);
		}

		@Override
		public int getItemViewType(int position) {
			// Headers get IGNORE_ITEM_VIEW_TYPE so the grid never recycles them into item rows;
			// getView builds each header with a null convertView.
			return locate(position)[1] < 0 ? IGNORE_ITEM_VIEW_TYPE : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers report false from isEnabled, so not all items are enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = locate(position)[1];
			return item >= 0 && mAdapter.isEnabled(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] at = locate(position);
			return at[1] < 0 ? mAdapter.getHeaderView(at[0], null, parent)
					: mAdapter.getView(at[1], convertView, parent);
		}
	}
}
