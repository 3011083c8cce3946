/*
 * Shows the vouchers of one purchase passed as the "data" extra and acts on those picked in the
 * list. The picked vouchers live in the static juans list, cleared here when the screen opens and
 * filled by the adapter. Refund sends them all to SqtkActivity, while rating needs exactly one
 * picked voucher. Both screens are started with request code 10086, and any answer closes this
 * screen.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.MyTgjDetailAadpter;
import com.garrimex.entities.QgjModel;
import com.garrimex.entities.TgjDetail;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢购券详情: the vouchers of one purchase; the selected ones can be refunded, a used one rated.
 */
public class MyTgjDetailActivity extends BaseActivity {
	/** The vouchers selected in the list (toggled by MyTgjDetailAadpter). */
	public static List<QgjModel.CouPons> juans = new ArrayList<QgjModel.CouPons>();
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.name, click = false)
	TextView name;
	@BindView(id = R.id.tv_name, click = false)
	TextView tv_name;
	@BindView(id = R.id.list, click = false)
	ListView list;
	@BindView(id = R.id.btn_sqtk, click = true)
	Button btn_sqtk;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	QgjModel data;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_tgj_detail);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("抢购券详情");
		data = (QgjModel) getIntent().getSerializableExtra("data");
		// Cleared before the adapter is filled, so picks from an earlier opening of this screen
		// are not refunded or rated now.
		juans.clear();
		name.setText(data.getName());
		tv_name.setText(data.getShopname());
		MyTgjDetailAadpter adapter = new MyTgjDetailAadpter(aty);
		list.setAdapter(adapter);
		adapter.refresh(data.getCoupon());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_sqtk:
			// Any number of picked vouchers, from one up, may be refunded together; with none
			// picked only a toast shows.
			if (juans.size() > 0) {
				Map<String, Object> detail = new HashMap<String, Object>();
				detail.put("orderid", data.getOrderid());
				detail.put("shopid", data.getShopid());
				detail.put("coupon", juans);
				Bundle bundle = new Bundle();
				// The map goes to JSON and back, giving a TgjDetail whose orderid, shopid and
				// coupon match the picks; e.g. two picks send one object with a coupon list of
				// two.
				bundle.putSerializable("data", GsonUtil.parseObject(new Gson().toJson(detail), TgjDetail.class));
				startActivityForResult(new Intent(aty, SqtkActivity.class).putExtras(bundle), 10086);
			} else {
				ToastUtils.showToast(aty, "你还未选择抢购券");
			}
			break;
		case R.id.btn_next:
			// Status "2" and "4" are used vouchers waiting for a rating.
			if (juans.size() == 1 && ("2".equals(juans.get(0).getStatus()) || "4".equals(juans.get(0).getStatus()))) {
				Bundle bundle = new Bundle();
				bundle.putString("isQg", "true");
				bundle.putString("couponid", juans.get(0).getId());
				bundle.putString("orderid", data.getOrderid());
				bundle.putString("shopid", data.getShopid());
				startActivityForResult(new Intent(aty, OrderPinjiaActivity.class).putExtras(bundle), 10086);
			} else {
				ToastUtils.showToast(aty, "请选择一张待评价的抢购券");
			}
			break;
		}
	}

	/** Back from a refund or rating: close, so that MyTgjActivity reloads the vouchers. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// finishActivity(this) runs for every result code, a cancel included.
		AtyManager.create().finishActivity(this);
	}
}
