// Working replacement of the AMap 2D map's AMapUtils: straight-line distance in metres.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {
	public static float calculateLineDistance(LatLng a, LatLng b) {
		float[] d = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
		return d[0];
	}
}
