// Plain stand-in for the AMap 2D map's UiSettings: the stand-in draws no controls.
package com.amap.api.maps2d;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
