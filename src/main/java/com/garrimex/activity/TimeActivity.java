/*
 * Shows a timed flash sale as a paged list of items plus an hours/minutes/seconds countdown to the
 * sale's start or end. initData starts a once-per-second Handler tick and loads page one through
 * getDataAll. Each successful load stores the Purchase, merges its items through
 * handleResponseSuccessData and refreshView, and resets secondsLeft from the server times. The
 * tick decrements secondsLeft and, while isGo is set, timeGo renders it and reloads once it
 * reaches zero. A popup from the menu button toggles the user's start reminder through getData,
 * with isTixing tracking which way the next toggle goes.
 */
package com.garrimex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.TimeAadpter;
import com.garrimex.app.MainApp;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.Purchase;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.DateUtil;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(click = true, id = R.id.img_shouchang)
	ImageButton img_shouchang;
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(click = false, id = R.id.list)
	ListView list;
	@BindView(click = false, id = R.id.tv_timer)
	TextView tv_timer;
	@BindView(click = false, id = R.id.time_num1)
	TextView time_num1;
	@BindView(click = false, id = R.id.time_num2)
	TextView time_num2;
	@BindView(click = false, id = R.id.time_num3)
	TextView time_num3;

	TimeAadpter adapter;
	/**
	 * Next page to request; reset to 1 on pull-down refresh and advanced only when a load returns
	 * a full page of 10 items.
	 */
	int page = 1;
	/**
	 * True means the reminder is currently off, so the popup offers to turn it on and getData
	 * sends isremind=1; refreshView sets it from a server isremind of 0, and getData flips it
	 * after each successful toggle.
	 */
	boolean isTixing = false;
	List<Purchase.purchaseLists> purLists;
	/**
	 * Latest Purchase from a successful list load; null until then, which widgetClick checks
	 * before offering the reminder.
	 */
	Purchase purchase;
	PopupWindow window;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_times);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			// A non-zero backPressed stops timeGo from starting a reload when the countdown
			// reaches zero after the user has left.
			backPressed = 100;
			AtyManager.create().finishActivity();
			break;
		case R.id.img_shouchang:
			// The reminder menu is only offered before the sale opens (status 1); purchase is null
			// until the first list load succeeds, and there is no sale to be reminded of till then.
			if (purchase == null) {
				ToastUtils.showToast(aty,"没有抢购活动哟！");
				return;
			}
			if (purchase.getStatus() != 1) {
				ToastUtils.showToast(aty, "活动进行中或活动已结束了！");
				return;
			}
			if (AppUtils.isLogin()) {
				String st = "";
				// The label names the action the confirm button will take, not the current
				// reminder state.
				if (isTixing) {
					st = "开场提醒我";
				} else {
					st = "取消开场提醒";
				}
				window = PopUtils.initpopupWindowOneSelect(v, aty, st,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The toggle is only sent when the loaded sale has items.
								if (purLists.size() > 0) {
									getData();
								} else {
									ToastUtils.showToast(aty,"没有抢购活动哟！");
								}
								window.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								window.dismiss();
							}
						}, "");

			} else {
				ToastUtils.showToast(aty, "亲，你还没有登陆哦！");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the opposite of the current reminder state; if no uid is stored, userid defaults to
	 * "1".
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid",
				PreferenceUtils.getValue("uid", "1"));
		// 0关闭,1开启
		params.addBodyParameter("isremind", isTixing ? "1" : "0");
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/setOnOffRemind", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// isTixing flips only on a success status, but the server message is shown for any
				// reply that parses.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					isTixing = !isTixing;
				}
				if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The tick starts before any data arrives; secondsLeft counts down from its initial 100
		// unseen, because isGo stays false until a load sets a positive time.
		mHandler.sendEmptyMessage(1);
		refresh_view.setOnRefreshListener(this);
		// The list must exist before the first response, since handleResponseSuccessData adds into
		// it.
		purLists = new ArrayList<Purchase.purchaseLists>();
		tv_title.setText("限时抢购");
		img_shouchang.setVisibility(View.VISIBLE);
		img_shouchang.setImageDrawable(getResources().getDrawable(
				R.drawable.diandiandian));
		getDataAll();
	}

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		// City id defaults to 10, and the coordinates are sent empty when no user location is
		// known.
		params.addBodyParameter("id", PreferenceUtils.getValue("city_id", "10"));
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("lat", MainApp.getUserLoc() != null ? MainApp
				.getUserLoc().getLatitude() + "" : "");
		params.addBodyParameter("lng", MainApp.getUserLoc() != null ? MainApp
				.getUserLoc().getLongitude() + "" : "");
		if (AppUtils.isLogin()) {
			params.addBodyParameter("userid",
					PreferenceUtils.getValue("uid", ""));
		}
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/purchaselists", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							purchase = GsonUtil.parseObject(jr.getData(),
									Purchase.class);
							handleResponseSuccessData(purchase
									.getPurchaselists());
							// Status 1 counts to the start, status 2 to the end, and any other
							// status to nothing; e.g. begintime 1000 and currenttime 940 give
							// secondsLeft 60. The times are strings parsed as whole seconds.
							if (purchase.getStatus() == 1) {
								secondsLeft = Integer.valueOf(purchase.getBegintime())
										- Integer.valueOf(purchase
												.getCurrenttime());
							} else if (purchase.getStatus() == 2) {
								secondsLeft = Integer.valueOf(purchase.getEndtime())
										- Integer.valueOf(purchase
												.getCurrenttime());
							} else {
								secondsLeft = 0;
							}
							// With time remaining, the next tick renders the countdown; otherwise
							// the digits are set to 00 at once.
							if (secondsLeft > 0) {
								isGo = true;
							} else {
								// 时间到了
								timeGo(0);
							}
						} else {
							refresh_view.failFinish(mState);
							if (jr != null) {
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

	private void handleResponseSuccessData(List<Purchase.purchaseLists> datas) {
		// mState 1 is pull-down refresh and 2 is load-more; for other values, such as the first
		// load, neither finish call is made.
		if (mState == 1) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else if (mState == 2) {
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		// Page 1 replaces the list; later pages append to it.
		if (page == 1 && purLists != null) {
			purLists.clear();
		}
		purLists.addAll(datas);
		refreshView();
		// Ten items count as a full page: 10 items advance page for the next load-more, while
		// fewer on a load-more turn load-more off; e.g. 7 items on page 3 leave page at 3 and
		// disable it.
		if (datas.size() == 0 && mState == 2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (datas.size() < 10) {
			if (mState == 2) {
				refresh_view.setLoadMore(false);
				ToastUtils.showToast(aty, "数据已加载完毕！");
			}
		} else {
			page++;
		}
	}

	public void refreshView() {
		// The adapter is created on the first successful load; refreshView relies on purchase
		// having been set by that load.
		if (adapter == null) {
			adapter = new TimeAadpter(aty);
			list.setAdapter(adapter);
		}
		if (purchase.getStatus() == 1) {
			tv_timer.setText(DateUtil.formatS(purchase.getBegintime())
					+ "准时开抢");
		} else if (purchase.getStatus() == 2) {
			tv_timer.setText(DateUtil.formatS(purchase.getEndtime()) + "结束");
		} else {
			tv_timer.setText("活动已结束");
		}

		adapter.setStatus(purchase.getStatus());
		// The adapter gets the same start or end text that tv_timer shows.
		adapter.setTimes(tv_timer.getText().toString());
		adapter.refresh(purLists);
		if (AppUtils.isLogin()) {
			// 开提醒状态
			if (purchase.getIsremind() != null
					&& purchase.getIsremind().equals("0")) {
				isTixing = true;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		mState = 1;
		getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mState = 2;
		getDataAll();
	}

	// -------------改变页面数字----------
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The message re-posts itself every second for the whole life of the activity, so
				// secondsLeft keeps dropping even while isGo is false.
				mHandler.sendEmptyMessageDelayed(1, 1000);
				secondsLeft--;
				// The decremented value is shown and checked for zero only while isGo is set.
				if (isGo) {
					timeGo(secondsLeft);
				}
				break;

			default:
				break;
			}
		}
	};
	boolean isGo = false;

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the self-reposting loop stops with the activity.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Splits seconds into hours, minutes and seconds; e.g. 3725 gives 01, 02 and 05. Parts at or
	 * below zero are forced to 00, so a negative count such as -5 shows 00:00:00.
	 */
	public void timeGo(int seconds) {
		int hour = seconds / 3600;
		int mine = seconds / 60 % 60;

		int miao = seconds % 60;
		time_num1.setText(StringAdd0(hour));
		time_num2.setText(StringAdd0(mine));
		time_num3.setText(StringAdd0(miao));
		if (hour <= 0) {
			time_num1.setText("00");
		}
		if (mine <= 0) {
			time_num2.setText("00");
		}
		if (miao <= 0) {
			time_num3.setText("00");
		}
		// Clearing isGo after the reload means crossing zero triggers only one reload; the
		// reload's response sets isGo again if the new sale time is still ahead.
		if (seconds <= 0 && isGo && backPressed == 0) {
			// 时间到了
			getDataAll();
			isGo = false;
		}
	}

	int secondsLeft = 100;
	int backPressed=0;

	/**
	 * Two-digit formatting: 1 to 9 gain a leading zero, 0 becomes 00, values above 99 are capped
	 * at 99 (e.g. 150 hours shows 99), and 10 to 99 or negatives pass through unchanged.
	 */
	public String StringAdd0(int x) {
		if (x > 99) {
			return "99";
		} else if (x > 0 && x < 10) {
			return "0" + x;
		} else if (x == 0) {
			return "00";
		} else {
			return x + "";
		}

	}
}
