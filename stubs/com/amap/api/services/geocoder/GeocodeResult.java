// Plain stand-in for AMap's GeocodeResult: the addresses the device Geocoder found.
package com.amap.api.services.geocoder;

import android.location.Address;

import java.util.List;

public class GeocodeResult {
	private final List<Address> addresses;

	GeocodeResult(List<Address> addresses) {
		this.addresses = addresses;
	}

	public List<Address> getGeocodeAddressList() {
		return addresses;
	}
}
