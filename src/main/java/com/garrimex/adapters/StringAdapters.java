/*
 * Binds plain strings into list_string rows, one string per row in the tv text view.
 */
package com.garrimex.adapters;

import android.content.Context;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;

public class StringAdapters extends JLAdapter<String> {
    public StringAdapters(Context mContext) {
        super(mContext, R.layout.list_string);
    }

    @Override
    public void convert(JLViewHolder viewHolder, String t) {
        viewHolder.setText(R.id.tv, t);
    }
}
