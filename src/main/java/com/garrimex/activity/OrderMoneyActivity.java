/*
 * Shows an order's number and amount from the extras and pays it when either pay button is
 * pressed. Both buttons run the same payment call; on success the screen is replaced by the next
 * one, on failure it stays with a toast.
 */
package com.garrimex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.ToastUtils;

import pay.PayStandIn;

/**
 * 在线支付: pays an order by Alipay or WeChat Pay. A paid takeaway order goes on to the
 * "order placed" screen, a paid flash-sale purchase (orderid "-1") to my vouchers.
 */
public class OrderMoneyActivity extends BaseActivity {
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.tv_order, click = false)
	TextView tv_order;
	@BindView(id = R.id.tv_price, click = false)
	TextView tv_price;
	@BindView(id = R.id.btn_1, click = true)
	Button btn_1;
	@BindView(id = R.id.btn_2, click = true)
	Button btn_2;
	Bundle bundle;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_money_ok);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("在线支付");
		bundle = getIntent().getExtras();
		tv_order.setText("订单号：" + bundle.getString("orderno"));
		tv_price.setText("￥" + bundle.getString("money"));
		// Only an "isZhuce" extra of exactly "true" shows the default-password notice.
		if ("true".equals(bundle.getString("isZhuce"))) {
			ToastUtils.showToast(aty, "你的默认密码为123456,请尽快修改");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_1:
		case R.id.btn_2:
			if (!PayStandIn.pay(bundle.getString("orderno"))) {
				ToastUtils.showToast(aty, "支付未完成，订单尚未付款");
			} else if ("-1".equals(bundle.getString("orderid"))) {
				skipActivity(aty, MyTgjActivity.class);
			} else {
				skipActivity(aty, OrederShalouActivity.class, bundle);
			}
			break;
		}
	}
}
