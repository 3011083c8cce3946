package com.garrimex.widgets.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter interface for grids with sticky headers.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/**
	 * Items that return the same id are grouped under one header.
	 */
	long getHeaderId(int position);

	/**
	 * Get the header view for the item at the given position.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
