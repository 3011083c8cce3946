/*
 * Settings screen. It shows the total cache size, clears the cache and reads the size again on
 * tap, and sends the password row either to UpdataPwdActivity or to LoginActivity depending on
 * AppUtils.isLogin. getData asks the server for a user's details by id. On a success status it
 * writes the login flag, uid and share code to preferences and updates the user record through
 * DBManger.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.ImageButton;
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
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.DataClearManger;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

import java.util.List;

public class SettingActivity extends BaseActivity {
	@BindView(id = R.id.clear,click=true)
	RelativeLayout clear;
	@BindView(id = R.id.size,click=false)
	TextView size;
	@BindView(id=R.id.tv_title,click=false)
	TextView tv_title;
	@BindView(id=R.id.imgbtn_back,click=true)
	ImageButton imgbtn_back;
	@BindView(id=R.id.tv_changepwd,click=true)
	TextView tv_changepwd;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sesting);
	}

	@Override
	protected void initData() {
		super.initData();
		 tv_title.setText("设置");
		 try {
			// Reading the cache size can throw; the exception is caught so the screen still opens,
			// and the label then keeps its layout text.
			size.setText(DataClearManger.getTotalCacheSize(aty));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.tv_changepwd:
			if(AppUtils.isLogin()){
				showActivity(aty, UpdataPwdActivity.class);
			}else{
				showActivity(aty, LoginActivity.class);
			}
			break;
		case R.id.clear:
			// Clears first and then reads the size again, so the label shows what is left after
			// clearing.
			DataClearManger.clearAllCache(aty);
			ToastUtils.showToast(aty, "缓存清除成功！");
			try {
				size.setText(DataClearManger.getTotalCacheSize(aty));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The user id is posted as "userid"; only a reply whose status equals Config.SUCCESS changes
	 * any stored data.
	 */
	protected void getData(String uid) {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", uid);
		HttpApi.httpPost("https://api.example/apindex/refreshinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							List<UserInfo> list = GsonUtil.parseArray(jr.getData(), UserInfo.class);
							// Uses only the first user in the parsed array.
							UserInfo userinfo = list.get(0);
							// Login state is saved as the string "true", not as a boolean.
							PreferenceUtils.setValue("isLogin", "true");
							PreferenceUtils.setValue("uid",
									userinfo.getUid());
							PreferenceUtils.setValue("sharecode", userinfo.getSharecode());
							DBManger dbManger = new DBManger(aty);
							dbManger.update(userinfo);
						} 
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}

}
