/*
 * Starts AMap location updates on one shared instance and reports fixes or failures to a single
 * JLAMapLocationResultListener. init registers the inner listener and posts this object to a
 * Handler. Five seconds later, run checks whether any fix has been stored, and if none has, it
 * reports failure and calls stopLocation. Each update's error code decides the outcome: success
 * stores the fix and calls onLocationSuccess, anything else calls onLocationFailure with the text
 * from AMapUtil.errorMsg. The result listener is expected to be set before init.
 */
package com.garrimex.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class LocationManager implements Runnable{
	/**
	 * Used both as the update interval and as the wait before run checks for a first fix.
	 */
	private final static long LOCATION_TIMEOUT = 5 * 1000;

	private LocationManagerProxy mLocationManagerProxy = null;
	/**
	 * Set on the first success and never cleared, so after that every later run does nothing.
	 */
	private AMapLocation mAMapLocation = null;

	private JLAMapLocationResultListener mJLAMapLocationResultListener = null;
	private JLAMapLocationListener mJLAMapLocationListener = new JLAMapLocationListener();

	public void setJLAMapLocationResultListener(
			JLAMapLocationResultListener jl) {
		this.mJLAMapLocationResultListener = jl;
	}

	public static LocationManager create() {
		return SingletonHolder.instance;
	}

	/**
	 * 初始化定位
	 */
	public void init(Context context) {
		// The Handler below binds to the calling thread's Looper, so init must run on such a
		// thread, e.g. the main thread.
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		//每隔固定时间发起一次定位请求
		mLocationManagerProxy.setGpsEnable(true);
		// Asks the lbs provider for updates every 5000 ms or after 10 m of movement, sent to the
		// inner listener.
		mLocationManagerProxy.requestLocationData(
				"lbs", LOCATION_TIMEOUT, 10, mJLAMapLocationListener);
		// 超时仍未定位成功时由run()回调失败
		new Handler().postDelayed(this, LOCATION_TIMEOUT);
	}

	/**
	 * 移除定位请求
	 */
	public void stopLocation() {
		// No-op before init or after an earlier stop; nulling the proxy means init must run again
		// to restart.
		if (mLocationManagerProxy == null) {
			return;
		}
		mLocationManagerProxy.removeUpdates(mJLAMapLocationListener);
		mLocationManagerProxy.destroy();
		mLocationManagerProxy = null;
	}

	public void LocationRequestData(Context ctx,
									JLAMapLocationResultListener listener) {
	}

	@Override
	public void run() {
		// No fix yet: report errorMsg(0), which is the default message since 0 is unmapped, then
		// stop updates.
		if (mAMapLocation == null) {
			if (mJLAMapLocationResultListener != null) {
				String error = AMapUtil.errorMsg(0);
				mJLAMapLocationResultListener.onLocationFailure(error);
			}
			stopLocation();
		}
	}

	/**
	 * 高德AMapLocationListener接口类
	 */
	private class JLAMapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			//获取错误代码，通过错误码判断错误类型和错误原因
			int rCode = aMapLocation.getAMapException().getErrorCode();

			// Error code 0 counts as success; any other code, e.g. 23, becomes its errorMsg text.
			if (aMapLocation != null && rCode == 0) {
				mAMapLocation = aMapLocation;
				mJLAMapLocationResultListener.onLocationSuccess(aMapLocation);
			} else {
				mJLAMapLocationResultListener.onLocationFailure(AMapUtil
						.errorMsg(rCode));
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
	}

	/**
	 * LocationManager单例
	 */
	private static class SingletonHolder {
		private static LocationManager instance = new LocationManager();
	}

	public interface JLAMapLocationResultListener {
		void onLocationSuccess(AMapLocation aMapLocation);

		void onLocationFailure(String error);
	}
}
