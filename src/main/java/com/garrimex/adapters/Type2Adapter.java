/*
 * Lists districts, each row of list_type2 showing the name and child count of one xianList from
 * the given list.
 */
package com.garrimex.adapters;

import android.content.Context;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLBaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.xianList;

import java.util.List;

/**
 * District list of the district popup, showing each district's name and count.
 */
public class Type2Adapter extends JLBaseAdapter<xianList> {

	public Type2Adapter(Context context, List<xianList> list) {
		// Keeps the caller's list, so changes to it show after notifyDataSetChanged.
		super(context, list, R.layout.list_type2);
	}

	@Override
	public void convert(JLViewHolder viewHolder, xianList t) {
		viewHolder.setText(R.id.name, t.getCityname()).setText(R.id.num, t.getChild_nums());
	}
}
