/*
 * Collects feedback text with a contact phone number and posts both from the submit button
 * (btn_right). The phone is checked with StringUtil.isMobileNO before the emptiness check, and
 * then getData sends the request. The server's message is shown for any parsed reply, and the
 * screen closes only on a success status.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class YjfkActivity extends BaseActivity{

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.content, click = false)
	EditText content;
	@BindView(id = R.id.phone, click = false)
	ClearEditText phone;


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_yjfk);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("投诉与建议");
		btn_right.setText("提交");
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;
			case R.id.btn_right:
				// The phone format check runs first, so an empty content field is reported only
				// after the phone passes isMobileNO.
				if(!StringUtil.isMobileNO(phone.getText().toString())){
					ToastUtils.showToast(aty,"请输入正确的手机号码！");
				}else if(phone.getText().toString().length()<=0||content.getText().toString().length()<=0){
					ToastUtils.showToast(aty,"请输入反馈内容以及联系方式");
				}else{
					getData();
				}
				break;
		}
	}
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("contact", phone.getText().toString());
		params.addBodyParameter("content", content.getText().toString());
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/suggestion", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closes the dialog through the field and clears it instead of calling
						// dismissLoadingDialog. This relies on loadingDialog still being set by
						// the showLoadingDialog call above.
						loadingDialog.dismiss();
						loadingDialog = null;
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						// The message is shown for both success and failure replies, so the user
						// sees the server's wording either way; a reply that fails to parse shows
						// nothing.
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							AtyManager.create().finishActivity();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes the dialog and leaves the form filled for
						// another try.
						dismissLoadingDialog();
					}
				});
	}
}
