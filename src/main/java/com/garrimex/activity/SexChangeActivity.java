/*
 * Screen for changing the user's sex, with three rows and one check mark. initData reads the "sex"
 * extra and preselects the matching row through refreshView, which also sets selectString. Each
 * row tap moves the mark and sends the choice to the server at once. On a success status the local
 * user record is updated and the screen closes; another reply shows its message and stays open.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SexChangeActivity extends BaseActivity {

	@BindView(id=R.id.img_1,click=false) ImageView img_1;
	@BindView(id=R.id.img_2,click=false)ImageView img_2;
	@BindView(id=R.id.img_3,click=false)ImageView img_3;
	@BindView(id=R.id.tv_title,click=false)
	TextView tv_title;
	@BindView(id=R.id.imgbtn_back,click=true)
	ImageButton imgbtn_back;
	@BindView(id=R.id.rl_1,click=true)RelativeLayout rl_1;
	@BindView(id=R.id.rl_2,click=true)RelativeLayout rl_2;
	@BindView(id=R.id.rl_3,click=true)RelativeLayout rl_3;
	@BindView(id=R.id.btn_next,click = true)
	ImageButton btn_next;
	/**
	 * Written only by refreshView. getData and its callback read it, and it holds one of the three
	 * fixed strings.
	 */
	String selectString;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sex_change);
	}

	@Override
	protected void initData() {

		super.initData();
		tv_title.setText("修改性别");
		String sex=getIntent().getExtras().getString("sex");
		// Only the two exact strings checked here pick rows 1 and 2; any other value, "保密"
		// included, selects row 3.
		if(sex.equals("男")){
			refreshView(1);
		}else if(sex.equals("女")){
			refreshView(2);
		}else{
			refreshView(3);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.rl_1:
			refreshView(1);
			getData();
			break;
		case R.id.rl_2:
			refreshView(2);
			getData();
			break;
		case R.id.rl_3:
			refreshView(3);
			getData();
			break;
		default:
			break;
		}
	}
	/**
	 * Hides all three marks and then shows one of them. Any option other than 1 or 2 falls to the
	 * third, so the mark and selectString always agree.
	 */
	public void refreshView(int option){
		img_1.setVisibility(View.GONE);
		img_2.setVisibility(View.GONE);
		img_3.setVisibility(View.GONE);
		if(option==1){
			img_1.setVisibility(View.VISIBLE);
			selectString="男";
		}else if(option==2){
			img_2.setVisibility(View.VISIBLE);
			selectString="女";
		}else{
			img_3.setVisibility(View.VISIBLE);
			selectString="保密";
		}
	}
	
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		// The field name "sex" and the chosen value go in one generic update request, together
		// with the uid from preferences, or "" when none is stored.
		params.addBodyParameter("pkey", "sex");
		params.addBodyParameter("value", selectString);
		params.addBodyParameter("uid",
				PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/member/updateInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							ToastUtils.showToast(aty, jr.getMsg());
							DBManger dbManger = new DBManger(aty);
							// Loads the local record with id 1, sets the new value on it and
							// writes it back, so other screens that read the database see the
							// change.
							UserInfo userInfo = dbManger.find(1);
							userInfo.setSex(selectString);
							dbManger.update(userInfo);
							AtyManager.create().finishActivity();
						} else if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the dialog is dismissed with no message, and the
						// screen stays open with the new row still marked.
						dismissLoadingDialog();
					}
					
				});
	}

}
