/*
 * Callback for a long press on a child view; the returned boolean becomes the long-click result.
 */
package com.garrimex.adapter.base;

import android.view.View;

public interface JLOnItemChildClickLongListener {
    boolean onItemChildClickLongListener(View v, int position);

}
