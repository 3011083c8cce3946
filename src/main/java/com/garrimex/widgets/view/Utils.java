/*
 * Converts dip to pixels at the display's density, rounded: 3 dip at density 1.5 gives (int) 5.0 =
 * 5.
 */
package com.garrimex.widgets.view;

import android.content.Context;

public class Utils {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
