/*
 * Holds the adapter and selected position for a subclass and delivers selection callbacks to one
 * listener. A subclass updates mSelectedPosition and calls selectionChanged, which posts mNotifier
 * to run later on the UI thread. mNotifier reports the position only if it differs from the last
 * one reported, so several changes within one frame produce a single onItemSelected call.
 */
package com.garrimex.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup showing an adapter's items with one of them selected.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T mAdapter;
	protected int mSelectedPosition;
	private OnItemSelectedListener mListener;
	/**
	 * Last position reported to the listener; it starts at -1 so that the first real selection,
	 * even position 0, counts as a change and is reported.
	 */
	private int mNotifiedPosition = -1;
	private final Runnable mNotifier = new Runnable() {
		@Override
		public void run() {
			View view = getSelectedView();
			if (mListener == null || view == null || mNotifiedPosition == mSelectedPosition) {
				return;
			}
			mNotifiedPosition = mSelectedPosition;
			mListener.onItemSelected(TosAdapterView.this, view, mSelectedPosition,
					mAdapter.getItemId(mSelectedPosition));
		}
	};

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** Tells the listener (later, on the UI thread) when the selection has changed. */
	protected void selectionChanged() {
		if (mSelectedPosition != mNotifiedPosition) {
			// Removing any pending post first means repeated calls before the next frame collapse
			// into one notification.
			removeCallbacks(mNotifier);
			post(mNotifier);
		}
	}
}
