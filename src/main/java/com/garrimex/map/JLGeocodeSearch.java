/*
 * Wraps AMap's GeocodeSearch in one shared instance that runs address-to-coordinate and
 * coordinate-to-address lookups and forwards results to callbacks set through its setters. init
 * must run with a Context before either query, since it creates the GeocodeSearch and registers
 * this object as its listener. Results come back through onGeocodeSearched and
 * onRegeocodeSearched. They are passed on only for result code 0 with a usable payload; everything
 * else is dropped silently. Because the instance is shared, each setter replaces any earlier
 * callback.
 */
package com.garrimex.map;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class JLGeocodeSearch implements GeocodeSearch.OnGeocodeSearchListener {

	private GeocodeSearch mGeocodeSearch;
	private JLRegeocodeResult mJLRegeocodeResult;
	private JLGeocodeResult mJLGeocodeResult;

	public void setJLRegeocodeResult(JLRegeocodeResult mJLRegeocodeResult) {
		this.mJLRegeocodeResult = mJLRegeocodeResult;
	}

	public void setJLGeocodeResult(JLGeocodeResult mJLGeocodeResult) {
		this.mJLGeocodeResult = mJLGeocodeResult;
	}

	/**
	 * Holder-class idiom: the instance is created on first call, without explicit locking.
	 */
	public static JLGeocodeSearch create() {
		return SingletonHolder.INSTANCE;
	}

	public void init(Context context) {
		// 初始化地址解析类
		mGeocodeSearch = new GeocodeSearch(context);
		// 初始化地址解析监听
		mGeocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 根据坐标发起逆地理编码查询
	 *
	 * @param latlng
	 */
	public void queryAddress(LatLng latlng) {
		// 设置查询条件
		RegeocodeQuery loc_query = new RegeocodeQuery(
				AMapUtil.convertToLatLonPoint(latlng), 300f, "autonavi");
		// 发起查询
		mGeocodeSearch.getFromLocationAsyn(loc_query);
	}

	/**
	 * 发起输入地址地理编码查询
	 *
	 * @param addr
	 * @param cityCode
	 */
	public void queryLatLng(String addr, String cityCode) {
		// The query is asynchronous; its answer arrives in onGeocodeSearched.
		GeocodeQuery loc_query = new GeocodeQuery(addr, cityCode);
		mGeocodeSearch.getFromLocationNameAsyn(loc_query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int resultCode) {
		// Forwarded only with code 0 and at least one address; failures never reach the callback.
		if ((resultCode == 0) && (result != null)
				&& (result.getGeocodeAddressList() != null)
				&& (result.getGeocodeAddressList().size() > 0)) {
			if (mJLGeocodeResult != null) {
				mJLGeocodeResult.geocodeResult(result);// 解析result获取坐标信息
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
		// Forwarded only with code 0 and a formatted address present.
		if ((resultCode == 0) && (result != null)
				&& (result.getRegeocodeAddress() != null)
				&& (result.getRegeocodeAddress().getFormatAddress() != null)) {
			if (mJLRegeocodeResult != null) {
				mJLRegeocodeResult.regeocodeResult(result); // 解析result获取位置描述信息
			}
		}
	}

	private static class SingletonHolder {
		private static final JLGeocodeSearch INSTANCE = new JLGeocodeSearch();
	}

	public interface JLGeocodeResult {
		public void geocodeResult(GeocodeResult result);
	}

	public interface JLRegeocodeResult {
		public void regeocodeResult(RegeocodeResult result);
	}
}
