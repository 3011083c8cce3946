/*
 * Final registration step. It takes the phone number handed over in the launching intent and
 * checks the two password fields against each other and against a 6 to 20 character length. It
 * then posts the phone and password to the register endpoint, with a loading dialog covering the
 * request. The screen is closed through AtyManager only when the server's status equals
 * Config.SUCCESS; otherwise the user stays on it to retry.
 */
package com.garrimex.activity;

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
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class RegisterOkActivity extends BaseActivity {
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.tv_1, click = false)
	ClearEditText tv_1;
	@BindView(id = R.id.tv_2, click = false)
	ClearEditText tv_2;
	String phone;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register_ok);
	}

	 
	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("注册");
		// Requires extras holding a "phone" string. RegisterPhoneActivity forwards its own extras
		// here, so the number typed before SMS verification is the one that gets registered.
		phone=getIntent().getExtras().getString("phone");
	}
	 
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			String pwd=tv_1.getText().toString();
			String confirmPwd=tv_2.getText().toString();
			// Equality is checked before length, so "abc" against "abd" reports a mismatch even
			// though both are too short.
			if(!pwd.equals(confirmPwd)){
				ToastUtils.showToast(aty, "两次密码不一致");
				break;
			}
			// The bounds are inclusive: a 5-character password is rejected, 6 and 20 characters
			// pass, and 21 is rejected.
			if(tv_1.getText().toString().length()<6||tv_1.getText().toString().length()>20){
				ToastUtils.showToast(aty, "密码长度必须为6-20");
				break;
			}
			sendRequest();
			
			break;
		case R.id.imgbtn_back:
		    AtyManager.create().finishActivity();
			break;
		}
	}
	 

	private void sendRequest() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("pwd", tv_1.getText().toString());
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/saveregesterAPI", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// A response that yields no JsonResult returns silently, with the dialog already
				// dismissed.
				if(jr==null){
					return;
				}
				ToastUtils.showToast(aty, jr.getMsg());
				if(Config.SUCCESS.equals(jr.getStatus())){
					AtyManager.create().finishActivity();
			    }else{
			    ToastUtils.showToast(aty, jr.getMsg());	
			    }
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the dialog; no message is shown.
				dismissLoadingDialog();
			}
		});
	}
}
