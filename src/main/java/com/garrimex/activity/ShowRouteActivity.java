/*
 * Shows a walking or driving route on a 2D AMap, from the device's current location to a
 * destination passed as "lat" and "lng" string extras. initData reads the destination and starts
 * LocationManager. The first successful fix builds fromAndTo, stops location updates and calls
 * setRoute, which picks walk or drive from the intent action and starts an asynchronous
 * RouteSearch query. The answer arrives in onWalkRouteSearched or onDriveRouteSearched, which draw
 * the first path, add one row per step and fill the distance and road summary. The map view is
 * kept in step with the activity through the forwarded lifecycle calls at the end.
 */
package com.garrimex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.map.AMapUtil;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.utils.ViewUtils;

import java.util.List;

/**
 * 畅游路线
 */
public class ShowRouteActivity extends BaseActivity implements
		RouteSearch.OnRouteSearchListener {
	/**
	 * Needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy forwarded from this
	 * activity, which the lifecycle overrides below do.
	 */
	private MapView mMapView;
	private AMap mAMap;
	private ProgressDialog progDialog = null;
	private RouteSearch mRouteSearch;
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	/**
	 * Built once from the first location fix; setRoute reads it, so it must not run before the
	 * location callback has set this.
	 */
	private RouteSearch.FromAndTo fromAndTo;
	/**
	 * Latch that lets only the first location success start a route search; later fixes are
	 * ignored.
	 */
	private boolean located = false;// 检查是否是第一次
	/**
	 * Destination, parsed from the intent extras in initData.
	 */
	private LatLng mLatLng = null;
	/**
	 * Only this view is filled through the BindView annotation; the other views are looked up in
	 * initWidget.
	 */
	@BindView(id = R.id.tv_dis)
	private TextView tv_dis;
	private TextView tv_way;
	private ImageButton btn_back;
	/**
	 * Receives one inflated route_item row per route step.
	 */
	private LinearLayout ll_route_container;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_show_route);
	}

	@Override
	protected void initWidget(Bundle savedInstanceState) {
		tv_way = (TextView) ViewUtils.getView(aty, R.id.tv_way);
		mMapView = (MapView) ViewUtils.getView(aty, R.id.mapView);
		btn_back = (ImageButton) ViewUtils.getView(aty, R.id.btn_back);
		ll_route_container = (LinearLayout) ViewUtils.getView(aty,
				R.id.ll_route_container);
		// The MapView's onCreate runs before getMap so the map is created with any saved state.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mRouteSearch = new RouteSearch(aty);
		// Search results come back to this activity's onWalkRouteSearched and
		// onDriveRouteSearched.
		mRouteSearch.setRouteSearchListener(this);
		btn_back.setOnClickListener(ViewUtils.finish(aty));
	}

	@Override
	protected void initData() {
		// getExtras() is dereferenced directly, so the intent must carry a bundle holding "lat"
		// and "lng" strings.
		mLatLng = new LatLng(StringUtil.toDouble(getIntent().getExtras()
				.getString("lat")), StringUtil.toDouble(getIntent().getExtras()
				.getString("lng")));
		LocationManager.create().init(aty);
		LocationManager.create().setJLAMapLocationResultListener(
				new LocationManager.JLAMapLocationResultListener() {

					@Override
					public void onLocationSuccess(AMapLocation location) {
						// Guards against a second search if more fixes arrive before stopLocation
						// takes effect.
						if (!located) {
							located = true;
							LatLonPoint sLatLon = new LatLonPoint(
									location.getLatitude(), location
											.getLongitude());
							LatLonPoint eLatLon = new LatLonPoint(mLatLng.latitude,
									mLatLng.longitude);
							fromAndTo = new RouteSearch.FromAndTo(sLatLon, eLatLon);
							LocationManager.create().stopLocation();
							setRoute();
						}
					}

					@Override
					public void onLocationFailure(String errorMsg) {
						// No route is requested in this case; the user only sees the error
						// message.
						ToastUtils.showToast(aty, errorMsg);
					}
				});
	}

	private void setRoute() {
		// The constant is on the left, so a null action does not throw; any action other than this
		// one, null included, selects driving.
		if ("heyiwang.intent.action.WALK".equals(getIntent().getAction())) {// 步行
			showProgressDialog();
			RouteSearch.WalkRouteQuery wQuery = new RouteSearch.WalkRouteQuery(fromAndTo,
					RouteSearch.WalkDefault);
			mRouteSearch.calculateWalkRouteAsyn(wQuery);// 异步路径规划步行模式查询
		} else {// 开车
			showProgressDialog();
			RouteSearch.DriveRouteQuery dQuery = new RouteSearch.DriveRouteQuery(
					fromAndTo, RouteSearch.DrivingDefault, null, null, "");
			mRouteSearch.calculateDriveRouteAsyn(dQuery);// 异步路径规划驾车模式查询
		}
	}

	/**
	 * 开车回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog is dismissed before the result code is checked, so it closes on failure as
		// well.
		dissmissProgressDialog();
		// Code 0 is success; any other code is turned into a message by AMapUtil.errorMsg.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first returned path is drawn and listed.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// Removes any earlier overlays before the new route is drawn.
				mAMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, mAMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				// zoomToSpan fits the whole route first; this then resets the zoom level to 14.
				mAMap.animateCamera(CameraUpdateFactory.zoomTo(14));

				List<DriveStep> driveSteps = drivePath.getSteps();
				StringBuffer road = new StringBuffer();
				float dis = 0;
				// Road names are merged into one line and a name already contained in the text is
				// skipped, e.g. roads "A", "B", "A" give "途径：A,B".
				for (DriveStep ds : driveSteps) {
					if (!StringUtil.isEmpty(ds.getRoad())) {
						if (StringUtil.isEmpty(road.toString())) {
							road.append("途径：" + ds.getRoad());
						} else if (road.toString().contains(ds.getRoad())) {
							;
						} else {
							road.append("," + ds.getRoad());
						}
					}
					// Running total; the text is rewritten on every step, so the last step's value
					// stays. Steps of 800 and 700 give "总共：1.5km"; exactly 1000 stays in metres as
					// "总共：1000.0m".
					dis += ds.getDistance();
					if (dis > 1000) {
						tv_dis.setText("总共：" + dis / 1000 + "km");
					} else {
						tv_dis.setText("总共：" + dis + "m");
					}
					View view = View.inflate(aty, R.layout.route_item, null);
					TextView tv = (TextView) ViewUtils
							.getView(view, R.id.tv_route);
					tv.setText(ds.getInstruction());
					ll_route_container.addView(view);
				}
				// Empty if no step had a road name.
				tv_way.setText(road.toString());

			} else {
				ToastUtils.showToast(aty, "对不起，没有搜索到相关数据");
			}
		} else {
			ToastUtils.showToast(aty, AMapUtil.errorMsg(rCode));
		}
	}

	/**
	 * 步行回调
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same flow as the driving callback, using the walking path and steps.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				mAMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						mAMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				mAMap.animateCamera(CameraUpdateFactory.zoomTo(14));

				List<WalkStep> walkSteps = walkPath.getSteps();
				StringBuffer road = new StringBuffer();
				float dis = 0;
				for (WalkStep ws : walkSteps) {
					if (!StringUtil.isEmpty(ws.getRoad())) {
						if (StringUtil.isEmpty(road.toString())) {
							road.append("途径：" + ws.getRoad());
						} else if (road.toString().contains(ws.getRoad())) {
							;
						} else {
							road.append("," + ws.getRoad());
						}
					}
					dis += ws.getDistance();
					if (dis > 1000) {
						tv_dis.setText("总共：" + dis / 1000 + "km");
					} else {
						tv_dis.setText("总共：" + dis + "m");
					}
					View view = View.inflate(aty, R.layout.route_item, null);
					TextView tv = (TextView) ViewUtils
							.getView(view, R.id.tv_route);
					tv.setText(ws.getInstruction());
					ll_route_container.addView(view);
				}
				tv_way.setText(road.toString());
			} else {
				ToastUtils.showToast(aty, "对不起，没有搜索到相关数据");
			}
		} else {
			ToastUtils.showToast(aty, AMapUtil.errorMsg(rCode));
		}
	}

	/**
	 * 公交回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Bus暂无支持
	}

	/**
	 * One dialog is reused across searches; it is cancelable, so the user can close it before the
	 * result arrives.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索路线");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// Checked for null because this can run when no dialog has been created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates in case the activity is destroyed before the first fix arrives.
		LocationManager.create().stopLocation();
		mMapView.onDestroy();
	}
}
