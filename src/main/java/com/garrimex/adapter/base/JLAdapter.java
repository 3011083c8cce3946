/*
 * Base of the list adapters that fill one row layout per item: getView gets a JLViewHolder for the
 * row and passes it with the item to the subclass's convert.
 */
package com.garrimex.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one layout, filled by convert through a JLViewHolder. refresh keeps the caller's list
 * itself, so later changes to it show after notifyDataSetChanged.
 */
public abstract class JLAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private final int mLayoutId;

	public JLAdapter(Context context, int layoutId) {
		// Starts from an empty list, so there are no rows until refresh.
		this(context, new ArrayList<T>(), layoutId);
	}

	public JLAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	public abstract void convert(JLViewHolder holder, T t);

	public void refresh(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, e.g. after refresh(null), counts as empty rather than failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed on so a row already made can be reused.
		JLViewHolder holder = JLViewHolder.get(convertView, parent, mLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
