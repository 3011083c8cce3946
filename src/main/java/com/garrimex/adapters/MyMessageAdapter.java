/*
 * Binds MessageModel title, description and add time into the three text views of list_my_message
 * rows.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.MessageModel;

public class MyMessageAdapter extends JLAdapter<MessageModel> {

	public MyMessageAdapter(Context context) {
		super(context, R.layout.list_my_message);
	}

	@Override
	public void convert(JLViewHolder viewHolder, MessageModel t) {
		TextView top = viewHolder.getView(R.id.top);
		TextView time = viewHolder.getView(R.id.time);
		TextView center = viewHolder.getView(R.id.center);
		top.setText(t.getTitle());
		center.setText(t.getDescription());
		time.setText(t.getAddtime());
		// All three texts are set to gray on every bind, whatever the message.
		top.setTextColor(Color.GRAY);
		time.setTextColor(Color.GRAY);
		center.setTextColor(Color.GRAY);
	}
}
