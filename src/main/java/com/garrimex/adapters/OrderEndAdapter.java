/*
 * Rows are inflated from list_order_shops and shown as the layout defines them, since convert
 * binds nothing from the string item.
 */
package com.garrimex.adapters;

import android.content.Context;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;

public class OrderEndAdapter extends JLAdapter<String> {

	public OrderEndAdapter(Context context) {
		super(context, R.layout.list_order_shops);
	}

	@Override
	public void convert( JLViewHolder viewHolder  ,final String t) {
		
	}

}
