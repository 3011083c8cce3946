// Plain stand-in for the AMap 2D map's BitmapDescriptorFactory.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
