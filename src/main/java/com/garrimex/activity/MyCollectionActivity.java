/*
 * Lists the user's collected shops with pull-to-refresh, paged load-more and a swipe menu that
 * deletes an entry. getDataAll posts the current page, user id, city and coordinates;
 * handleResponseSuccessData merges the returned shops into datas; refreshView pushes datas into
 * the ShopAdapter and switches to the empty view when there is nothing to show. The page field is
 * the shared cursor: onRefresh and a successful delete reset it to 1, and a full page of 10
 * advances it. onLoad closes the list's refresh and load-more indicators after successful,
 * rejected or failed requests.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.ShopAdapter;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.ShopS;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCollectionActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	@BindView(id = R.id.imgbtn_back, click = true)
	TextView imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(id = R.id.list_home)
	private PullToRefreshSwipeMenuListView mListView;
	private Handler mHandler;
	ShopAdapter adapter;
	@BindView(id = R.id.ll_false, click = true)
	LinearLayout ll_false;
	/**
	 * Next page to request. It starts at 1 and only advances when a full page comes back.
	 */
	int page = 1;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_collection);
	}

	/**
	 * Converts dp to pixels using the screen density; for example, 90dp becomes 180px at a density
	 * of 2.0.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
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
	 * Backing list for the adapter. The click and swipe listeners index into it, so it must match
	 * what the adapter shows.
	 */
	List<ShopS> datas;

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的收藏");
		datas = new ArrayList<ShopS>();
		adapter = new ShopAdapter(aty);
		mListView.setAdapter(adapter);
		// 设置下拉刷新item空白时是否可用
		mListView.setPullRefreshEnable(true);
		// 设置加载更多是可用
		mListView.setPullLoadEnable(true);
		// 设置刷新listview的监听事件
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		// The first page is requested before the swipe menu is set up; once data arrives,
		// refreshView replaces the creator set below.
		getDataAll();
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("Open");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(getResources().getColor(R.color.orange));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除收藏");
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index is the position of the tapped button within the swipe menu. After
				// refreshView installs its single-item creator, index 0 is the delete button.
				switch (index) {
				case 0:
					// delete
					delCollection(datas.get(position).getCollectid());
					break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(aty, ShopDetailActivity.class);
				intent.putExtra("shopid", datas.get(position - 1).getId());//位置-1 不然不准
				aty.startActivity(intent);
			}
		});
	}

	protected void getDataAll() {
		String url = "https://shop.example/apindex/collectshopes";
		RequestParams params = HttpApi.crateParams();
		// Page, city (default "10") and the stored latitude and longitude are sent alongside the
		// user id.
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid",""));
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("cityid", PreferenceUtils.getValue("city_id", "10"));
		params.addBodyParameter("lat", PreferenceUtils.getValue("lat",""));
		params.addBodyParameter("lng", PreferenceUtils.getValue("lng",""));

		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					boolean success = Config.SUCCESS.equals(jr.getStatus());
					if (success) {
						// The data field holds this page's shops as a JSON array, parsed into
						// ShopS objects.
						List<ShopS> data = GsonUtil.parseArray(jr.getData(), ShopS.class);
						handleResponseSuccessData(data);
					} else {
						ToastUtils.showToast(aty, jr.getMsg());
						// A rejected status still closes the refresh indicators, so the list does
						// not stay in its loading state.
						onLoad();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				onLoad();
			}
		});

	}

	private void handleResponseSuccessData(List<ShopS> data) {
		// A page-1 result replaces the list, so a refresh or a reload after delete does not
		// duplicate rows; later pages append.
		if (page == 1 && datas != null) {
			datas.clear();
		}

		datas.addAll(data);
		// The list returned by ShopAdapter.shopsToShow replaces datas, so the adapter and the
		// click listeners both use that returned list.
		datas = ShopAdapter.shopsToShow(datas);
		refreshView();
		// mState comes from the base activity, and the value 2 gates the end-of-data toasts. For
		// example, 10 shops advance page from 1 to 2; 7 shops turn load-more off and leave page
		// unchanged; 0 shops with mState 2 only show a toast.
		if (data.size() == 0 && mState == 2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			mListView.setPullLoadEnable(false);
			if (mState == 2)
				ToastUtils.showToast(aty, "数据以加载完毕！");
		} else {
			++page;
		}
		onLoad();
	}

	/**
	 * 刷新列表
	 */
	public void refreshView() {
		// The adapter is normally created in initData; this guards a call that arrives before it
		// exists.
		if (adapter == null) {
			adapter = new ShopAdapter(aty);
			mListView.setAdapter(adapter);
		}
		adapter.refresh(datas);
		// An empty list hides the ListView and shows the ll_false placeholder in its place.
		if (datas.size() < 1) {
			mListView.setVisibility(View.GONE);
			ll_false.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			ll_false.setVisibility(View.GONE);
		}
		// Each refresh installs a creator with a single delete button, so the swipe menu then has
		// one item, at index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0x1A, 0xB7, 0x7B)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除收藏");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
	}
	
	/**
	 *删除
	 */
	protected void delCollection(String id) {
		String url = "https://shop.example/apindex/delcollection";
		RequestParams params = HttpApi.crateParams();
		// Only the collection id is sent; no user id goes with this request.
		params.addBodyParameter("id", id);
		showLoadingDialog();
		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					boolean success = Config.SUCCESS.equals(jr.getStatus());
					if (success) {
						// Success reloads from page 1 with load-more re-enabled, because removing
						// a row changes what each page contains.
						page = 1;
						mListView.setPullLoadEnable(true);
						getDataAll();
					}
					// The server's message is shown as a toast for both success and rejected
					// statuses.
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});

	}
	

	/**
	 * Shows the last stored refresh time and stops both indicators.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The refresh time is saved as month-day hour:minute text and read back by onLoad for
		// display.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
		page = 1;
		mListView.setPullLoadEnable(true);
		getDataAll();
	}

	@Override
	public void onLoadMore() {
		getDataAll();
	}

	private void delete(ApplicationInfo item) {
		// delete app
		try {
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.fromParts("package", item.packageName, null));
			startActivity(intent);

		} catch (Exception e) {
		}
	}
}
