/*
 * Lets the user change the login password. widgetClick checks the three fields locally, then
 * getDataAll posts the stored user id with the old and new passwords. On a success status it
 * stores a hash of the new password and closes the screen.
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
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class UpdataPwdActivity extends BaseActivity {

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.et_1, click = false)
	ClearEditText et_1;
	@BindView(id = R.id.et_2, click = false)
	ClearEditText et_2;
	@BindView(id = R.id.et_3, click = false)
	ClearEditText et_3;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_changepwd);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("更改密码");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// The "fill in" toast appears only when all three fields are empty; if any field is
			// filled, the next check runs.
			if(et_1.getText().length()<1&&et_2.getText().length()<1&&et_3.getText().length()<1){
				ToastUtils.showToast(aty, "请填写密码");
			}else{
				// The new password must equal the confirmation and be 6 to 20 characters
				// inclusive. A 5-character or mismatched entry gets the length toast. The old
				// password is not checked locally.
				if(et_2.getText().toString().equals(et_3.getText().toString())&&et_2.getText().length()>=6&&et_2.getText().length()<=20){
					getDataAll();	
				}else{
					ToastUtils.showToast(aty, "密码长度必须为6-20");
				}
			}
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;

		default:
			break;
		}
	}
	private void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		// Uses the stored "uid", or an empty string when none is stored.
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		params.addBodyParameter("oldpwd", et_1.getText().toString());
		params.addBodyParameter("pwd", et_2.getText().toString());
		showLoadingDialog();
		HttpApi.httpPost("https://api.shop.example/apindex/updateloginpwd", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity",result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null) {
							// The server's message is toasted for any reply that parses, whether
							// it succeeded or not.
							ToastUtils.showToast(aty, jr.getMsg());
						}
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							// Hashes the new password as et_2 holds it when the response arrives,
							// then closes the screen.
							PreferenceUtils.setValue("userpwd", StringUtil.hashPassword(et_2.getText().toString()));
							AtyManager.create().finishActivity();
						} 
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only closes the loading dialog, with no message.
						dismissLoadingDialog();
					}
				});
	}
}
