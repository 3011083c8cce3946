/*
 * Lets the user set a new password for the phone number passed in the launching intent's extras.
 * The old-password field is hidden, so only the new password and its confirmation are compared
 * before they are posted. The server's message is always shown. When that message equals the
 * success text, this screen and RetrievePwdActivity are both finished.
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
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class ChangePwdActivity extends BaseActivity{
	@BindView(id=R.id.btn_next,click=true)
	Button btn_next;
	@BindView(id=R.id.tv_title,click=false)
	TextView tv_title;
	@BindView(id=R.id.imgbtn_back,click=true)
	ImageButton imgbtn_back;
	//原密码，新密码，确认新密码
	@BindView(id=R.id.et_1,click=false)
	ClearEditText et_1;
	@BindView(id=R.id.et_2,click=false)
	ClearEditText et_2;
	@BindView(id=R.id.et_3,click=false)
	ClearEditText et_3;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_changepwd);
	}
	
	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("修改密码");
		// Hiding et_1 leaves only et_2 and et_3 in use, and getData never reads et_1.
		et_1.setVisibility(View.GONE);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_next:
			// Submits only when the new password is non-empty and exactly equals the confirmation.
			// For example, "abc" against "abd" shows the mismatch toast, and so does an empty
			// et_2, even when both fields are empty.
			if (et_2.getText().toString().length()>0
					&& et_2.getText().toString().equals(et_3.getText().toString())) {
				getData();
			}else {
				ToastUtils.showToast(aty, "两次输入的密码不一致");
			}
			
			break;
		}
	}
	// 提交新密码
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		// Reads the "phone" extra from the launching intent, so this screen must be started with
		// extras that carry it.
		params.addBodyParameter("phone", getIntent().getExtras().getString("phone"));
		params.addBodyParameter("pwd",et_2.getText().toString());
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/updatepwd", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						dismissLoadingDialogNotime();
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr!=null) {
							ToastUtils.showToast(aty,jr.getMsg());
						}
						// Success is detected by comparing the message text with a fixed string,
						// not a status field. On a match, RetrievePwdActivity and this screen are
						// both finished.
						if (jr!=null&&jr.getMsg().equals("密码修改成功")) {
							AtyManager.create().finishActivity(RetrievePwdActivity.class);
							AtyManager.create().finishActivity();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure only the loading dialog is dismissed; no message is
						// shown and the screen stays open.
						dismissLoadingDialogNotime();
					}
				});
	}
	
}
