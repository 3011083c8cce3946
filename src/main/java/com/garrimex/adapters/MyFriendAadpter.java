/*
 * Binds FriendModel entries to list_myfriend rows with an avatar, the nickname and a total rebate
 * line. The avatar is either loaded from the face value with Picasso into a
 * SelectableRoundedImageView or replaced by a bundled drawable.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.FriendModel;
import com.garrimex.widgets.SelectableRoundedImageView;

public class MyFriendAadpter extends JLAdapter<FriendModel> {

	public MyFriendAadpter(Context context) {
		super(context, R.layout.list_myfriend);
	}

	@Override
	public void convert(JLViewHolder viewHolder, FriendModel t) {
		SelectableRoundedImageView img = viewHolder.getView(R.id.img_touxiang);
		TextView name = viewHolder.getView(R.id.tv_name);
		TextView price = viewHolder.getView(R.id.tv_price);
		// A face of more than one character is passed to Picasso as the image to load. A face of
		// zero or one character falls back to my_page_icon_touxiang. A null face throws.
		if (t.getFace().length() > 1) {
			Picasso.with(mContext).load(t.getFace()).into(img);
		} else {
			img.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.my_page_icon_touxiang));
		}

		name.setText(t.getNickname());
		// For example, a rebatemoney of 12 gives 共计返利：12元.
		price.setText("共计返利：" + t.getRebatemoney() + "元");
	}

}
