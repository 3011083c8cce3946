// Plain stand-in for AMap's POI server: places near the bound's centre from the device Geocoder, by page, on the main thread (0 = success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.amap.api.services.core.DeviceGeocoder;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's keyword search, this stub lists Geocoder places near the bound's centre: page 2 of
 * size 20 asks for 40 results, keeps entries 20 to 39 and drops any beyond the radius, so pages
 * can run short.
 */
public class PoiSearch {
	private final Context context;
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** Keyword and categories are not used: the device Geocoder lists the places near a point. */
	public static class Query {
		private int pageSize = 20;
		private int pageNum = 1;

		public Query(String keyword, String category, String city) {
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		/** Pages count from 1. */
		public void setPageNum(int num) {
			pageNum = num;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final double lat = bound.center.getLatitude(), lng = bound.center.getLongitude();
		final int from = (query.pageNum - 1) * query.pageSize;
		DeviceGeocoder.near(context, lat, lng, from + query.pageSize, found -> {
			List<PoiItem> pois = new ArrayList<PoiItem>();
			float[] d = new float[1];
			for (int i = from; found != null && i < found.size(); i++) {
				Address a = found.get(i);
				if (a.hasLatitude() && a.hasLongitude()) {
					Location.distanceBetween(lat, lng, a.getLatitude(), a.getLongitude(), d);
					if (d[0] > bound.radius) {
						continue;
					}
				}
				pois.add(new PoiItem(a));
			}
			listener.onPoiSearched(new PoiResult(pois), found == null ? DeviceGeocoder.FAILED : 0);
		});
	}
}
