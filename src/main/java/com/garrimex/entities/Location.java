/*
 * Mutable holder of a position: a LatLng from the AMap 2D map library, separate latitude and
 * longitude Doubles, and city, locCity and addrStr strings.
 */
package com.garrimex.entities;

import com.amap.api.maps2d.model.LatLng;

/** The user's location fix (MainApp.getUserLoc). */
public class Location {
	private LatLng latLng;
	private Double latitude;
	private Double longitude;
	private String city;
	private String locCity;
	private String addrStr;

	/**
	 * Stores the LatLng only; latitude and longitude are separate fields and keep their own
	 * values.
	 */
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * locCity and addrStr can be set but have no getters here.
	 */
	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
