/*
 * Binds a coupon row's consume code and a status label whose text, color and background follow the
 * string status codes "1" to "6".
 */
package com.garrimex.adapters;

import android.content.Context;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.TgjDetail;

public class OrderDetailAdapter extends JLAdapter<TgjDetail.CouPon> {

	public OrderDetailAdapter(Context context) {
		super(context, R.layout.list_order_detail);
	}

	@Override
	public void convert(JLViewHolder viewHolder, final TgjDetail.CouPon t) {
		TextView tv_pwd=viewHolder.getView(R.id.tv_pwd);
		final TextView tv_staue=viewHolder.getView(R.id.tv_staue);
		tv_pwd.setText(t.getConsumecode());
		
		// Cleared first because only status "2" sets a drawable background; otherwise a reused
		// view would keep that background for other statuses.
		tv_staue.setBackgroundColor(0);
		// Statuses are compared as strings, so getStatus must not be null. "2" and "4" share text
		// and color, but only "2" gets the button drawable. An unmatched code leaves the text and
		// color from the previous binding.
		if(t.getStatus().equals("1")){
			tv_staue.setText("未使用");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.red_text));
		}else if(t.getStatus().equals("2")){
			tv_staue.setText("去评价");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.orange));
			tv_staue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_yzm));
		}else if(t.getStatus().equals("3")){
			tv_staue.setText("已完成");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.gary));
		}else if(t.getStatus().equals("4")){
			tv_staue.setText("去评价");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else if(t.getStatus().equals("5")){
			tv_staue.setText("申请退款中");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.gary));
		}else if(t.getStatus().equals("6")){
			tv_staue.setText("退款完成");
			tv_staue.setTextColor(mContext.getResources().getColor(R.color.gary));
		}
		
	}

}
