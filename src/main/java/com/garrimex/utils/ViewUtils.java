/*
 * Shorthands for findViewById on an activity or on a view, and a click listener that finishes a
 * given activity.
 */
package com.garrimex.utils;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
	public static View getView(Activity aty, int id) {
		return aty.findViewById(id);
	}

	public static View getView(View root, int id) {
		return root.findViewById(id);
	}

	/** A click listener that closes the activity. */
	public static View.OnClickListener finish(final Activity aty) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener holds a reference to the activity, so attach it only to that
				// activity's own views.
				aty.finish();
			}
		};
	}
}
