// Plain stand-in for the AMap 2D map's CameraUpdateFactory.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
