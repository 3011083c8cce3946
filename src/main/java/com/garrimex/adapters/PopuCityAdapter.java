/*
 * Binds city grid cells to their names and marks the cell of the city whose id matches the stored
 * city_id preference.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLBaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.CityLIst;
import com.garrimex.utils.PreferenceUtils;

import java.util.List;

public class PopuCityAdapter extends JLBaseAdapter<CityLIst> {

	public PopuCityAdapter(Context context, List<CityLIst> data) {
		super(context, data, R.layout.popu_grid_city);
	}

	@Override
	public void convert(JLViewHolder viewHolder, CityLIst t) {

		viewHolder.setText(R.id.tv, t.getCityname());
		TextView tv=viewHolder.getView(R.id.tv);
		
		// The stored value defaults to "0" when unset; getId must not be null for equals.
		if(t.getId().equals(PreferenceUtils.getValue("city_id", "0"))){
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_bg_hui_all));
		}

	}

}
