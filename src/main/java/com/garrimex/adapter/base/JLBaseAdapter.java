package com.garrimex.adapter.base;

import android.content.Context;

import java.util.List;

/** A JLAdapter over the caller's list from the start. */
public abstract class JLBaseAdapter<T> extends JLAdapter<T> {
	/**
	 * datas is kept as given and backs the rows until refresh replaces it.
	 */
	public JLBaseAdapter(Context context, List<T> datas, int layoutId) {
		super(context, datas, layoutId);
	}
}
