/*
 * Sets up list_tuangou rows by striking through the tv_1 text view.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;

public class TuangouAdapter extends JLAdapter<String> {
    public TuangouAdapter(Context mContext) {
        super(mContext, R.layout.list_tuangou);
    }

    @Override
    public void convert(JLViewHolder viewHolder, String t) {
        TextView tv_1=viewHolder.getView(R.id.tv_1);
        tv_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
