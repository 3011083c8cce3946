// Plain stand-in for AMap's DriveRouteResult: one straight path from start to end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DriveRouteResult extends RouteResult<DrivePath> {
	DriveRouteResult(LatLonPoint start, LatLonPoint target, float distance) {
		super(start, target, new DrivePath(distance));
	}
}
