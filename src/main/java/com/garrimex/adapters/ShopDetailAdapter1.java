/*
 * Shows goods categories for a shop detail page, one highlighted at a time. setSelectedItem keeps
 * the selected map and the last position in step, and getView reads that map to draw the chosen
 * row white with its left marker. The other rows get app_bg and the right marker.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.entities.ShopsDetail;

import java.util.List;

public class ShopDetailAdapter1 extends ABaseAdapter<ShopsDetail.Goods, ListView> {
    Context context;
    List<ShopsDetail.Goods> list;

    /**
     * Unmarks the previous position before marking the new one, so only one entry is true. The
     * first call has old at -1 and clears nothing.
     */
    public void setSelectedItem(int position) {
        if (old != -1) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isSingle) selected.put(old, false);

        selected.put(position, true);
        old = position;
    }

    boolean isSingle = true;
    int old = -1;
    public SparseBooleanArray selected;


    public ShopDetailAdapter1(Context context, List<ShopsDetail.Goods> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        selected = new SparseBooleanArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used here, so the three child views are looked up again on every bind,
        // including for recycled rows.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.list_shop_detail1, null);
        TextView left_view = (TextView) convertView.findViewById(R.id.left_view);
        TextView right_view = (TextView) convertView.findViewById(R.id.right_view);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).getName());
        // Both the row and its name are recoloured and both markers are set in each branch, so a
        // recycled row never keeps another row's highlight.
        if (selected.get(position)) {
            left_view.setVisibility(View.VISIBLE);
            right_view.setVisibility(View.GONE);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv_name.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
            tv_name.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
            left_view.setVisibility(View.GONE);
            right_view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
