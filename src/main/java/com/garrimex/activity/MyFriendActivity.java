/*
 * Shows the user's friend list in a pull-to-refresh ListView and fetches it from the server page
 * by page. initData sets up the screen and fires the first request. onRefresh and onLoadMore set
 * page and the inherited mState (1 or 2) before calling getDataAll. Its success callback passes
 * the parsed FriendModel items to handleResponseSuccessData, which ends the matching gesture,
 * merges the page into datas and calls refreshView to create or update the adapter.
 */
package com.garrimex.activity;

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
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.MyFriendAadpter;
import com.garrimex.entities.FriendModel;
import com.garrimex.entities.JsonResult;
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

public class MyFriendActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(click = true, id = R.id.btn_right)
	Button btn_right;
	@BindView(click = false, id = R.id.list)
	ListView list;
	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;
	MyFriendAadpter adapter;
	/**
	 * The next page number to request. onRefresh resets it to 1, and it only advances after a page
	 * of at least 10 items arrives.
	 */
	int page=1;
	List<FriendModel> datas=new ArrayList<FriendModel>();
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myfriend);
	}
	@Override
	protected void initData() {
	super.initData();
	btn_right.setText("邀请好友");
		tv_title.setText("我的好友");
		refresh_view.setOnRefreshListener(this);
		getDataAll();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_right:
			AtyManager.create().finishActivity();
			break;
		}
	}
	/**
	 * A page 1 result replaces datas and later pages are appended. Example: page 1 returns 10
	 * items, so page becomes 2; a load-more then returns 4 items, which are appended, load-more is
	 * switched off and page stays 2. When mState is neither 1 nor 2, no finish call is made on the
	 * layout.
	 */
	private void handleResponseSuccessData(List<FriendModel> data) {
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

		// An empty load-more page only shows a toast and leaves load-more enabled. A short page
		// during a refresh leaves page unchanged.
		if (data.size() == 0 && mState==2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			if (mState == 2) {
				refresh_view.setLoadMore(false);
			}
		} else {
			page++;
		}
	}

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
			params.addBodyParameter("page", page+"");
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/myfriends", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// Data is parsed only when the status equals Config.SUCCESS. Any other status
				// shows the server message and ends the gesture as failed, while a null parse
				// result does neither.
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					List<FriendModel> data = GsonUtil.parseArray(jr.getData(),FriendModel.class);
					handleResponseSuccessData(data);
				}else if(jr!=null){
					ToastUtils.showToast(aty, jr.getMsg());
					refresh_view.failFinish(mState);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				refresh_view.failFinish(mState);
			}
		});
	}

	public void refreshView() {
		if (adapter == null) {
			adapter = new MyFriendAadpter(aty);
			list.setAdapter(adapter);
		}
		adapter.refresh(datas);
		// refresh_view is only ever made visible here, never hidden.
		if(datas.size()>0){
			refresh_view.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		// Turns load-more back on after handleResponseSuccessData switched it off for a short
		// page.
		refresh_view.setLoadMore(true);
		mState = 1;
		getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mState = 2;
		getDataAll();
		
	}
}
