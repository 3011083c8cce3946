// Plain stand-in for AMap's input-tips server: place names matching typed text, from the device Geocoder, answered on the main thread (0 = success).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.DeviceGeocoder;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final Context context;
	private final InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		DeviceGeocoder.named(context, (city == null ? "" : city) + keyword, 10, found -> {
			List<Tip> tips = new ArrayList<Tip>();
			for (int i = 0; found != null && i < found.size(); i++) {
				tips.add(new Tip(found.get(i)));
			}
			listener.onGetInputtips(tips, found == null ? DeviceGeocoder.FAILED : 0);
		});
	}
}
