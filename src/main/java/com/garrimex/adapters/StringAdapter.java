/*
 * Lists cities with their count, the selected one on the app background and the others on white.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.CityLIst;

import java.util.List;

/**
 * City list of the district popup (name and count); the selected city is highlighted.
 */
public class StringAdapter extends ABaseAdapter<CityLIst, ListView> {
	/**
	 * -1 means no row is highlighted, as no position equals it.
	 */
	int selected = -1;

	public StringAdapter(Context context, List<CityLIst> list) {
		super(context, list);
	}

	public void setSelectedItem(int position) {
		// Does not notify, so the caller must call notifyDataSetChanged for the new highlight to
		// show.
		selected = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JLViewHolder holder = JLViewHolder.get(convertView, parent, R.layout.list_pop_shop2, position);
		holder.setText(R.id.name, list.get(position).getCityname()).setText(R.id.num, list.get(position).getNums());
		// Set on every row, so a reused row drops an earlier highlight.
		holder.getConvertView().setBackgroundResource(position == selected ? R.color.app_bg : R.color.white);
		return holder.getConvertView();
	}
}
