// Plain stand-in for the AMap 2D map's CameraUpdate: a new zoom, and a new target (null keeps the current one).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
