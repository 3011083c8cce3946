package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.activity.base.OnTabActivityResultListener;
import com.garrimex.fragments.ShopDetailFragment1;
import com.garrimex.fragments.ShopDetailFragment2;
import com.garrimex.fragments.ShopDetailFragment3;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;

/**
 * 店铺详情: goods and cart, comments and shop info as three tabs.
 */
public class ShopDetailActivity extends BaseActivity {
	/** The shop shown; the tabs and GoodsDetailActivity read it. */
	public static String shopid;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.tv_1, click = true)
	TextView tv_1;
	@BindView(id = R.id.tv_2, click = true)
	TextView tv_2;
	@BindView(id = R.id.tv_3, click = true)
	TextView tv_3;
	private Fragment[] fragments = {new ShopDetailFragment1(), new ShopDetailFragment2(), new ShopDetailFragment3()};
	private OnTabActivityResultListener onTabActivityResultListener;

	public void setOnTabActivityResultListener(OnTabActivityResultListener onTabActivityResultListener) {
		this.onTabActivityResultListener = onTabActivityResultListener;
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shop_detail);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void initData() {
		super.initData();
		shopid = getIntent().getStringExtra("shopid");
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		tv_title.setText("店铺详情");
		switchTab(0);
	}

	/** Adds a tab's fragment on first use, then shows it and hides the others. */
	private void switchTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragments[index].isAdded()) {
			ft.add(R.id.fragment_content, fragments[index]);
		}
		TextView[] tabs = {tv_1, tv_2, tv_3};
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.orange : R.color.default_text_color));
		}
		ft.commit();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.tv_1:
			switchTab(0);
			break;
		case R.id.tv_2:
			switchTab(1);
			break;
		case R.id.tv_3:
			switchTab(2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onTabActivityResultListener != null) {
			onTabActivityResultListener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
