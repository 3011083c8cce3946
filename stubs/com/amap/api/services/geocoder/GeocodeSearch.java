// Plain stand-in for AMap's geocoding server: geocode and regeocode handed on to the device Geocoder, answered on the main thread (0 = success).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.DeviceGeocoder;

/**
 * Unlike AMap's geocoding servers, this stub sends every look-up to the device Geocoder and never
 * uses the query's city.
 */
public class GeocodeSearch {
	private final Context context;
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		DeviceGeocoder.near(context, query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1, found -> {
			String line = found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
			listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(line)),
					found == null ? DeviceGeocoder.FAILED : 0);
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		DeviceGeocoder.named(context, query.address, 5,
				found -> listener.onGeocodeSearched(new GeocodeResult(found), found == null ? DeviceGeocoder.FAILED : 0));
	}
}
