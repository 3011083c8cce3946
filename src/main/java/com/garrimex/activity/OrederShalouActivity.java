/*
 * Order-completed screen: when it is reached with isZhuce set to "true", it toasts a
 * default-password notice, and its buttons close the ordering activities through AtyManager.
 */
package com.garrimex.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.ToastUtils;

public class OrederShalouActivity extends BaseActivity {

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.btn_1, click = true)
	Button btn_1;
	@BindView(id = R.id.btn_2, click = true)
	Button btn_2;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	PopupWindow popupWindow;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_sl);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("下单完成");
		Bundle bundle = getIntent().getExtras();
		if (bundle.getString("isZhuce") != null&&bundle.getString("isZhuce").equals("true")) {
			ToastUtils.showToast(aty, "你的默认密码为123456,请尽快修改");
		}

	}

	/**
	 * Inflates the password popup at full width and shows it centered on parent, with the window
	 * dimmed to 0.4 while it is up; alpha goes back to 1 on dismiss. The popup's own btn_1 closes
	 * it. popupWindow is replaced by a fresh instance before the isShowing check, so the branch
	 * that shows it is the one taken.
	 */
	public PopupWindow initpopupWindow(View parent, Activity atys, String context) {
		View contentView1 = LayoutInflater.from(atys).inflate(R.layout.popu_pwdshow, null);
		popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0x0);
			popupWindow.setBackgroundDrawable(cd);
			 WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			 lp.alpha = 0.4f;
			 aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Back and btn_2 close this screen together with OrderOkActivity, ShopDetailActivity and
		// ShopsActivity, while btn_1 closes only this screen and OrderOkActivity.
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			AtyManager.create().finishActivity(OrderOkActivity.class);
			AtyManager.create().finishActivity(ShopDetailActivity.class);
			AtyManager.create().finishActivity(ShopsActivity.class);
			break;
		case R.id.btn_1:
			AtyManager.create().finishActivity();
			AtyManager.create().finishActivity(OrderOkActivity.class);
			break;
		case R.id.btn_2:
			AtyManager.create().finishActivity();
			AtyManager.create().finishActivity(OrderOkActivity.class);
			AtyManager.create().finishActivity(ShopDetailActivity.class);
			AtyManager.create().finishActivity(ShopsActivity.class);
			// The order id this screen received is passed on to OrderEndActivity under the same
			// key.
			Bundle bundle = new Bundle();
			bundle.putString("orderid", getIntent().getStringExtra("orderid"));
			showActivity(aty, OrderEndActivity.class, bundle);
			break;
		default:
			break;
		}
	}
}
