/*
 * Lists map search tips by name and district, with the first row marked when show is set.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.services.help.Tip;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;

import java.util.List;

/**
 * Keyword tips of the map picker, shown as AdressBaiduAdapter shows places: with show set, the
 * first row is highlighted and the pins are visible.
 */
public class AdressBaiduAdapter2 extends ABaseAdapter<Tip, ListView> {
	/**
	 * With show false no pin is visible and every row is gray.
	 */
	boolean show;

	public AdressBaiduAdapter2(Context context, List<Tip> list, boolean show) {
		super(context, list);
		this.show = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JLViewHolder holder = JLViewHolder.get(convertView, parent, R.layout.list_baidu_adress, position);
		// Only row 0 with show set is orange with a red pin, e.g. with show true row 0 is orange
		// and rows 1 on are gray with small icons; with show false no row stands out.
		boolean first = position == 0 && show;
		int color = first ? R.color.orange : R.color.gary;
		holder.setText(R.id.name, list.get(position).getName()).setText(R.id.name1, list.get(position).getDistrict())
				.setTextColor(R.id.name, color).setTextColor(R.id.name1, color)
				.setImageResource(R.id.img, first ? R.drawable.pin_red : R.drawable.adress_icon_small)
				.setVisibility(R.id.img, show ? View.VISIBLE : View.GONE);
		return holder.getConvertView();
	}
}
