package com.garrimex.widgets.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A row of the date wheel in PopuTime.
 */
public class WheelTextView extends TextView {

	/**
	 * Passes only the Context to TextView, so no attributes or style are set.
	 */
	public WheelTextView(Context context) {
		super(context);
	}
}
