/*
 * Edits one delivery address and posts it to the server. initData fills the fields from the extras
 * when they are given, and the id it reads decides both the title and whether the post carries an
 * id, so the same post either creates or updates. The location button fetches a place from the map
 * picker into the address field. Save checks the fields, then getData posts them and closes the
 * screen when the server answers with success.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

/**
 * 新增/编辑地址: a new address (no extras) or an edit of one (extras id, name, phone, address).
 */
public class AdressAddActivity extends BaseActivity {
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.et_name, click = false)
	ClearEditText et_name;
	@BindView(id = R.id.et_phone, click = false)
	ClearEditText et_phone;
	@BindView(id = R.id.et_adress, click = false)
	ClearEditText et_adress;
	@BindView(id = R.id.btn_location, click = true)
	Button btn_location;
	/** The address being edited; null for a new one. */
	String id;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_new_adress);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A bundle without an "id" leaves id null, so extras that carry only name, phone or
			// address still count as a new address.
			id = bundle.getString("id");
			et_name.setText(bundle.getString("name"));
			et_phone.setText(bundle.getString("phone"));
			et_adress.setText(bundle.getString("address"));
		}
		tv_title.setText(id == null ? "新增地址" : "编辑地址");
		btn_right.setText("保存");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_location:
			startActivityForResult(new Intent(aty, BaiduMapActivity3.class), 10086);
			break;
		case R.id.btn_right:
			// Name and address must be non-empty; the phone is checked only after that, and a
			// false return from StringUtil.judgePhoneNums stops the save.
			if (et_name.getText().length() < 1 || et_adress.getText().length() < 1) {
				ToastUtils.showToast(aty, "请填写联系人和收货地址");
			} else if (StringUtil.judgePhoneNums(et_phone.getText().toString(), aty)) {
				getData();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's answer is recognised by result code 10086; any other result, such as a
		// cancel, leaves the field as it was.
		if (resultCode == 10086) {
			String district = data.getStringExtra("address");
			// The district, or nothing when it is missing, comes first and the place name follows
			// with no separator, e.g. district "East" and name "Main St 1" give "EastMain St 1".
			et_adress.setText((district == null ? "" : district) + data.getStringExtra("name"));
		}
	}

	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("uid", PreferenceUtils.getValue("uid", ""));
		params.addBodyParameter("contactname", et_name.getText().toString());
		params.addBodyParameter("phone", et_phone.getText().toString());
		params.addBodyParameter("address", et_adress.getText().toString());
		// Only an edit sends id; without it the server receives just uid and the three fields.
		if (id != null) {
			params.addBodyParameter("id", id);
		}
		// Both callbacks dismiss the dialog; on failure nothing else happens, so the user stays on
		// the form and can save again.
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/addaddress", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("AdressAddActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// The server's message is toasted whatever the status; the screen closes only on
				// Config.SUCCESS, so a rejected save keeps the entries for another try.
				if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
					if (Config.SUCCESS.equals(jr.getStatus())) {
						AtyManager.create().finishActivity();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}
}
