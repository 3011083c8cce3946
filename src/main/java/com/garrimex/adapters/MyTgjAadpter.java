package com.garrimex.adapters;

import android.app.Activity;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLBaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.QgjModel;

import java.util.List;

/**
 * My flash-sale vouchers: one row per purchase with goods name, shop and number of vouchers.
 */
public class MyTgjAadpter extends JLBaseAdapter<QgjModel> {

	public MyTgjAadpter(Activity aty, List<QgjModel> list) {
		super(aty, list, R.layout.list_tgj);
	}

	@Override
	public void convert(JLViewHolder viewHolder, QgjModel t) {
		// The count is the size of the purchase's coupon list, e.g. 3 vouchers show "3张". coupon
		// must be non-null.
		viewHolder.setText(R.id.name, t.getName()).setText(R.id.tv_name, t.getShopname())
				.setText(R.id.num, t.getCoupon().size() + "张");
	}
}
