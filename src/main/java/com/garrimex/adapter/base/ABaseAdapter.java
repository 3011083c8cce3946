package com.garrimex.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over the caller's list; subclasses write getView. V names the list view it serves.
 */
public abstract class ABaseAdapter<T, V> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	/**
	 * list is kept, not copied, and must be non-null. Changes to it show after
	 * notifyDataSetChanged.
	 */
	public ABaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
