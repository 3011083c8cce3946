/*
 * Binds FlModel records into list_wdfl rows showing the nickname and shop, the amount spent, the
 * rebate amount and the time. The isuse flag chooses which of two buttons appears. Only btn_1 has
 * a click listener, and it passes the record id to the MyFlResult callback set through
 * setMyFlResult.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.FlModel;

public class MyFlAadpter extends JLAdapter<FlModel> {
	public interface MyFlResult {
		public void update(String id);
	}

	MyFlResult flResult;

	public void setMyFlResult(MyFlResult flResult) {
		this.flResult = flResult;
	}

	public MyFlAadpter(Context context) {
		super(context, R.layout.list_wdfl);
	}

	@Override
	public void convert(JLViewHolder viewHolder, final FlModel t) {
		Button btn_1 = viewHolder.getView(R.id.btn_1);
		Button btn_2 = viewHolder.getView(R.id.btn_2);
		TextView name = viewHolder.getView(R.id.name);
		TextView num1 = viewHolder.getView(R.id.num1);
		TextView num2 = viewHolder.getView(R.id.num2);
		TextView time = viewHolder.getView(R.id.time);
		// For example, nickname A and shop S give "A 在 S".
		name.setText(t.getNickname() + " 在 " + t.getShopname());
		num1.setText(t.getConsumemoney() + "元");
		num2.setText(t.getRebatemoney() + "元");
		time.setText(t.getConsumetime());
		// "1" shows btn_2 and hides btn_1; any other value shows btn_1, the only button whose
		// click reaches the callback. A null isuse throws.
		if (t.getIsuse().equals("1")) {
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.VISIBLE);
		} else {
			btn_1.setVisibility(View.VISIBLE);
			btn_2.setVisibility(View.GONE);
		}
		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click before setMyFlResult has been called throws, since flResult is still
				// null.
				flResult.update(t.getId());
			}
		});
	}
}
