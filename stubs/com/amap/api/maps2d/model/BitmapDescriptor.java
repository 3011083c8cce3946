// Plain stand-in for the AMap 2D map's BitmapDescriptor: the drawable resource of an icon.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
