/*
 * Shows the user's vouchers page by page in a pull-to-refresh list. When opened with "isBack"
 * true, it lets the user pick an unused voucher for an order and returns it with result code
 * 10011. initData wires the refresh listener and item clicks, then loads the first page. onRefresh
 * and onLoadMore set mState and call getDataAll, whose callback passes the parsed items to
 * handleResponseSuccessData, which merges them into datas and calls refreshView. The fields page,
 * mState and datas are shared across these steps, and page advances only after a full page of 10
 * items. The right button opens YqhyAvtivity.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.garrimex.adapters.MyDjjAadpter;
import com.garrimex.entities.DjjModle;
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

public class DaijinjuanActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * Created lazily in refreshView over the same datas list, so later changes to datas appear
	 * after notifyDataSetChanged.
	 */
	MyDjjAadpter adapter ;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.list, click = false)
	ListView list;

	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;

	/**
	 * Next page to request, counted from 1; onRefresh resets it to 1, and it is incremented only
	 * after a page of at least 10 items.
	 */
	int page = 1;
	/**
	 * Backing list for the adapter; it is cleared when page 1 arrives and appended to otherwise.
	 */
	List<DjjModle> datas = new ArrayList<DjjModle>();
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_daijinjuan);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的代金券");
		refresh_view.setOnRefreshListener(this);
		btn_right.setText("赚取代金券");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen voucher's minimum amount, value and id are put into the launching
				// intent itself, which is then handed back through setResult.
				Intent intent=getIntent();
				Bundle bundle=new Bundle();
				bundle.putString("minmoney", datas.get(position).getMinmoney());
				bundle.putString("money", datas.get(position).getPrice());
				bundle.putString("id", datas.get(position).getId());
				intent.putExtras(bundle);
				// A tap selects a voucher only when the caller passed isBack=true; otherwise it
				// does nothing visible.
				if (intent.getBooleanExtra("isBack", false)) {
					// Only a voucher whose isused is "0" can be chosen.
					if (!datas.get(position).getIsused().equals("0")) {
						ToastUtils.showToast(aty, "此代金券已使用或者已过期");
					}else{
						// Compares the order total from the "moneys" extra with the voucher
						// minimum as doubles. For example, moneys "50" against minmoney "100"
						// gives 50 < 100, so the shortfall toast is shown and the screen stays
						// open.
						if (Double.valueOf(getIntent().getStringExtra("moneys"))>=Double.valueOf(datas.get(position).getMinmoney())) {
							aty.setResult(10011, intent);
							AtyManager.create().finishActivity();
						}else {
							ToastUtils.showToast(aty, "本单金额不满足此代金券");
						}
						
					}
				}
			}
		});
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
			showActivity(aty, YqhyAvtivity.class);
			break;
		}
	}

	// 每次请求数据以后回调到UI线程更新Views和datas数组，同时实体类改变，UI就会自动改变显示
	// mState: 1 刷新, 2 加载更多
	private void handleResponseSuccessData(List<DjjModle> data) {
		// Ends the pull gesture that matches mState: 2 finishes load-more, and 1 finishes refresh.
		if (mState == 2) {
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else if (mState == 1) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		// Page 1 replaces the list so a refresh does not duplicate items.
		if ((page == 1) && (datas != null)) {
			datas.clear();
		}
		datas.addAll(data);
		refreshView();
		// Traces: a load-more returning 0 items only toasts; 4 items on load-more turn load-more
		// off; 4 items on refresh change nothing; 10 items advance page so the next load fetches
		// the following page.
		if (data.size() == 0 && (mState == 2)) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			if (mState == 2){
				refresh_view.setLoadMore(false);
			}
		}else {
			page++;
		}
	}

	// 请求代金券列表
	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		// Uses the stored "uid" preference, falling back to "1" when none is stored.
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
		params.addBodyParameter("page",page + "");
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/apindex/myVoucher", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// Only a reply whose status equals Config.SUCCESS is parsed into DjjModle items.
				// Any other parsed reply shows its message and marks the current gesture as
				// failed.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					List<DjjModle> data = GsonUtil.parseArray(jr.getData(), DjjModle.class);
					handleResponseSuccessData(data);
				} else if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
					refresh_view.failFinish(mState);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				// Passing mState lets the layout end whichever gesture, refresh or load-more, was
				// in progress.
				refresh_view.failFinish(mState);
			}
		});
	}
	
	
	/**
	 * 
	 * 请求成功刷新界面
	 */
	public void refreshView() {
		if (adapter == null) {
			adapter = new MyDjjAadpter(aty,datas);
			list.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// The list container becomes visible only once there is at least one item; an empty result
		// leaves its visibility unchanged.
		if(datas.size()>0){
			refresh_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting page and turning load-more back on lets a refresh recover after a short page
		// switched load-more off.
		page = 1;
		refresh_view.setLoadMore(true);
		mState = 1;
        getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps the current page, which handleResponseSuccessData advanced after the
		// last full page.
		mState = 2;
		getDataAll();
	}

}
