/*
 * Static helpers for AMap. They convert between the map's LatLng and the search API's LatLonPoint,
 * decide whether a move is far enough to reload, turn error codes into messages and pick a search
 * radius from a zoom level.
 */
package com.garrimex.map;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	public static boolean isLoadData(LatLng ll1, LatLng ll2) {
		// Reload only from 1000 metres apart, e.g. 999.9 gives false and 1000 gives true.
		if (AMapUtils.calculateLineDistance(ll1, ll2) < 1000f) {
			return false;
		}
		return true;
	}

	public static String errorMsg(int rCode) {
		// Codes outside 21 to 32 keep this default, including 0, which LocationManager passes on
		// timeout.
		String msg = "错误，请稍后重试!";
		switch (rCode) {
			case 21:
				msg = "IO 操作异常";
				break;
			case 22:
				msg = "连接异常";
				break;
			case 23:
				msg = "连接超时";
				break;
			case 24:
				msg = "无效的参数";
				break;
			case 25:
				msg = "空指针异常";
				break;
			case 26:
				msg = "url 异常";
				break;
			case 27:
				msg = "未知主机";
				break;
			case 28:
				msg = "服务器连接失败";
				break;
			case 29:
				msg = "协议解析错误";
				break;
			case 30:
				msg = "http 连接失败";
				break;
			case 31:
				msg = "未知的错误";
				break;
			case 32:
				msg = "key 鉴权失败";
				break;
		}
		return msg;
	}

	public static String getRadius(float zoom) {
		int radius = 6000;
		// Zoom is truncated, e.g. 14.7 picks case 14 and returns "5500"; levels below 11 or above
		// 20 keep 6000.
		switch ((int) zoom) {
			case 11:
				radius = 10000;
				break;
			case 12:
				radius = 7000;
				break;
			case 13:
				radius = 6000;
				break;
			case 14:
				radius = 5500;
				break;
			case 15:
				radius = 5000;
				break;
			case 16:
				radius = 4500;
				break;
			case 17:
				radius = 4000;
				break;
			case 18:
				radius = 3500;
				break;
			case 19:
				radius = 3000;
				break;
			case 20:
				radius = 2000;
				break;
		}
		return String.valueOf(radius);
	}
}
