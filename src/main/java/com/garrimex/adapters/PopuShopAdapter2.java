/*
 * Binds shop entries into list_pop_shop2 rows, putting each shop's name and its child count into
 * the name and num text views.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLBaseAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.ShopInfo;

import java.util.List;

public class PopuShopAdapter2 extends JLBaseAdapter<ShopInfo> {

    public PopuShopAdapter2(Context mContext, List<ShopInfo> mEntities) {
        super(mContext, mEntities, R.layout.list_pop_shop2);
    }

    @Override
    public void convert(JLViewHolder viewHolder, ShopInfo t) {
        TextView name=viewHolder.getView(R.id.name);
        name.setText(t.getName());

        TextView num =viewHolder.getView(R.id.num);
        num.setText(t.getChild_nums());
    }
}
