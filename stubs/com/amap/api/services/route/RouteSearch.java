// Plain stand-in for AMap's route server (no served package plans routes): a straight one-step path with its distance (0 = success).
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Unlike AMap, which plans along roads, this stub answers every walk or drive query on the main
 * thread with code 0 and one straight step whose length is the Location.distanceBetween distance
 * between the two ends.
 */
public class RouteSearch {
	public static final int WalkDefault = 0;
	public static final int DrivingDefault = 0;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	/** Mode, stops and areas to avoid do not change a straight path. */
	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final float d = distance(ft);
		main.post(() -> listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, d), 0));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final float d = distance(ft);
		main.post(() -> listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, d), 0));
	}

	private static float distance(FromAndTo ft) {
		float[] d = new float[1];
		Location.distanceBetween(ft.from.getLatitude(), ft.from.getLongitude(), ft.to.getLatitude(),
				ft.to.getLongitude(), d);
		return d[0];
	}
}
