// Plain stand-in for AMap's PoiItem: a place the device Geocoder found (name and district).
package com.amap.api.services.core;

import android.location.Address;

public class PoiItem {
	private final String title;
	private final String adName;

	public PoiItem(Address a) {
		title = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
		adName = a.getSubLocality();
	}

	public String getTitle() {
		return title;
	}

	public String getAdName() {
		return adName;
	}
}
