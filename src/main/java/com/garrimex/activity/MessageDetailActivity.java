/*
 * Shows one message whose title, time and content arrive as intent extras, then posts its id to
 * the markMessage endpoint so the server can mark it read. Views come from the BindView fields,
 * initData fills them, and the back button finishes the activity through AtyManager.
 */
package com.garrimex.activity;

import android.view.View;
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

public class MessageDetailActivity extends BaseActivity {

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;

	@BindView(id = R.id.title, click = false)
	TextView title;
	@BindView(id = R.id.content, click = false)
	TextView content;
	@BindView(id = R.id.time, click = false)
	TextView time;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_message_detail);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("消息详情");
		// getExtras() must be non-null here: the launching intent has to carry the title, time,
		// content and id string extras.
		title.setText(getIntent().getExtras().getString("title"));
		time.setText(getIntent().getExtras().getString("time"));
		content.setText(getIntent().getExtras().getString("content"));
		// The request is sent after the views are filled, so the text shows without waiting for
		// the network.
		getData(getIntent().getExtras().getString("id"));
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;

		}
	}



	/**
	 * 设置为已读
	 * @param messageid
	 */
	protected void getData(String messageid) {
		RequestParams params = HttpApi.crateParams();
		// The user id is read from preferences, with "1" as the fallback when no uid is stored.
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
		// An empty id sends the request without a messageid field; only non-empty ids are added.
		if(messageid.length() > 0){
			params.addBodyParameter("messageid", messageid);
		}
		HttpApi.httpPost("https://shop.example/apindex/markMessage", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					Config.SUCCESS.equals(jr.getStatus());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure only dismisses the loading dialog; the text already shown stays and no
				// retry is made.
				dismissLoadingDialog();
			}


		});
	}


}
