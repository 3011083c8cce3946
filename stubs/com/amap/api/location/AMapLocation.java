// Plain stand-in for the AMap location SDK's AMapLocation: a device fix with the city and address the device Geocoder found.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

public class AMapLocation extends Location {
	private final String city;
	private final String address;

	public AMapLocation(Location fix, String city, String address) {
		super(fix);
		this.city = city;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	/** Error code 0: this is a fix. */
	public AMapException getAMapException() {
		return new AMapException(0);
	}
}
