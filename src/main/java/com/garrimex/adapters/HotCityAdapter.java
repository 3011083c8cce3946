/*
 * Fills each popu_grid_city cell by passing that layout to JLBaseAdapter; convert writes the
 * HostSearch entry's hot words into the R.id.tv text view.
 */
package com.garrimex.adapters;

import android.content.Context;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLBaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.HostSearch;

import java.util.List;

public class HotCityAdapter extends JLBaseAdapter<HostSearch> {
	public HotCityAdapter(Context context, List<HostSearch> data) {
		super(context, data, R.layout.popu_grid_city);
	}

	@Override
	public void convert(JLViewHolder viewHolder, HostSearch t) {
		viewHolder.setText(R.id.tv, t.getHotwords());
	}
}
