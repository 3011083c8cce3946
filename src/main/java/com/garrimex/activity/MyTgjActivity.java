/*
 * Lists the user's coupons in a pull-to-refresh ListView, loaded page by page from the coupon list
 * endpoint. Tapping a row sends that QgjModel as a Serializable extra to MyTgjDetailActivity,
 * started for a result, and every returning result reloads the list from page 1. getDataAll,
 * handleResponseSuccessData and refreshView form the same request, merge and display chain as the
 * other list screens, sharing page, datas and the inherited mState.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.MyTgjAadpter;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.QgjModel;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTgjActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(click = false, id = R.id.list)
	ListView list;
	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;
	MyTgjAadpter adapter;
	int page=1;
	List<QgjModel> datas=new ArrayList<QgjModel>();
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_tgj);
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
	 * Runs for every request and result code. It resets page to 1 and fetches again, so the next
	 * success replaces datas. mState is left as it was, so the finish call on the layout follows
	 * the last gesture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page = 1;
		getDataAll();

	}

	@Override
	protected void initData() {
	super.initData();
		tv_title.setText("我的抢购券");
		refresh_view.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long l) {
				Bundle bundle = new Bundle();
				// The whole model is stored under the key data. Starting the screen for a result
				// makes onActivityResult reload the list when it returns.
				bundle.putSerializable("data", datas.get(position));
				Intent intent = new Intent(aty, MyTgjDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						10086);

						}
				});
		getDataAll();
	}
	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
			params.addBodyParameter("page", page+"");
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/couponLists", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// Every outcome other than success, including a null parse result, ends the
				// gesture with failFinish; a toast follows only when a reply was parsed.
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					List<QgjModel> data = GsonUtil.parseArray(jr.getData(),QgjModel.class);
					handleResponseSuccessData(data);
				}else{
					refresh_view.failFinish(mState);
					if(jr!=null){
						ToastUtils.showToast(aty, jr.getMsg());
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				refresh_view.failFinish(mState);
			}
		});
	}
	/**
	 * Page 1 replaces datas and later pages are appended; page advances only after a page of 10 or
	 * more items. Example: the first load returns 12 items, so page becomes 2; a load-more that
	 * returns 0 items shows the no-data toast and leaves load-more on.
	 */
	private void handleResponseSuccessData(List<QgjModel> data) {
		// mState: 2 = loading more, 1 = refreshing
		if (mState == 2) {
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else if (mState == 1) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		if (page == 1 && datas != null) {
			datas.clear();
		}
		datas.addAll(data);
		refreshView();

		if (data.size() == 0 && mState==2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			if (mState == 2) {
				refresh_view.setLoadMore(false);
				ToastUtils.showToast(aty, "数据以加载完毕！");
			}
		} else {
			page++;
		}
	}
	/**
	 * The adapter receives the datas list when it is created and is only notified afterwards,
	 * while datas is changed in place by clear and addAll.
	 */
	public void refreshView() {
		if (adapter == null) {
			adapter = new MyTgjAadpter(aty,datas);
			list.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		if(datas.size()>0){
			refresh_view.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting page to 1 makes the next success clear datas before adding the new rows.
		page = 1;
		mState = 1;
		getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests the current page, which handleResponseSuccessData advanced after the last full
		// page.
		mState = 2;
		getDataAll();
		
	}
}
