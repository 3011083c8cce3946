package com.garrimex.widgets.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Headers are addressed by index from 0 to getNumHeaders() - 1, and getCountForHeader gives how
 * many items each one covers.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * Get the header view for a given header.
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return the header view
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get the number of headers in the GridView.
	 * 
	 * @return number of headers
	 */
	int getNumHeaders();

	/**
	 * Gets the number of items associated with a header
	 * 
	 * @param header
	 * @return number of items associated with the header
	 */
	int getCountForHeader(int header);
}
