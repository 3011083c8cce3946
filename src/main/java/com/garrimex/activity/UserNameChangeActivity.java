/*
 * Lets the user edit their nickname. initData pre-fills the field from the "name" intent extra.
 * The confirm button (btn_right) rejects an empty field, and getData posts the new value with the
 * stored uid. On a success status the response message is shown, the locally stored UserInfo with
 * id 1 gets the new nickname, and the screen closes; any other outcome leaves the screen open.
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
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class UserNameChangeActivity extends BaseActivity{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.btn_next, click = true)
	ImageButton btn_next;
	@BindView(id = R.id.et, click = false)
	ClearEditText et;


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_username_change);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("修改昵称");
		btn_right.setText("确定");
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		et.setText(getIntent().getExtras().getString("name"));
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;
			case R.id.btn_right:
				// Only an empty field is rejected; text of only spaces such as " " has length 1
				// and is sent.
				if(et.getText().toString().length()<1){
					ToastUtils.showToast(aty,"您还没有输入昵称！");
				}else{
					getData();
				}
				break;
		}
	}
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		// pkey names the profile field being changed and value carries its new content; the
		// phone-binding screen sends the same request with pkey "phone".
		params.addBodyParameter("pkey", "nickname");
		params.addBodyParameter("value", et.getText().toString());
		params.addBodyParameter("uid",PreferenceUtils.getValue("uid",""));
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/member/updateInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						// A null parse result and a failed status both keep the screen open; only
						// a non-null result gets its message shown.
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							ToastUtils.showToast(aty, jr.getMsg());
							DBManger dbManger = new DBManger(aty);
							// The local copy is changed only after the server accepts, so the
							// cached nickname matches what the server stored.
							UserInfo info = dbManger.find(1);
							info.setNickname(et.getText().toString());
							dbManger.update(info);
							AtyManager.create().finishActivity();
						}else if (jr != null){
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only closes the dialog; nothing is shown and the user
						// can press confirm again.
						dismissLoadingDialog();
					}
				});
	}
}
