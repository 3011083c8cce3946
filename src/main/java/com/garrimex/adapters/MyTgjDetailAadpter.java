/*
 * Binds each coupon row to its consume code and price, and lets the row's check button toggle that
 * coupon in the static MyTgjDetailActivity.juans collection. Every row shares that collection, so
 * a selection outlives any single row view.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.MyTgjDetailActivity;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.QgjModel;

public class MyTgjDetailAadpter extends JLAdapter<QgjModel.CouPons> {

	public MyTgjDetailAadpter(Context context) {
		super(context, R.layout.list_tgj_detail);
	}

	@Override
	public void convert(JLViewHolder viewHolder, final QgjModel.CouPons t) {
		TextView tv_pwd = viewHolder.getView(R.id.tv_pwd);
		TextView price = viewHolder.getView(R.id.tv_price);
		final ImageButton imgbtn_check = viewHolder.getView(R.id.imgbtn_check);
		
		tv_pwd.setText("消费密码："+t.getConsumecode());
		price.setText("￥"+t.getPrice());

		
		// A bound row shows whether its coupon is in juans, so a recycled or rebound row keeps its tick.
		imgbtn_check.setBackgroundDrawable(mContext.getResources().getDrawable(MyTgjDetailActivity.juans.contains(t) ? R.drawable.check_true : R.drawable.check_false));
		
		imgbtn_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index is unused: if juans holds t, the first pass removes it and returns;
				// otherwise the loop ends and t is added. An empty juans skips straight to adding.
				// contains and remove match coupons by their equals.
				for (int i = 0; i < MyTgjDetailActivity.juans.size(); i++) {
					if (MyTgjDetailActivity.juans.contains(t)) {
						//删除
						MyTgjDetailActivity.juans.remove(t);
						v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_false));
						return;
					} 
				}
				//添加
				MyTgjDetailActivity.juans.add(t);
				v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_true));

				
			}
		});
		
	}

}
