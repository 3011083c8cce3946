/*
 * Callback for a click on an item's child view, with the item position.
 */
package com.garrimex.adapter.base;

import android.view.View;

public interface JLOnItemChildClickListener {
    void onItemChildClickListener(View v, int position);

}
