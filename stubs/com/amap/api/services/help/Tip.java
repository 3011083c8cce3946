// Plain stand-in for AMap's Tip: a place name the device Geocoder found, with its district.
package com.amap.api.services.help;

import android.location.Address;

public class Tip {
	private final String name;
	private final String district;

	Tip(Address a) {
		name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
		district = a.getSubLocality();
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}
}
