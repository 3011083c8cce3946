// Plain stand-in for the AMap location SDK (the location device): Android's LocationManager (GPS, network), city and address from the Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.DeviceGeocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the AMap SDK, which locates through its own service, this stub registers Android's
 * network provider (and GPS too after setGpsEnable(true)) once for all listeners, and fills city
 * and address from the device Geocoder, with empty strings when it finds nothing.
 */
public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private boolean gps;
	private final LocationListener device = new LocationListener() {
		@Override
		public void onLocationChanged(final Location fix) {
			DeviceGeocoder.near(context, fix.getLatitude(), fix.getLongitude(), 1, found -> {
				Address a = found == null || found.isEmpty() ? null : found.get(0);
				AMapLocation loc = new AMapLocation(fix, a == null ? "" : a.getLocality(),
						a == null || a.getMaxAddressLineIndex() < 0 ? "" : a.getAddressLine(0));
				for (AMapLocationListener l : new ArrayList<AMapLocationListener>(listeners)) {
					l.onLocationChanged(loc);
				}
			});
		}
	};

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gps = enable;
	}

	/** Any provider name asks the network provider, and GPS too when enabled; a known last fix comes first. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		listeners.add(listener);
		if (listeners.size() > 1) {
			return;
		}
		Location last = null;
		for (String p : gps ? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER }) {
			if (manager.getAllProviders().contains(p)) {
				manager.requestLocationUpdates(p, minTime, minDistance, device, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		}
		if (last != null) {
			device.onLocationChanged(last);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			manager.removeUpdates(device);
		}
	}

	public void destroy() {
		listeners.clear();
		manager.removeUpdates(device);
	}
}
