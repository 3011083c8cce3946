// Plain stand-in for the AMap 2D map's route overlays: start and end markers on the map, and the camera on their middle.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

public abstract class RouteOverlay {
	private final AMap map;
	private final MarkerOptions start;
	private final MarkerOptions end;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude()));
		this.end = new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()));
	}

	public void addToMap() {
		map.addMarker(start);
		map.addMarker(end);
	}

	public void removeFromMap() {
		map.getMarkers().remove(start);
		map.getMarkers().remove(end);
	}

	/**
	 * Centres only, zoom kept; the SDK also zooms to fit the route.
	 */
	public void zoomToSpan() {
		LatLng a = start.getPosition(), b = end.getPosition();
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((a.latitude + b.latitude) / 2,
				(a.longitude + b.longitude) / 2), map.getCameraPosition().zoom));
	}
}
