/*
 * Builds the group-buy shop detail screen from fixed content and fetches no data. initData fills
 * the list adapter with three empty strings, giving three rows, and inflates three review rows
 * into ll_list. Tapping any list row opens TuangouShopDetailActivity, and the back button finishes
 * the activity through AtyManager.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.TuangouAdapter;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;

import java.util.ArrayList;
import java.util.List;

public class TuangouShopActivity extends BaseActivity {
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(click = true, id = R.id.btn_next)
	Button btn_next;
	@BindView(click = false, id = R.id.list1)
	ListView list1;
	@BindView(click = false, id = R.id.ll_list)
	LinearLayout ll_list;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shop_detail_tg);
	}

	/**
	 * The adapter is built when the activity object is constructed, using aty as it stands then,
	 * and is attached to list1 in initData.
	 */
	TuangouAdapter adapter1 = new TuangouAdapter(aty);

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("团购店铺详情");
		list1.setAdapter(adapter1);
		List<String> data = new ArrayList<String>();
		data.add("");
		data.add("");
		data.add("");
		adapter1.refresh(data);
		for (int i = 0; i < 3; i++) {
			View itemView = View.inflate(aty, R.layout.list_pinglun, null);
			LinearLayout ll_imgs = (LinearLayout) itemView
					.findViewById(R.id.ll_imgs);
			// Only the first review row hides its ll_imgs image strip; the other two keep it
			// visible.
			if (i == 0) {
				ll_imgs.setVisibility(View.GONE);
			}
			ll_list.addView(itemView);
		}
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same screen; position and id are not used.
				showActivity(aty, TuangouShopDetailActivity.class);
			}
		});

	}
}
