/*
 * Shows a list of shop categories in which one row at a time is highlighted. Each row's count
 * text, name and an icon picked by row position are bound in getView, which reuses recycled rows
 * through a small view holder stored in the row's tag. setSelectedItem keeps the selected
 * SparseBooleanArray and the last chosen position (old) in step, so getView can paint the chosen
 * row with app_bg and the rest white. Callers must refresh the list after changing the selection
 * for the new colours to appear.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.entities.ShopType;

import java.util.List;

public class PopuShopAdapter1 extends ABaseAdapter<ShopType, ListView> {
    Context context;
    List<ShopType> data;
    boolean isSingle = true;

    /**
     * Clears the previous choice and marks the new one, so at most one position is true. First
     * call: old is -1, so nothing is cleared; choosing 3 marks 3 and sets old to 3. Choosing 5
     * next clears 3 and marks 5. Choosing the same position twice clears it and then marks it
     * again, so it stays selected.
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

    int old = -1;
    public SparseBooleanArray selected;


    public PopuShopAdapter1(Context context, List<ShopType> data) {
        super(context, data);
        this.context = context;
        this.data = data;
        selected=new SparseBooleanArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the three child views only for a new row; a recycled row gets them
        // back from its tag without another findViewById.
        viewHodel hodel = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_pop_shop1, null);
            hodel = new viewHodel();
            hodel.num = (TextView) convertView.findViewById(R.id.num);
            hodel.name = (TextView) convertView.findViewById(R.id.name);
            hodel.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(hodel);
        } else {
            hodel = (viewHodel) convertView.getTag();
        }
        hodel.num.setText(data.get(position).getNums());
        hodel.name.setText(data.get(position).getName());
        // The icon is indexed by row position, so positions 0 to 8 are the only ones imgs can
        // cover.
        hodel.img.setImageDrawable(context.getResources().getDrawable(imgs[position]));
        // Positions never passed to setSelectedItem read as false from the SparseBooleanArray and
        // get the white background.
        if (selected.get(position)) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    int imgs[] = {R.drawable.grayicon1, R.drawable.grayicon2, R.drawable.grayicon3, R.drawable.grayicon4
            , R.drawable.grayicon5, R.drawable.grayicon6, R.drawable.grayicon7, R.drawable.grayicon8, R.drawable.grayicon9};
    int names[] = {R.string.one, R.string.two, R.string.there, R.string.four, R.string.five, R.string.six, R.string.seven, R.string.night};

    private class viewHodel {
        TextView num, name;
        ImageView img;

    }
}
