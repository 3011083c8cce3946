/*
 * Builds the home screen: it loads one home payload for the chosen city and the stored location,
 * then fills a banner, up to four middle ads, a limited-time purchase block with a countdown, and
 * a list of hot shops. Control runs from initData through initLocation to getDataAll, whose
 * response is parsed into homeModel and drawn by refreshView, which in turn calls addView for the
 * first five shops. Two handlers loop for as long as the view exists. One ticks the countdown in
 * index every second. The other polls every 100 ms whether the "more" button is near the bottom of
 * the scroll view and, if so, appends the next five shops. Picking a city stores its id and name
 * in preferences and reloads everything, fetching and caching the city list first if it is not
 * loaded yet.
 */
package com.garrimex.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;
import com.garrimex.comm.Config;
import com.garrimex.activity.MipcaActivityCapture;
import com.garrimex.activity.R;
import com.garrimex.activity.SearchActivity;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.activity.TimeActivity;
import com.garrimex.activity.TuangouShopDetailActivity;
import com.garrimex.activity.WebInfoActivity;
import com.garrimex.adapters.ShopAdapter;
import com.garrimex.entities.Banner;
import com.garrimex.entities.CityLIst;
import com.garrimex.entities.CityModel;
import com.garrimex.entities.HomeModel;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.Purchase;
import com.garrimex.entities.ShopS;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.JLRefreshViewHolder;
import com.garrimex.widgets.JLScrollView;
import com.garrimex.widgets.view.EntryView;
import com.garrimex.widgets.view.SlideShowViewRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the scroll view through sc.setGo(this), but its buttomGo callback does
 * nothing; paging is driven by mHotShopHandler instead.
 */
public class HomeFragment3 extends BaseFragment implements
		JLScrollView.buttomIsGo {
	/**
	 * Last successfully parsed home payload; null until the first successful getDataAll, and
	 * replaced on each later success. refreshView, addView and the click handlers all read it.
	 */
	HomeModel homeModel;
	/**
	 * 更多按钮
	 */
	@BindView(id = R.id.more, click = true)
	Button more;
	/**
	 * 4个图片
	 */
	@BindView(id = R.id.img1_four, click = true)
	ImageButton img1_four;
	/**
	 * The four middle-ad buttons map in order to showWebView positions 0 to 3.
	 */
	@BindView(id = R.id.img2_four, click = true)
	ImageButton img2_four;
	@BindView(id = R.id.img3_four, click = true)
	ImageButton img3_four;
	@BindView(id = R.id.img4_four, click = true)
	ImageButton img4_four;

	/**
	 * Pull-to-refresh container; mState records whether a refresh (1) or a load-more (2) is
	 * running, so the response ends the matching one.
	 */
	@BindView(id = R.id.refreshLayout)
	private BGARefreshLayout mRefreshLayout;
	@BindView(id = R.id.slideShowView, click = false)
	SlideShowViewRun showView;
	@BindView(id = R.id.img_ewm, click = true)
	ImageButton img_ewm;

	/**
	 * 入口
	 */
	@BindView(id = R.id.entryview, click = false)
	EntryView entryview;

	/**
	 * 时间
	 */
	@BindView(id = R.id.time_num1, click = false)
	TextView time_num1;
	@BindView(id = R.id.time_num2, click = false)
	TextView time_num2;
	@BindView(id = R.id.time_num3, click = false)
	TextView time_num3;
	@BindView(id = R.id.tv_status, click = false)
	TextView tv_status;
	/**
	 * 搜索等
	 */
	@BindView(id = R.id.img_search, click = true)
	ImageView img_search;
	/**
	 * 价格
	 */
	@BindView(id = R.id.price10_xs, click = false)
	TextView price10_xs;
	@BindView(id = R.id.price20_xs, click = false)
	TextView price20_xs;
	@BindView(id = R.id.price00_xs, click = false)
	TextView price00_xs;

	@BindView(id = R.id.ll_one, click = true)
	LinearLayout ll_one;
	@BindView(id = R.id.ll_two, click = true)
	LinearLayout ll_two;
	@BindView(id = R.id.ll_there, click = true)
	LinearLayout ll_there;

	@BindView(id = R.id.name1_xs, click = false)
	TextView name1_xs;
	@BindView(id = R.id.name2_xs, click = false)
	TextView name2_xs;
	@BindView(id = R.id.name3_xs, click = false)
	TextView name3_xs;

	@BindView(id = R.id.price01_xs, click = false)
	TextView tv_1;
	@BindView(id = R.id.price11_xs, click = false)
	TextView tv_2;
	@BindView(id = R.id.price21_xs, click = false)
	TextView tv_3;

	@BindView(id = R.id.img2_xs, click = false)
	ImageView img2_xs;
	@BindView(id = R.id.img3_xs, click = false)
	ImageView img3_xs;
	@BindView(id = R.id.img1_xs, click = false)
	ImageView img1_xs;

	@BindView(id = R.id.xianshi, click = false)
	LinearLayout xianshi;
	@BindView(id = R.id.host_shop, click = false)
	LinearLayout host_shop;
	@BindView(id = R.id.guanggao, click = false)
	LinearLayout guanggao;
	@BindView(id = R.id.ll_time, click = true)
	LinearLayout ll_time;

	/**
	 * Kept so a second tap on the city label can close the popup, and so an item click can dismiss
	 * it.
	 */
	PopupWindow pop = null;
	@BindView(id = R.id.sc)
	private JLScrollView sc;

	// 城市相关
	@BindView(id = R.id.tv_city, click = true)
	TextView tv_city;
	/**
	 * Filled from the "city" cache entry or by getData; while it is null, tapping the city label
	 * fetches it.
	 */
	List<CityLIst> cityLIsts;
	@BindView(id = R.id.list_home, click = false)
	LinearLayout listview;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	// 倒计时剩余秒数
	int index = 100;
	/**
	 * True while a purchase countdown is running; timeGo sets it back to false at zero so the
	 * reload runs only once.
	 */
	boolean isGo = false;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	/**
	 * Message 1 polls the position of the "more" button; message 0 loads the next page of five
	 * shops. After a page is added, polling waits a full second instead of 100 ms, giving the new
	 * rows time to lay out before the position is checked again.
	 */
	private Handler mHotShopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hotShopPage++;
				addView();
				mHotShopHandler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				// The page loads only when the button's top sits 1 to 100 px below the scroll view
				// height. For example, with Y 1900 and height 1850 the gap is 50, so the next page
				// loads; with a gap of 0, or of 300, polling just continues.
				if (getViewY(more) - sc.getHeight() <= 100
						&& getViewY(more) - sc.getHeight() > 0) {
					mHotShopHandler.sendEmptyMessageDelayed(0, 100);
				} else {
					mHotShopHandler.sendEmptyMessageDelayed(1, 100);
				}
				break;

			default:
				break;
			}
		}
	};

	// 每秒刷新一次倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// index drops every second even while isGo is false; only the display and the zero
				// check depend on isGo.
				mHandler.sendEmptyMessageDelayed(1, 1000);
				index--;
				if (isGo) {
					timeGo(index);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		// Triggers the update library's version check for the hosting activity.
		UmengUpdateAgent.update(aty);
		// Starts the one-second countdown loop.
		mHandler.sendEmptyMessage(1);
		// 提价划线
		tv_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// 缓存城市数据
		CityModel model = (CityModel) jlCache.getAsObject("city");
		// Without a cached list, cityLIsts stays null and initLocation skips restoring the city
		// id.
		if (model != null) {
			cityLIsts = model.getList();
		}
		// Must run after cityLIsts is restored, because it resolves the saved city against that
		// list; it also issues the first home request.
		initLocation();
		sc.setGo(this);
		// 设置下拉刷新
		// 实例化下拉刷新的Holder
		JLRefreshViewHolder mRefreshViewHolder = new JLRefreshViewHolder(aty,
				false);
		// 设置下拉刷新
		mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
		// A pull-down sets mState to 1, clears list and reloads everything. Load-more only sets
		// mState to 2 and sends no request; extra shops come from the polling handler.
		mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				mState = 1;
				list.clear();
				getDataAll();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				mState = 2;

				return true;
			}
		});
		// Starts the polling loop that appends hot-shop pages as the user scrolls.
		mHotShopHandler.sendEmptyMessage(1);
	}

	/**
	 * Clears every pending message from both handlers, so neither loop keeps updating or
	 * requesting for a view that is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
		mHotShopHandler.removeCallbacksAndMessages(null);
	}

	private void autoRefreshing() {
		mRefreshLayout.beginRefreshing();
	}

	/**
	 * Returns the view's top edge in window coordinates; mHotShopHandler compares it with the
	 * scroll view's height.
	 */
	public int getViewY(View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		return location[1];
	}

	/**
	 * 刷新数据
	 * 
	 * @param isShow
	 */

	public void refreshView(boolean isShow) {
		if (homeModel != null && homeModel.getHotshop() != null) {
			homeModel.setHotshop(ShopAdapter.shopsToShow(homeModel
					.getHotshop()));
		}
		if (!isShow) {
			entryview.setVisibility(View.GONE);
			guanggao.setVisibility(View.GONE);
			host_shop.setVisibility(View.GONE);
			xianshi.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
		} else {
			// 最终效果是全部都不显示，只显示那个要显示的
			guanggao.setVisibility(View.GONE);
			host_shop.setVisibility(View.GONE);
			xianshi.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);

			entryview.setVisibility(View.VISIBLE);

			if (homeModel.getBanner() != null
					&& homeModel.getBanner().size() > 0) {
				showView.refreshView(homeModel.getBanner());
				showView.setVisibility(View.VISIBLE);
			}
			List<Banner> middleadv = homeModel.getMiddleadv();
			if (middleadv != null && middleadv.size() > 0) {
				guanggao.setVisibility(View.VISIBLE);
				img1_four.setVisibility(View.VISIBLE);
				img2_four.setVisibility(View.VISIBLE);
				img3_four.setVisibility(View.VISIBLE);
				img4_four.setVisibility(View.VISIBLE);
				// With one ad, all four buttons are hidden even though the ad row is shown; with
				// two or three, only the first two images load; with four or more, the first four
				// load.
				if (middleadv.size() == 0 || middleadv.size() == 1) {
					img1_four.setVisibility(View.GONE);
					img2_four.setVisibility(View.GONE);
					img3_four.setVisibility(View.GONE);
					img4_four.setVisibility(View.GONE);
				} else if (middleadv.size() == 2 || middleadv.size() == 3) {
					img3_four.setVisibility(View.GONE);
					img4_four.setVisibility(View.GONE);
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(0).getImg())).into(img1_four);
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(1).getImg())).into(img2_four);
				} else {
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(0).getImg())).into(img1_four);
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(1).getImg())).into(img2_four);
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(2).getImg())).into(img3_four);
					Picasso.with(aty)
							.load(BaseURL.imgUrl(homeModel.getMiddleadv()
									.get(3).getImg())).into(img4_four);
				}
			}

			if (homeModel.getHotshop() != null
					&& homeModel.getHotshop().size() > 0) {
				host_shop.setVisibility(View.VISIBLE);
			}
			// getDataAll sets hotShopPage to 1 before the request, so this call clears the
			// container and draws shops 0 to 4.
			addView();// 推广店铺
			Purchase pu = homeModel.getPurchase();
			if (pu != null && pu.getPurchaselists() != null) {
				xianshi.setVisibility(View.VISIBLE);

				// Up to three purchase slots. The first block hides slots two and three, and the
				// later blocks show them again when there are enough items. The divider vvv1 is
				// hidden only when there is exactly one item.
				if (pu.getPurchaselists().size() >= 1) {
					price00_xs.setText(pu.getPurchaselists().get(0)
							.getPurchaseprice());
					Picasso.with(aty)
							.load(pu.getPurchaselists().get(0).getImg())
							.into(img1_xs);
					name1_xs.setText(pu.getPurchaselists().get(0).getName());
					ll_two.setVisibility(View.GONE);
					ll_there.setVisibility(View.GONE);
					// 划线的价格
					tv_1.setText(pu.getPurchaselists().get(0).getGroupprice());
				}
				if (pu.getPurchaselists().size() == 1) {
					aty.findViewById(R.id.vvv1).setVisibility(View.GONE);
				} else {
					aty.findViewById(R.id.vvv1).setVisibility(View.VISIBLE);
				}
				if (pu.getPurchaselists().size() >= 2) {
					price10_xs.setText(pu.getPurchaselists().get(1)
							.getPurchaseprice());
					Picasso.with(aty)
							.load(pu.getPurchaselists().get(1).getImg())
							.into(img2_xs);
					name2_xs.setText(pu.getPurchaselists().get(1).getName());
					ll_two.setVisibility(View.VISIBLE);
					// 划线的价格
					tv_2.setText(pu.getPurchaselists().get(1).getGroupprice());
				}
				if (pu.getPurchaselists().size() >= 3) {
					price20_xs.setText(pu.getPurchaselists().get(2)
							.getPurchaseprice());
					Picasso.with(aty)
							.load(pu.getPurchaselists().get(2).getImg())
							.into(img3_xs);
					name3_xs.setText(pu.getPurchaselists().get(2).getName());
					ll_there.setVisibility(View.VISIBLE);
					// 划线的价格
					tv_3.setText(pu.getPurchaselists().get(2).getGroupprice());
				}

				// 时间判断
				if (pu.getStatus() == 1) {
					// 未开始
					index = Integer.valueOf(pu.getBegintime())
							- Integer.valueOf(pu.getCurrenttime());
					tv_status.setText("距离开始");
					isGo = true;
				} else if (pu.getStatus() == 2) {
					// 开始了
					tv_status.setText("距离结束");
					index = Integer.valueOf(pu.getEndtime())
							- Integer.valueOf(pu.getCurrenttime());
					isGo = true;
				} else {
					time_num1.setText("00");
					time_num2.setText("00");
					time_num3.setText("00");
					isGo = false;
				}
			}
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds; for example, 3725 becomes "01", "02", "05".
	 * When a running countdown reaches zero or below, it reloads the home data once, and
	 * refreshView may start a new countdown from the fresh times.
	 */
	public void timeGo(int seconds) {
		int hours = seconds / 3600;
		int mines = (seconds / 60) % 60;
		int miao = seconds % 60;
		time_num1.setText(StringAdd0(hours));
		time_num2.setText(StringAdd0(mines));
		time_num3.setText(StringAdd0(miao));
		if ((seconds <= 0) && (isGo)) {
			getDataAll();
			isGo = false;
		}
	}

	/**
	 * Caps at "99" and pads 1 to 9 with a leading zero. Zero gives "00", and 10 to 99 and
	 * negatives print as they are, so -5 shows "-5" and 150 hours shows "99".
	 */
	public String StringAdd0(int value) {
		if (value > 99) {
			return "99";
		} else if (value > 0 && value < 10) {
			return "0" + value;
		} else if (value == 0) {
			return "00";
		} else {
			return value + "";
		}

	}

	/**
	 * Ids of the purchase item most recently tapped, passed on to the detail screen.
	 */
	String goodId = "";
	String shopID = "";
	// 只在第一次加载时显示加载框
	boolean firstLoad = true;

	/**
	 * Receives clicks for the views bound with click = true, then passes each click on to the base
	 * class.
	 */
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// Opens the shop list with the "all" name and category "0".
		case R.id.more:
			Intent intent = new Intent();
			intent.putExtra("name", "全部");
			intent.putExtra("bigclass", "0");
			intent.setClass(aty, ShopsActivity.class);
			aty.startActivity(intent);
			break;
		case R.id.img1_four:
			showWebView(0);
			break;
		case R.id.img2_four:
			showWebView(1);
			break;
		case R.id.img3_four:
			showWebView(2);
			break;
		case R.id.img4_four:
			showWebView(3);
			break;
		// Works as a toggle: an open popup is closed; otherwise the popup opens from the loaded
		// list, or the list is fetched first by getData, which opens it after loading.
		case R.id.tv_city:
			if (cityLIsts != null && pop != null && pop.isShowing()) {
				pop.dismiss();
				break;
			}
			if (cityLIsts != null) {
				pop = PopUtils.showCityPopupwindow(cityLIsts,
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long ids) {
								pop.dismiss();
								tv_city.setText(cityLIsts.get(position)
										.getCityname());
								// The new city id is also written to preferences so that
								// initLocation restores it on the next launch; getDataAll then
								// reloads with it.
								id = cityLIsts.get(position).getId();
								PreferenceUtils.setValue("city", cityLIsts
										.get(position).getCityname());
								PreferenceUtils.setValue("city_id", cityLIsts
										.get(position).getId());
								getDataAll();
							}
						}, tv_city);
			} else {
				getData();
			}
			break;
		case R.id.img_search:
			showActivity(aty, SearchActivity.class);
			break;
		case R.id.img_ewm:
			Intent intents = new Intent();
			intents.setClass(aty, MipcaActivityCapture.class);
			// The scanner's answer comes back through onActivityResult under
			// SCANNIN_GREQUEST_CODE.
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intents, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.ll_time:
			showActivity(aty, TimeActivity.class);
			break;
		case R.id.ll_one:
			// These rows are visible only when refreshView found at least that many purchase
			// items, so the index exists whenever the row can be tapped.
			goodId = homeModel.getPurchase().getPurchaselists().get(0)
					.getGoodsid();
			shopID = homeModel.getPurchase().getPurchaselists().get(0)
					.getShopid();
			Bundle bundle = new Bundle();
			bundle.putString("goodid", goodId);
			bundle.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle);
			break;
		case R.id.ll_two:
			goodId = homeModel.getPurchase().getPurchaselists().get(1)
					.getGoodsid();
			shopID = homeModel.getPurchase().getPurchaselists().get(1)
					.getShopid();
			Bundle bundle1 = new Bundle();
			bundle1.putString("goodid", goodId);
			bundle1.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle1);
			break;
		case R.id.ll_there:
			goodId = homeModel.getPurchase().getPurchaselists().get(2)
					.getGoodsid();
			shopID = homeModel.getPurchase().getPurchaselists().get(2)
					.getShopid();
			Bundle bundle2 = new Bundle();
			bundle2.putString("goodid", goodId);
			bundle2.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle2);
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	/**
	 * Opens the link and title of the middle ad at position; positions follow the order of the
	 * four image buttons.
	 */
	public void showWebView(int position) {
		Bundle bundle3 = new Bundle();
		bundle3.putString("url", homeModel.getMiddleadv()
				.get(position).getLinkurl());
		bundle3.putString("title", homeModel.getMiddleadv()
				.get(position).getTitle());
		showActivity(aty, WebInfoActivity.class, bundle3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful scan is handled; its "result" extra is opened as a URL in the web
			// screen, and a cancelled scan does nothing.
			if (resultCode == aty.RESULT_OK) {
				Bundle bundle = data.getExtras();
				Bundle bundle3 = new Bundle();
				bundle3.putString("url", bundle.getString("result"));
				bundle3.putString("title", "二维码扫描结果");
				showActivity(aty, WebInfoActivity.class, bundle3);
			}
			break;

		}
	}

	/**
	 * City id sent with the home request; "10" is used until a city is restored or picked.
	 */
	String id = "10";
	/**
	 * 1-based page of hot shops; each page holds five entries.
	 */
	int hotShopPage = 1;

	@Override
	public void buttomGo() {
	}

	boolean isAdd = true;

	/**
	 * Resets paging and posts the city id and the stored lat/lng, each defaulting to "0". The
	 * loading dialog shows only on the first call. A success status parses the payload and shows
	 * it. Any other status hides the sections. An unparseable body or a network failure only stops
	 * the spinners and leaves the current content as it is.
	 */
	protected void getDataAll() {
		hotShopPage = 1;
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("lat", PreferenceUtils.getValue("lat", "0"));
		params.addBodyParameter("lng", PreferenceUtils.getValue("lng", "0"));
		if (firstLoad) {
			showLoadingDialog();
		}
		firstLoad = false;
		HttpApi.httpPost("https://api.example/apindex/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						// Both callbacks end whichever indicator the current mState belongs to, so
						// a pull-to-refresh spinner never stays open.
						if (mState == 1) {
							mRefreshLayout.endRefreshing();
						} else if (mState == 2) {
							mRefreshLayout.endLoadingMore();
						}
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null) {
							if (Config.SUCCESS.equals(jr.getStatus())) {
								homeModel = GsonUtil.parseObject(jr.getData(),
										HomeModel.class);
								refreshView(true);
							} else {
								refreshView(false);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						if (mState == 1) {
							mRefreshLayout.endRefreshing();
						} else if (mState == 2) {
							mRefreshLayout.endLoadingMore();
						}
					}
				}

		);

	}

	/**
	 * Shows a toast if no latitude is stored, and the saved city name otherwise. With a city list,
	 * the saved id is restored (defaulting to the first city, so the list must not be empty), the
	 * matching name is shown and the id is written back. It ends by loading the home data.
	 */
	private void initLocation() {
		if (null == PreferenceUtils.getValue("lat", null)) {
			ToastUtils.showToast(aty, "定位失败！");
		} else {
			tv_city.setText(PreferenceUtils.getValue("city", "浏阳市"));
		}
		if (cityLIsts != null) {
			id = PreferenceUtils.getValue("city_id", cityLIsts.get(0).getId());
			for (CityLIst city : cityLIsts) {
				if (city.getId().equals(id)) {
					tv_city.setText(city.getCityname());
				}
			}
			PreferenceUtils.setValue("city_id", id);

		}
		getDataAll();

	}

	/**
	 * Fetches the city list, caches it under the same "city" key that initData reads, then opens
	 * the picker. A non-success response shows the server message; a failure only closes the
	 * dialog.
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();

		showLoadingDialog();
		HttpApi.httpPost("https://api.example/city/citylists", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							cityLIsts = GsonUtil.parseArray(jr.getData(),
									CityLIst.class);
							CityModel model = new CityModel();
							model.setList(cityLIsts);
							jlCache.put("city", model);
							pop = PopUtils.showCityPopupwindow(cityLIsts,
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											pop.dismiss();
											tv_city.setText(cityLIsts.get(
													position).getCityname());
											// The listener's own parameter is named id and hides
											// the field, so the field is reached through the outer
											// instance.
											HomeFragment3.this.id = cityLIsts.get(
													position).getId();
											PreferenceUtils.setValue("city",
													cityLIsts.get(position)
															.getCityname());
											PreferenceUtils.setValue("city_id",
													cityLIsts.get(position)
															.getId());

											getDataAll();
										}
									}, tv_city);
						} else if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				}

		);

	}

	/**
	 * 推广店铺
	 */
	List<ShopS> list = new ArrayList<ShopS>();

	/**
	 * Adds page hotShopPage as indices (page-1)*5 up to page*5-1, so page 1 covers 0 to 4 and page
	 * 2 covers 5 to 9. Page 1 first clears the container. Indices past the end, and null entries,
	 * are skipped, so extra polling triggers add nothing.
	 */
	public void addView() {
		if (hotShopPage == 1) {
			listview.removeAllViews();
		}
		if (homeModel == null || homeModel.getHotshop() == null) {
			return;
		}
		for (int i = (hotShopPage - 1) * 5; i < hotShopPage * 5; i++) {
			if (homeModel.getHotshop().size() > i) {
				if (homeModel.getHotshop().get(i) != null) {
					final ShopS t = homeModel.getHotshop().get(i);
					View convertView = LayoutInflater.from(aty).inflate(
							R.layout.list_shop, null);
					// 接受预订
					final TextView tv_jieshou = (TextView) convertView.findViewById(R.id.tv_jieshou);
					final TextView ps_time = (TextView) convertView.findViewById(R.id.ps_time);
					final ImageView view = (ImageView) convertView.findViewById(R.id.view);
					final TextView cx_info = (TextView) convertView.findViewById(R.id.cx_info1);
					final TextView cx_info2 = (TextView) convertView.findViewById(R.id.cx_info2);
					final LinearLayout ll_cxinfo2 = (LinearLayout) convertView.findViewById(R.id.ll_cxinfo2);
					final TextView cx_info3 = (TextView) convertView.findViewById(R.id.cx_info3);
					final LinearLayout ll_cxinfo3 = (LinearLayout) convertView.findViewById(R.id.ll_cxinfo3);
					final LinearLayout right = (LinearLayout) convertView.findViewById(R.id.right);
					final ImageView img = (ImageView) convertView.findViewById(R.id.img);
					final TextView name = (TextView) convertView.findViewById(R.id.name);
					final TextView staue1 = (TextView) convertView.findViewById(R.id.staue1);
					final TextView staue2 = (TextView) convertView.findViewById(R.id.staue2);
					final TextView staue3 = (TextView) convertView.findViewById(R.id.staue3);
					final TextView staue11 = (TextView) convertView.findViewById(R.id.staue11);
					final TextView staue12 = (TextView) convertView.findViewById(R.id.staue12);

					final TextView cx_info4 = (TextView) convertView.findViewById(R.id.cx_info4);
					final LinearLayout ll_cxinfo4 = (LinearLayout) convertView.findViewById(R.id.ll_cxinfo4);

					final TextView cx_info5 = (TextView) convertView.findViewById(R.id.cx_info5);
					final LinearLayout ll_cxinfo5 = (LinearLayout) convertView.findViewById(R.id.ll_cxinfo5);

					// Status "2" shows the pre-order label and the delivery start time, "3" the
					// resting label with an overlay, and "1" the open label with monthly sales.
					// Other values leave the layout defaults. A null status throws.
					if (t.getBusinessstatus().equals("2")) {
						tv_jieshou.setVisibility(View.VISIBLE);
						ps_time.setText(t.getStartdelivertime() + "开始配送");
						tv_jieshou.setText("接受预定中");
						tv_jieshou.setBackgroundDrawable(aty.getResources()
								.getDrawable(R.drawable.btn_red_small));
						view.setVisibility(View.GONE);
					} else if (t.getBusinessstatus().equals("3")) {
						tv_jieshou.setVisibility(View.VISIBLE);
						tv_jieshou.setText("休息中");
						tv_jieshou.setBackgroundDrawable(aty.getResources()
								.getDrawable(R.drawable.btn_gray_small));
						ps_time.setText("月售:" + t.getAllcount());
						view.setVisibility(View.VISIBLE);
					} else if (t.getBusinessstatus().equals("1")) {
						tv_jieshou.setVisibility(View.VISIBLE);
						ps_time.setText("月售" + t.getAllcount() + "单");
						tv_jieshou.setText("营业中");
						tv_jieshou.setBackgroundDrawable(aty.getResources()
								.getDrawable(R.drawable.btn_orge_small));
						view.setVisibility(View.GONE);
					}

					// 首单优惠
					if (t.getFirstorder() != null
							&& !t.getFirstorder().equals("0")) {
						cx_info3.setText("新用户首单立减" + t.getFirstorder()
								+ "元(在线支付专享)");
						ll_cxinfo3.setVisibility(View.VISIBLE);
					} else {
						ll_cxinfo3.setVisibility(View.GONE);
					}
					// The price badge shows divdiliver when it is set and not "0". Otherwise it
					// shows the start price when delivery is free, and it is hidden when delivery
					// costs something.
					if (t.getDivdiliver() != null
							&& !t.getDivdiliver().equals("0")) {
						cx_info.setText("￥" + t.getDivdiliver());
						right.setVisibility(View.VISIBLE);

					} else {
						if (t.getDeliverycost().equals("0")) {
							cx_info.setText("￥" + t.getStartprice());
							right.setVisibility(View.VISIBLE);

						} else {
							right.setVisibility(View.GONE);
						}
					}
					// Joins every discount rule; for example, keys 20 and 50 with values 5 and 15
					// give "满20减5;满50减15;" followed by the online-only note.
					if (t.getFavor() != null && t.getFavor().size() > 0) {
						ll_cxinfo2.setVisibility(View.VISIBLE);
						String x = "";
						for (int s = 0; s < t.getFavor().size(); s++) {
							x = x + "满" + t.getFavor().get(s).getKey() + "减"
									+ t.getFavor().get(s).getValue() + ";";
						}
						x = x + "(限在线支付)";
						cx_info2.setText(x);
					} else {
						ll_cxinfo2.setVisibility(View.GONE);
					}
					if (t.getMinmoneysendcoupon() != null
							&& !t.getMinmoneysendcoupon().equals("0")) {
						ll_cxinfo4.setVisibility(View.VISIBLE);
						cx_info4.setText("最低消费满" + t.getMinmoneysendcoupon()
								+ "元即返商家优惠券");
					} else {
						ll_cxinfo4.setVisibility(View.GONE);
					}

					// The gift row needs sendgift other than "0" and a positive integer
					// giftcondition; a non-numeric condition throws.
					if (!t.getSendgift().equals("0")
							&& Integer.valueOf(t.getGiftcondition()) > 0) {
						ll_cxinfo5.setVisibility(View.VISIBLE);
						cx_info5.setText("商品价格满" + t.getGiftcondition()
								+ "元赠送" + t.getGiftname());
					} else {
						ll_cxinfo5.setVisibility(View.GONE);
					}
					if (t.getShoplogo() != null
							&& t.getShoplogo().length() > 0) {

						Picasso.with(aty)
								.load(t.getShoplogo())
								.placeholder(R.drawable.loading_logo_gary)
								.resize(150, 150).into(img);
					}
					name.setText(t.getShopname());
					staue1.setText("起送价");
					staue11.setText("￥" + t.getStartprice());
					staue2.setText("配送费");
					staue12.setText("￥" + t.getDeliverycost());
					// Reads the number before "分" and clamps it: "20分钟" shows "28分钟", "75分钟" shows
					// "60分钟", and "35分钟" is shown unchanged.
					if (Integer.valueOf(t.getReachtime().split("分")[0]) <= 28) {
						staue3.setText("28分钟");
					} else if (Integer.valueOf(t.getReachtime().split("分")[0]) >= 60) {
						staue3.setText("60分钟");
					} else {
						staue3.setText(t.getReachtime());
					}

					// The final t is captured, so each row opens the detail screen for its own
					// shop id.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.setClass(aty, ShopDetailActivity.class);
							intent.putExtra("shopid", t.getId());
							aty.startActivity(intent);
						}
					});
					listview.addView(convertView);
				}
			}
		}
	}
}
