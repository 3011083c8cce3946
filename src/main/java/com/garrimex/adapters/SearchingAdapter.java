/*
 * Binds search suggestions into list_searching rows, showing each result's name beside an
 * approximate match count.
 */
package com.garrimex.adapters;

import android.content.Context;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.SearchModel;

public class SearchingAdapter extends JLAdapter<SearchModel> {

    public SearchingAdapter(Context mContext) {
        super(mContext, R.layout.list_searching);
    }

    @Override
    public void convert(JLViewHolder viewHolder, SearchModel t) {
        // setText returns the holder, so both fields can be set in one chain; a count of 12 is
        // shown as "约12个".
        viewHolder.setText(R.id.tv, t.getName()).setText(R.id.num,"约"+t.getNum()+"个");
    }
}
