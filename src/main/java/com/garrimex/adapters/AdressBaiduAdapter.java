/*
 * Shows AMap PoiItem search results as rows with a title, an optional district name and a pin
 * icon. With show set, the first row is highlighted in orange with a red pin and every row shows
 * its icon. With show cleared, all rows are grey and the icons are hidden. Row views are cached in
 * a viewHolder kept in the row tag.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;

import java.util.List;

public class AdressBaiduAdapter extends ABaseAdapter<PoiItem, ListView> {
    Context context;
    List<PoiItem> list;
    /**
     * Fixed at construction; it decides both the highlight of position 0 and whether any row's
     * icon is visible.
     */
    boolean show;

    public AdressBaiduAdapter(Context context, List<PoiItem> list, boolean show) {
        super(context, list);
        this.context = context;
        this.list = list;
        this.show = show;
    }

    public class viewHolder {
        TextView name;
        TextView name1;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.garrimex.adapters.AdressBaiduAdapter.viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_baidu_adress, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (com.garrimex.adapters.AdressBaiduAdapter.viewHolder) convertView
                    .getTag();
        }
        holder.name.setText(list.get(position).getTitle());
        // The district line is only written when the item has one.
        if (list.get(position).getAdName() != null) {
            holder.name1.setText(list.get(position).getAdName());
        }

        // Both branches set both colours and the icon, so a reused row is always restyled. For
        // example, with show true position 0 gets orange text and pin_red, while position 3 gets
        // gary text and adress_icon_small.
        if (position == 0 && show) {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.orange));
            holder.name1.setTextColor(context.getResources().getColor(
                    R.color.orange));
            holder.img.setImageResource(R.drawable.pin_red);
        } else {
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.gary));
            holder.name1.setTextColor(context.getResources().getColor(
                    R.color.gary));
            holder.img.setImageResource(R.drawable.adress_icon_small);
        }
        // Visibility is set on every bind, so the choice from the constructor applies to recycled
        // rows as well as new ones.
        if (show) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

}
