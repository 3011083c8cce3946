package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ViewUtils;

/**
 * 路线规划
 *
 */
public class RoutePlanActivity extends BaseActivity {

	private MapView mMapView;
	private AMap mAMap;
	private LatLng mLatLng = null;
	private String args;
	private String shopName;
	/**左上角的返回按钮**/
	@BindView(id = R.id.btn_back, click = true)
	private ImageButton btn_back;
	/**驾车按钮**/
	@BindView(id = R.id.btn_drive, click = true)
	private View btn_drive;
	/**步行按钮**/
	@BindView(id = R.id.btn_walk, click = true)
	private View btn_walk;

	@Override
	public void setRootView() {
		setContentView(R.layout.route_plan_activity);
	}
	@Override
	protected void initWidget(Bundle savedInstanceState) {
		mMapView = (MapView) ViewUtils.getView(aty, R.id.mapView);
		// MapView.onCreate must run with the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		/**shopName 是店的名字**/
		shopName=getIntent().getStringExtra("shopName");
		// Requires extras containing "lat" and "lng"; the walk button parses the same pair again.
		mLatLng = new LatLng(StringUtil.toDouble(getIntent().getExtras().getString("lat")), StringUtil.toDouble(getIntent().getExtras().getString("lng")));
		mAMap.addMarker(new MarkerOptions().position(mLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_map_shop)));
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14f));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			/**返回按钮**/
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_drive:
			/**驾车按钮**/
			Intent intentD = new Intent("heyiwang.intent.action.DRIVE");
			intentD.putExtra("args", args);
			// putExtras(Intent) copies every extra of this intent, so lat, lng and any others also
			// reach the driving screen.
			intentD.putExtras(getIntent());
			showActivity(aty, intentD);
			break;
		// The parsed coordinates are joined as "lat,lng" text before being passed to openMap.
		case R.id.btn_walk:
			/**步行按钮**/
			AppUtils.openMap(aty, StringUtil.toDouble(getIntent().getExtras().getString("lat"))+","+StringUtil.toDouble(getIntent().getExtras().getString("lng"))+""
					, "店铺名称");
			break;
		}
	}

	/**
	 * 重写生命周期方法
	 */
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
		mMapView.onDestroy();
	}

}
