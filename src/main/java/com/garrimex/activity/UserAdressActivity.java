/*
 * Lists the saved addresses of the user whose uid is in preferences, fetched from the server, and
 * lets the user add, edit, delete or mark one as default. Row actions come back through the
 * adapter's AddressInterFace callbacks. Every onResume reloads the list with getData and refreshes
 * the cached profile with refreshUserInfo, and the same pair runs again after a successful default
 * change or delete. When launched with the boolean extra "isTrue", tapping a row or pressing back
 * hands the address, phone and contact name to the caller with result code 10010.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.AdressAadpter;
import com.garrimex.entities.AddressList;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

import java.util.List;

public class UserAdressActivity extends BaseActivity implements AdressAadpter.AddressInterFace {

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	ImageButton btn_next;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	/**
	 * Holds the last list parsed by getData. It is null until the first successful response and is
	 * replaced on every reload; open and the back handler index into it.
	 */
	List<AddressList> address;
	@BindView(id = R.id.list, click = false)
	ListView list;
	@BindView(id = R.id.btn_add, click = true)
	Button add;
	AdressAadpter adapter;

	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;
	DBManger dbManger;
	/**
	 * Starts at 0 and becomes 1 after the first response that parses into a JsonResult, whether or
	 * not its status is success. This limits the automatic jump to the add screen to the first
	 * empty result per activity instance.
	 */
	int hasLoaded = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_user_adress);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			// Scans for entries whose default flag is "1". If several are flagged, each one
			// overwrites the same extras, so the last one wins. The extras are written onto the
			// launch intent itself, which is then passed to setResult.
			if (address != null) {
				for (int i = 0; i < address.size(); i++) {
					if (address.get(i).getDefaultflag().equals("1")) {

						Intent intent = getIntent();
						boolean isTrue = intent.getBooleanExtra("isTrue", false);
						if (isTrue) {
							intent.putExtra("adress", address.get(i).getAddress());
							intent.putExtra("phone", address.get(i).getPhone());
							intent.putExtra("name", address.get(i).getContactname());
							aty.setResult(10010, intent);
						}
					}
				}
			}
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_add:
			// Both add buttons open a blank add screen. The list refreshes on return because
			// onResume calls getData.
			showActivity(aty, AdressAddActivity.class);
			break;
		case R.id.btn_right:
			showActivity(aty, AdressAddActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("地址管理");
		btn_right.setText("添加");
	}

	/**
	 * On a success status, replaces the list and builds a new adapter that is wired back to this
	 * activity. It then toggles between the list and the empty panel. A failure status or network
	 * error only closes the dialog.
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("uid", PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/addresslist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						address = GsonUtil.parseArray(jr.getData(), AddressList.class);
						adapter = new AdressAadpter(aty, address);
						list.setAdapter(adapter);
						adapter.setAddressInterFace(UserAdressActivity.this);
						// For example, an empty array on the first load opens the add screen and
						// shows ll_false. On later loads the empty panel is shown without
						// navigating.
						if (address.size() < 1) {
							if (hasLoaded == 0) {
								showActivity(aty, AdressAddActivity.class);
							}
							ll_false.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							btn_right.setVisibility(View.GONE);
						} else {
							ll_false.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							btn_right.setVisibility(View.VISIBLE);

						}
					}
					hasLoaded = 1;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Sends the address id, its text and the user id. On success it reloads both the list and the
	 * profile, since the default entry has changed.
	 */
	protected void setDefaultAddress(String id, final String address) {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("addressid", id);
		params.addBodyParameter("address", address);
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/setdefaultAddress", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						ToastUtils.showToast(aty, jr.getMsg());
						getData();
						refreshUserInfo();
					} else {
						ToastUtils.showToast(aty, jr.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Runs without a loading dialog. A network failure produces no feedback, while a server-side
	 * failure shows the server's message.
	 */
	public void removeAdress(String id) {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("addressid", id);
		HttpApi.httpPost("https://shop.example/member/deladdress", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						ToastUtils.showToast(aty, jr.getMsg());
						getData();
						refreshUserInfo();
					} else {
						ToastUtils.showToast(aty, jr.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	@Override
	public void setDefault(String id, String address) {
		setDefaultAddress(id, address);

	}

	@Override
	public void remove(String id) {
		removeAdress(id);
	}

	/**
	 * Passes the entry's id and fields so the add screen opens prefilled for editing that entry
	 * rather than creating one.
	 */
	@Override
	public void upData(AddressList address) {
		Bundle bundle = new Bundle();
		bundle.putString("id", address.getId());
		bundle.putString("name", address.getContactname());
		bundle.putString("phone", address.getPhone());
		bundle.putString("address", address.getAddress());
		showActivity(aty, AdressAddActivity.class, bundle);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// DBManger is created lazily here, before refreshUserInfo, because that method's success
		// callback calls dbManger.
		if (dbManger == null) {
			dbManger = new DBManger(aty);
		}
		getData();
		refreshUserInfo();

	}

	@Override
	public void open(int position) {
		Intent intent = getIntent();
		boolean isTrue = intent.getBooleanExtra("isTrue", false);
		if (isTrue) {
			intent.putExtra("adress", address.get(position).getAddress());
			intent.putExtra("phone", address.get(position).getPhone());
			intent.putExtra("name", address.get(position).getContactname());
			aty.setResult(10010, intent);
			AtyManager.create().finishActivity();
		}
	}
	

	/**
	 * Takes the first UserInfo from the response, stores login state, uid and sharecode in
	 * preferences, then updates the local record if any row exists or saves a new one otherwise.
	 */
	protected void refreshUserInfo() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		HttpApi.httpPost("https://shop.example/apindex/refreshinfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						List<UserInfo> userinfo = GsonUtil.parseArray(jr.getData(), UserInfo.class);
						PreferenceUtils.setValue("isLogin", "true");
						PreferenceUtils.setValue("uid", userinfo.get(0).getUid());
						PreferenceUtils.setValue("sharecode", userinfo.get(0).getSharecode());
						if (dbManger.getCount() > 0) {
							dbManger.update(userinfo.get(0));
						} else {
							dbManger.save(userinfo.get(0));
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

}
