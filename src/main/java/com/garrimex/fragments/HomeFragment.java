/*
 * Drives the app's home screen. It picks a city from the device location or a saved city id, posts
 * it with the coordinates to the index endpoint, and fills the banner, up to four middle ads, hot
 * shops and up to three group-buy deals from the parsed HomeModel. A Handler ticks once a second
 * through the shared index and isGo fields to count down to a deal's start or end, and reloads the
 * page when it reaches zero. Taps on the city label, ads, deals, search, scanner and time views
 * open popups or other activities, and pull-to-refresh reloads the same data.
 */
package com.garrimex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.MipcaActivityCapture;
import com.garrimex.activity.R;
import com.garrimex.activity.SearchActivity;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.activity.TimeActivity;
import com.garrimex.activity.TuangouShopDetailActivity;
import com.garrimex.activity.WebInfoActivity;
import com.garrimex.adapters.ShopAdapter;
import com.garrimex.app.MainApp;
import com.garrimex.entities.Banner;
import com.garrimex.entities.CityLIst;
import com.garrimex.entities.CityModel;
import com.garrimex.entities.HomeModel;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.Location;
import com.garrimex.entities.Purchase;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.JLListView;
import com.garrimex.widgets.pull.PullToRefreshLayout;
import com.garrimex.widgets.view.EntryView;
import com.garrimex.widgets.view.SlideShowViewRun;

import java.util.List;

/**
 * Registers itself as the refresh listener in initData, so a pull-down gesture ends up in
 * onRefresh.
 */
public class HomeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
	/**
	 * Request code passed to the scanner activity and matched again in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@BindView(id = R.id.slideShowView, click = false)
	SlideShowViewRun showView;
	@BindView(id = R.id.entryview, click = false)
	EntryView entryview;
	@BindView(id = R.id.guanggao, click = false)
	LinearLayout guanggao;
	@BindView(id = R.id.host_shop, click = false)
	LinearLayout host_shop;
	@BindView(id = R.id.list_home, click = false)
	JLListView listview;
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(id = R.id.xianshi, click = false)
	LinearLayout xianshi;
	@BindView(id = R.id.img_ewm,click = true)
	ImageButton img_ewm;
	@BindView(id = R.id.time_num1,click = false)
	TextView time_num1;
	@BindView(id = R.id.time_num2,click = false)
	TextView time_num2;
	@BindView(id = R.id.time_num3,click = false)
	TextView time_num3;
	@BindView(id = R.id.img1_four,click = true)
	ImageButton img1_four;
	@BindView(id = R.id.img2_four,click = true)
	ImageButton img2_four;
	@BindView(id = R.id.img3_four,click = true)
	ImageButton img3_four;
	@BindView(id = R.id.img4_four,click = true)
	ImageButton img4_four;
	@BindView(id = R.id.price01_xs,click = false)
	TextView tv_1;
	@BindView(id = R.id.price11_xs,click =false)
	TextView tv_2;
	@BindView(id = R.id.price21_xs,click = false)
	TextView tv_3;
	@BindView(id = R.id.tv_status,click = false)
	TextView tv_status;
	@BindView(id = R.id.img_search,click = true)
	ImageView img_search;
	@BindView(id = R.id.ll_time,click = true)
	LinearLayout ll_time;
	@BindView(id = R.id.ll_one,click = true)
	LinearLayout ll_one;
	@BindView(id = R.id.ll_two,click = true)
	LinearLayout ll_two;
	@BindView(id = R.id.ll_there,click = true)
	LinearLayout ll_there;
	@BindView(id = R.id.img1_xs,click = false)
	ImageView img1_xs;
	@BindView(id = R.id.img2_xs,click = false)
	ImageView img2_xs;
	@BindView(id = R.id.img3_xs,click = false)
	ImageView img3_xs;
	@BindView(id = R.id.price00_xs,click = false)
	TextView price00_xs;
	@BindView(id = R.id.price10_xs,click = false)
	TextView price10_xs;
	@BindView(id = R.id.price20_xs,click = false)
	TextView price20_xs;
	@BindView(id = R.id.name1_xs,click = false)
	TextView name1_xs;
	@BindView(id = R.id.name2_xs,click = false)
	TextView name2_xs;
	@BindView(id = R.id.name3_xs,click = false)
	TextView name3_xs;
	@BindView(id = R.id.tv_city,click = true)
	TextView tv_city;
	ShopAdapter adapter;
	/**
	 * Kept in a field so a second tap on the city label can dismiss the popup, and so the item
	 * listeners can close it after a pick.
	 */
	PopupWindow pop = null;
	/**
	 * Comes from the "city" cache entry in initData or from getData; it stays null until one of
	 * them succeeds.
	 */
	List<CityLIst> cityLIsts;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
	/**
	 * Countdown seconds, lowered by one on every handler tick; refreshView resets it from the deal
	 * times before the countdown is shown.
	 */
	int index = 100;
	HomeModel homeModel;
	/**
	 * The countdown is drawn only while this is true; refreshView sets it for deal status 1 or 2,
	 * and timeGo clears it once it reaches zero.
	 */
	boolean isGo = false;
	/**
	 * City id posted to the index endpoint; it stays "10" until keepSavedCity or a city pick
	 * replaces it.
	 */
	String id = "10";
	/**
	 * Runs on the main thread. Each message 1 schedules the next one a second later before it
	 * lowers index, so the single message from initData becomes an endless once-a-second chain
	 * until onDestroyView clears it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mHandler.sendEmptyMessageDelayed(1, 1000);
				index--;
				if(isGo){
					timeGo(index);
				}
				break;
			}
		}
	};
	@Override
	protected void initData() {
		super.initData();
		// Starts the tick chain at once; while isGo is false, ticks only lower index and draw
		// nothing.
		mHandler.sendEmptyMessage(1);
		adapter = new ShopAdapter(aty);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent();
				intent.setClass(aty, ShopDetailActivity.class);
				// pos indexes the hot-shop list that refreshView gave the adapter, so positions
				// line up with homeModel's list.
				intent.putExtra("shopid", homeModel.getHotshop().get(pos).getId());
				aty.startActivity(intent);
			}
		});
		// setFlags replaces the paint's flags, so the struck-through group prices keep
		// anti-aliasing only because it is set here too.
		tv_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// A city list cached by an earlier getData lets the city popup open without a request, and
		// lets keepSavedCity run.
		CityModel model=(CityModel) jlCache.getAsObject("city");
		if(model!=null){
			cityLIsts=model.getList();
		}
		// initLocation issues the first data request, either right away or from a location
		// callback.
		initLocation();
		refresh_view.setOnRefreshListener(this);
		refresh_view.setLoadMore(false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the tick chain so timeGo no longer touches views after they are destroyed, and
		// stops location updates.
		mHandler.removeCallbacksAndMessages(null);
		LocationManager.create().stopLocation();
	}
	/**
	 * With isShow false every section is hidden; with true, homeModel must be non-null, because
	 * its getters are called without a check.
	 */
	public void refreshView(boolean isShow) {
		if(homeModel!=null){
			// The hot-shop list is swapped for what ShopAdapter.shopsToShow returns before the
			// adapter gets it, so list clicks and the adapter read the same list.
			homeModel.setHotshop(ShopAdapter.shopsToShow(homeModel.getHotshop()));
		}
		if(!isShow){
			entryview.setVisibility(View.GONE);
			guanggao.setVisibility(View.GONE);
			host_shop.setVisibility(View.GONE);
			xianshi.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
		}else{
			// All sections are hidden first, so a section left visible by an earlier load
			// disappears when the new data lacks it.
			entryview.setVisibility(View.GONE);
			guanggao.setVisibility(View.GONE);
			host_shop.setVisibility(View.GONE);
			xianshi.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
			entryview.setVisibility(View.VISIBLE);
			if(homeModel.getBanner()!=null&&homeModel.getBanner().size()>0){
				showView.refreshView(homeModel.getBanner());
				showView.setVisibility(View.VISIBLE);
			}
			List<Banner> middleadv=homeModel.getMiddleadv();
			if(middleadv!=null&&middleadv.size()>0){
				guanggao.setVisibility(View.VISIBLE);
				img1_four.setVisibility(View.VISIBLE);
				img2_four.setVisibility(View.VISIBLE);
				img3_four.setVisibility(View.VISIBLE);
				img4_four.setVisibility(View.VISIBLE);
				
				// Inside this branch the size is at least one: one entry hides all four buttons,
				// two or three show the first two, four or more show the first four, so a visible
				// button always has an entry for showWebView.
				if(middleadv.size()==0||middleadv.size()==1){//0，显示为空，1，显示为空
					img1_four.setVisibility(View.GONE);
					img2_four.setVisibility(View.GONE);
					img3_four.setVisibility(View.GONE);
					img4_four.setVisibility(View.GONE);
				}else if(middleadv.size()==3||middleadv.size()==2){//3，显示前二个，2，显示前二个
					img3_four.setVisibility(View.GONE);
					img4_four.setVisibility(View.GONE);
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(0).getImg()))
					.into(img1_four);
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(1).getImg()))
					.into(img2_four);
				}else{                                //>3
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(0).getImg()))
					.into(img1_four);
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(1).getImg()))
					.into(img2_four);
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(2).getImg()))
					.into(img3_four);
					Picasso.with(aty)
					.load(BaseURL.imgUrl(homeModel.getMiddleadv().get(3).getImg()))
					.into(img4_four);
				}
				
			}
			// The section shows only when there are shops, but the adapter gets the list either
			// way, so an empty or null list clears the old rows.
			if(homeModel.getHotshop()!=null&&homeModel.getHotshop().size()>0){
				host_shop.setVisibility(View.VISIBLE);
			}
			adapter.refresh(homeModel.getHotshop());
			Purchase pu=homeModel.getPurchase();
			// A purchase with a list shows the deal strip even if the list is empty, in which case
			// no slot is filled.
			if(pu!=null&&pu.getPurchaselists()!=null){
				xianshi.setVisibility(View.VISIBLE);
				// The first slot hides slots two and three; the checks below show them again only
				// when the list has that many entries, e.g. size 2 shows slots one and two.
				if(pu.getPurchaselists().size()>=1){
					price00_xs.setText(pu.getPurchaselists().get(0).getPurchaseprice());
					Picasso.with(aty)
					.load(pu.getPurchaselists().get(0).getImg())
					.into(img1_xs);
					name1_xs.setText(pu.getPurchaselists().get(0).getName());
					ll_two.setVisibility(View.GONE);
					ll_there.setVisibility(View.GONE);
					tv_1.setText(pu.getPurchaselists().get(0).getGroupprice());
				}
				// The vvv1 view is looked up through the activity and hidden only when exactly one
				// deal exists.
				if(pu.getPurchaselists().size()==1){
					aty.findViewById(R.id.vvv1).setVisibility(View.GONE);
				}else{
					aty.findViewById(R.id.vvv1).setVisibility(View.VISIBLE);
				}
				
				if(pu.getPurchaselists().size()>=2){
					price10_xs.setText(pu.getPurchaselists().get(1).getPurchaseprice());
					Picasso.with(aty)
					.load(pu.getPurchaselists().get(1).getImg())
					.into(img2_xs);
					name2_xs.setText(pu.getPurchaselists().get(1).getName());
					ll_two.setVisibility(View.VISIBLE);
					tv_2.setText(pu.getPurchaselists().get(1).getGroupprice());
				}
				
				if(pu.getPurchaselists().size()>=3){
					price20_xs.setText(pu.getPurchaselists().get(2).getPurchaseprice());
					Picasso.with(aty)
					.load(pu.getPurchaselists().get(2).getImg())
					.into(img3_xs);
					name3_xs.setText(pu.getPurchaselists().get(2).getName());
					ll_there.setVisibility(View.VISIBLE);
					tv_3.setText(pu.getPurchaselists().get(2).getGroupprice());
				}
				// Begin, end and current times are parsed as integers and subtracted, and timeGo
				// reads the result as seconds, e.g. begin 1000 and current 400 gives index 600, or
				// 00:10:00; a value that is not a whole number makes Integer.valueOf throw
				// NumberFormatException.
				if(pu.getStatus()==1){//距离开始
					index = Integer.valueOf(pu.getBegintime())-Integer.valueOf(pu.getCurrenttime());
					tv_status.setText("距离开始");
					isGo=true;
				}else if(pu.getStatus()==2){
					tv_status.setText("距离结束");
					index = Integer.valueOf(pu.getEndtime())-Integer.valueOf(pu.getCurrenttime());
					isGo = true;
				}else{
					time_num1.setText("00");
					time_num2.setText("00");
					time_num3.setText("00");
					isGo = false;
				}
			}
		}
		
	}
	/**
	 * Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5, shown as "01",
	 * "02", "05".
	 */
	public void timeGo(int time) {
		int hour = time / 3600;
		int mine = time / 60 % 60;
		int miao = time % 60;
		time_num1.setText(StringAdd0(hour));
		time_num2.setText(StringAdd0(mine));
		time_num3.setText(StringAdd0(miao));
		// At zero or below the page is reloaded once; clearing isGo stops repeat requests on later
		// ticks, and the reload's refreshView may start a new countdown.
		if(time<=0){
			if(isGo){
				getDataAll();
				isGo=false;
			}
		}
	}
	/**
	 * Caps at "99" and pads 1 to 9 with a leading zero; a negative number passes through
	 * unchanged, e.g. -3 gives "-3".
	 */
	public String StringAdd0(int num) {
		if (num > 99) {
			return "99";
		} else if (num > 0 && num < 10) {
			return "0" + num;
		} else if (num == 0) {
			return "00";
		} else {
			return num + "";
		}
	}
	/**
	 * Hold the goods and shop ids of the last tapped deal, and are passed to
	 * TuangouShopDetailActivity.
	 */
	String goodId="";
	String shopID="";
	@Override
	protected void widgetClick(View v) {
		switch(v.getId()){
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
		case R.id.tv_city:
			// Without a city list the tap loads one with getData, which opens the popup itself
			// once the list arrives.
			if(cityLIsts!=null){
				if (pop!=null&&pop.isShowing()) {
					pop.dismiss();
				}else{
					// A pick updates the label, the posted city id and both saved preferences,
					// then reloads the page for that city.
					pop=PopUtils.showCityPopupwindow(cityLIsts, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							pop.dismiss();
							tv_city.setText(cityLIsts.get(pos).getCityname());
							HomeFragment.this.id=cityLIsts.get(pos).getId();
							PreferenceUtils.setValue("city", cityLIsts.get(pos).getCityname());
							PreferenceUtils.setValue("city_id", cityLIsts.get(pos).getId());
							getDataAll();
						}
					}, tv_city);
				}
			}else{
				getData();
			}
			break;
		case R.id.img_search:
			showActivity(aty, SearchActivity.class);
	        break;
		case R.id.img_ewm:
			Intent intent = new Intent();
			intent.setClass(aty, MipcaActivityCapture.class);
			// CLEAR_TOP closes any activities above an existing scanner instance so the result
			// returns here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.ll_time:
			showActivity(aty, TimeActivity.class);
			break;
		case R.id.ll_one:
			// The deal slots read entries 0 to 2 of the purchase list; refreshView shows slots two
			// and three only when the list reaches that size.
			goodId=homeModel.getPurchase().getPurchaselists().get(0).getGoodsid();
			shopID=homeModel.getPurchase().getPurchaselists().get(0).getShopid();
			Bundle bundle = new Bundle();
			bundle.putString("goodid", goodId);
			bundle.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle);
			break;
		case R.id.ll_two:
			goodId=homeModel.getPurchase().getPurchaselists().get(1).getGoodsid();
			shopID=homeModel.getPurchase().getPurchaselists().get(1).getShopid();
			Bundle bundle1 = new Bundle();
			bundle1.putString("goodid", goodId);
			bundle1.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle1);
			break;
		case R.id.ll_there:
			goodId=homeModel.getPurchase().getPurchaselists().get(2).getGoodsid();
			shopID=homeModel.getPurchase().getPurchaselists().get(2).getShopid();
			Bundle bundle2 = new Bundle();
			bundle2.putString("goodid", goodId);
			bundle2.putString("shopid", shopID);
			showActivity(aty, TuangouShopDetailActivity.class, bundle2);
			break;
		}
		super.widgetClick(v);
	}
	/**
	 * i is the ad index, 0 to 3, matching the buttons that refreshView showed with images.
	 */
	public void showWebView(int i){
		Bundle bundle3 = new Bundle();
		bundle3.putString("url", homeModel.getMiddleadv().get(i).getLinkurl());
		bundle3.putString("title", homeModel.getMiddleadv().get(i).getTitle());
		showActivity(aty, WebInfoActivity.class,bundle3);
	}
	//扫描
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
            case SCANNIN_GREQUEST_CODE:  
                if (resultCode == Activity.RESULT_OK) {  
                    // The scanner puts its decoded text under "result", and that text opens as the
                    // url in WebInfoActivity.
                    Bundle bundle = data.getExtras();
                    Bundle bundle3 = new Bundle();
        			bundle3.putString("url", bundle.getString("result"));
        			bundle3.putString("title", "二维码扫描结果");
        			showActivity(aty, WebInfoActivity.class,bundle3);
                }
                break;  
        }
    }
	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("id", id);
		// Without a known user location, lat and lng are sent as empty strings, and only the city
		// id narrows the result.
		params.addBodyParameter("lat", MainApp.getUserLoc()!=null ? MainApp.getUserLoc().getLatitude()+"" : "");
		params.addBodyParameter("lng", MainApp.getUserLoc()!=null ? MainApp.getUserLoc().getLongitude()+"" : "");
		this.showLoadingDialog();
		HttpApi.httpPost("https://api.shop.example/apindex/index", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respInfo) {
				dismissLoadingDialog();
				// mState 2: load more, 1: pull down refresh
				if (mState == 2) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (mState == 1) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				String json = respInfo.result;
				LogUtils.i("CompanyDetailActivity", json);
				JsonResult jr = JsonResult.getJsonResult(json);
				// A null parse result leaves the page as it was; a non-success status hides every
				// section.
				if (jr != null) {
					if(Config.SUCCESS.equals(jr.getStatus())){
						homeModel=GsonUtil.parseObject(jr.getData(), HomeModel.class);
						refreshView(true);
					}else{
						refreshView(false);
					}
					
				}
			}
			@Override
			public void onFailure(HttpException excep, String error) {
				dismissLoadingDialog();
				refreshView(false);
				if (mState == 2) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else if (mState == 1) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		});
	}
	private void initLocation() {
		// Without a stored location, the screen waits for a location callback, and either callback
		// then loads the page.
		if(MainApp.getUserLoc()==null){
			LocationManager.create().init(aty);
			LocationManager.create().setJLAMapLocationResultListener(new LocationManager.JLAMapLocationResultListener() {
				@Override
				public void onLocationSuccess(AMapLocation amapLocation) {
					Double latitude = amapLocation.getLatitude();
					Double longitude = amapLocation.getLongitude();
					Location mLocation = new Location();
					mLocation.setLatitude(latitude);
					mLocation.setLongitude(longitude);
					String city=amapLocation.getCity();
					mLocation.setCity(city);
					mLocation.setLocCity(city);
					mLocation.setAddrStr(amapLocation.getAddress());
					// Storing the location in MainApp lets later getDataAll calls send
					// coordinates, and keeps the next visit from locating again.
					MainApp.setUserLoc(mLocation);
					tv_city.setText(amapLocation.getCity());
					PreferenceUtils.setValue("adress", amapLocation.getAddress());
					PreferenceUtils.setValue("city", amapLocation.getCity());
					PreferenceUtils.setValue("lat", latitude +"");
					PreferenceUtils.setValue("lng", longitude +"");
					// Location stops after the first fix, so the page loads once per located
					// position and not on each update.
					LocationManager.create().stopLocation();
					getDataAll();
				}
				@Override
				public void onLocationFailure(String errorMessage) {
					//定位失败后，传保存的城市Id，没有时传第一个城市Id
					keepSavedCity();
					getDataAll();
				}
			});
		}else{
			tv_city.setText(MainApp.getUserLoc().getCity());
		}
		// Runs on every path, so the posted id is the saved or first city even when the device
		// location picked the label.
		keepSavedCity();
		// With a stored location the page loads now; otherwise the location callbacks load it.
		if(MainApp.getUserLoc()!=null){
			getDataAll();
		}
	}
	/** The saved city (the list's first when none is saved) becomes the page's city and label. */
	private void keepSavedCity() {
		// Needs a non-empty list, since the first city's id is the default; e.g. with no saved id
		// and a first city of id "3", id becomes "3".
		if(cityLIsts!=null){
			id=PreferenceUtils.getValue("city_id", cityLIsts.get(0).getId());
			for(CityLIst city:cityLIsts){
				if(city.getId().equals(id)){
					tv_city.setText(city.getCityname());
				}
			}
			// Writing the id back stores the first city as the choice when none was saved.
			PreferenceUtils.setValue("city_id", id);
		}
	}
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		this.showLoadingDialog();
		HttpApi.httpPost("https://api.shop.example/city/citylists", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respInfo) {
				dismissLoadingDialog();
				String json = respInfo.result;
				LogUtils.i("CompanyDetailActivity", json);
				JsonResult jr = JsonResult.getJsonResult(json);
				if (jr != null) {
					if(Config.SUCCESS.equals(jr.getStatus())){
						// The new list is cached under "city" so later visits and keepSavedCity
						// can use it without this request.
						cityLIsts=GsonUtil.parseArray(jr.getData(), CityLIst.class);
						CityModel cityModel=new CityModel();
						cityModel.setList(cityLIsts);
						jlCache.put("city", cityModel);
						// Opens the city picker anchored to the label; a pick acts as it does in
						// widgetClick.
						pop=PopUtils.showCityPopupwindow(cityLIsts, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int pos, long id) {
								pop.dismiss();
								tv_city.setText(cityLIsts.get(pos).getCityname());
								HomeFragment.this.id=cityLIsts.get(pos).getId();
								PreferenceUtils.setValue("city", cityLIsts.get(pos).getCityname());
								PreferenceUtils.setValue("city_id", cityLIsts.get(pos).getId());
								getDataAll();
							}
						}, tv_city);
					}else{
						// A non-success status shows the server message and leaves cityLIsts as it
						// was.
						ToastUtils.showToast(aty, jr.getMsg());
					}
					
				}
			}
			@Override
			public void onFailure(HttpException excep, String error) {
				dismissLoadingDialog();
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// State 1 makes getDataAll end the pull-down refresh when the response or failure arrives.
		mState = 1;
		getDataAll();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// initData switches load-more off; this handler also uses state 1, so getDataAll ends it
		// with refreshFinish.
		mState = 1;
		getDataAll();
	}
	
}
