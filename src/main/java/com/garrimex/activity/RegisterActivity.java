/*
 * First step of sign-up: it checks the phone number locally with StringUtil.judgePhoneNums, asks
 * the server whether the number can register, and on the server's go-ahead passes it to
 * RegisterPhoneActivity and closes. Submitting is blocked while the agreement checkbox is cleared,
 * and the agreement text opens in WeinfoActivity.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.http.HttpApi;
import com.garrimex.http.request.JsonRequest;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.lang.reflect.Type;
import java.util.List;

public class RegisterActivity extends BaseActivity {

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.et_num, click = false)
	ClearEditText et_num;
	@BindView(id = R.id.imgbtn_check, click = true)
	ImageButton imgbtn_check;
	@BindView(id = R.id.yes, click = true)
	TextView yes;

	/**
	 * Starts out checked, so the user can continue without touching the checkbox; each tap on
	 * imgbtn_check flips it and swaps the icon.
	 */
	boolean isAgreed = true;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("注册");

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:
			if (!isAgreed) {
				ToastUtils.showToast(aty, "请阅读并同意用户注册协议");
				return;
			}
			if (StringUtil.judgePhoneNums(et_num.getText().toString(), aty)) {
				sendRequest();
			}
			break;
		case R.id.yes:
			intent = new Intent(aty, WeinfoActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("title", "星禾用户协议");
			startActivity(intent);
			break;
		case R.id.imgbtn_check:
			isAgreed = !isAgreed;
			if (isAgreed) {
				imgbtn_check.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
			} else {

				imgbtn_check.setImageDrawable(getResources().getDrawable(R.drawable.check_false));
			}
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		}
	}


	private void sendRequest() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", et_num.getText().toString());
		showLoadingDialog();
		new JsonRequest<List<String>>(new Listener<JsonResponse<List<String>>>() {

			@Override
			public void success(JsonResponse<List<String>> result) {
				dismissLoadingDialog();
				// Acceptance is judged by the exact message text, not a status field, so any other
				// wording is shown as a toast and the user stays on this screen.
				if (result.msg.equals("此手机号可以注册")) {
					Bundle bundle = new Bundle();
					bundle.putString("phone", et_num.getText().toString());
					showActivity(aty, RegisterPhoneActivity.class, bundle);
					AtyManager.create().finishActivity();
				}else{
					ToastUtils.showToast(aty, result.msg);
				}
			}

			@Override
			public void error(int code, String msg) {
				ToastUtils.showToast(aty, msg);
				dismissLoadingDialog();
			}
		}) {
			// Supplies the full generic type, which erasure would otherwise lose, so that Gson can
			// parse the reply into a JsonResponse holding a list of strings.
			@Override
			public Type getType() {
				return new TypeToken<JsonResponse<List<String>>>() {
				}.getType();
			}
		}.post("https://takeout.example/member/checkPhone", params);
	}

}
