// Plain stand-in for AMap's WalkRouteResult: one straight path from start to end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult extends RouteResult<WalkPath> {
	WalkRouteResult(LatLonPoint start, LatLonPoint target, float distance) {
		super(start, target, new WalkPath(distance));
	}
}
