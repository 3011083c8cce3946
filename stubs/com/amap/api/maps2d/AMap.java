// Plain stand-in for the AMap 2D map (a renderer): keeps the camera position, markers and listener, and reports camera moves on the main thread.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition position = new CameraPosition(null, 10f);
	private OnCameraChangeListener listener;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.listener = listener;
	}

	/** The move ends after this call returns: both callbacks come then, on the main thread. */
	public void animateCamera(CameraUpdate update) {
		// The camera jumps here and getCameraPosition shows the end at once; the SDK animates the
		// move.
		final CameraPosition p = position = new CameraPosition(
				update.target != null ? update.target : position.target, update.zoom);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onCameraChange(p);
				listener.onCameraChangeFinish(p);
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return position;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	/** The markers on the map (overlays remove theirs from it). */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
	}
}
