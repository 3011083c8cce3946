// Plain stand-in for AMap's GeocodeQuery: an address to look up (the city code is not used by the device Geocoder).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String address;

	public GeocodeQuery(String address, String city) {
		this.address = address;
	}
}
