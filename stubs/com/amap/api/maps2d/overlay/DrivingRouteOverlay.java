// Plain stand-in for the AMap 2D map's DrivingRouteOverlay: see RouteOverlay (a straight path draws nothing between its ends).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(map, start, end);
	}
}
