// Plain stand-in for AMap's PoiResult: one page of places.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiResult {
	private final List<PoiItem> pois;

	PoiResult(List<PoiItem> pois) {
		this.pois = pois;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
