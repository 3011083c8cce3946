// Plain stand-in for AMap's RegeocodeAddress: the formatted address line (null when none was found).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
