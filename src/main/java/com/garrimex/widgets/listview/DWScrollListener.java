/*
 * Callback interface whose single method is handed a View.
 */
package com.garrimex.widgets.listview;

import android.view.View;

public interface DWScrollListener {
    public void onXScrolling(View view);
}
