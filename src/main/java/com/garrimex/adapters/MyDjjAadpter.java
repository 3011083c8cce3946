/*
 * Renders DjjModle entries in the list_djj layout as cards showing the name, expiry date, minimum
 * spend and amount. The isused value picks the card background, the colour of the date and status,
 * and the status label. Views are looked up once per inflated row and kept in a ViewHolder stored
 * as the row tag.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.entities.DjjModle;

import java.util.List;

public class MyDjjAadpter extends ABaseAdapter<DjjModle, ListView> {
	Context context;
	List<DjjModle> datas;

	public MyDjjAadpter(Context context, List<DjjModle> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	public class ViewHolder {
		TextView name;
		TextView time1;
		TextView time2;
		TextView num;
		RelativeLayout layout;
		TextView staue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_djj, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time1 = (TextView) convertView.findViewById(R.id.tv_time);
			holder.time2 = (TextView) convertView.findViewById(R.id.tv_times);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.staue = (TextView) convertView.findViewById(R.id.staue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read after the holder is ready; every field below is rewritten on each bind, so recycled
		// rows show only this entry.
		DjjModle t = datas.get(position);

		holder.name.setText(t.getName());
		// "0" gives the myimg background, orange date and status, and the 未使用 label. "1" gives
		// myimg2, gary colouring and 已使用. Any other value also gets myimg2 and gary, with 已过期. A
		// null isused throws here.
		if (t.getIsused().equals("0")) {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.myimg));
			holder.time1.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.staue.setText("未使用");
			holder.staue.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else if (t.getIsused().equals("1")) {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.myimg2));
			holder.time1.setTextColor(context.getResources().getColor(
					R.color.gary));
			holder.staue.setText("已使用");
			holder.staue.setTextColor(context.getResources().getColor(
					R.color.gary));
		} else {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.myimg2));
			holder.time1.setTextColor(context.getResources().getColor(
					R.color.gary));
			holder.staue.setText("已过期");
			holder.staue.setTextColor(context.getResources().getColor(
					R.color.gary));
		}

		// Built by plain concatenation. For example, minmoney 50 and price 10 produce 满50元可用 and
		// 10元.
		holder.time1.setText("有效期至：" + t.getValidate());

		holder.time2.setText("满" + t.getMinmoney() + "元可用");
		holder.num.setText(t.getPrice() + "元");

		return convertView;
	}
}
