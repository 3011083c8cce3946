/*
 * Renders cart lines of PayInfo with name, price and quantity, and turns the minus and plus
 * buttons into requests through the NumChange callback. The adapter never changes a quantity
 * itself. It reports the goods id, the direction, the row position and the proposed new count. The
 * shown count only changes when the list entry changes and the row is bound again. The callback
 * must be set through setChange before a button is pressed, since the listeners call it directly.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.adapter.base.ABaseAdapter;
import com.garrimex.entities.PayInfo;

import java.util.List;

public class CartAdapter extends ABaseAdapter<PayInfo, ListView> {
    Context context;
    List<PayInfo> list;

    public CartAdapter(Context context, List<PayInfo> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    /**
     * ismore is true for the plus button and false for minus; count is the value the line would
     * have after the change.
     */
    public interface NumChange {
        void numChange(String goodsid, boolean ismore, int position, int count);
    }

    NumChange change;

    public void setChange(NumChange change) {
        this.change = change;
    }

    public class viewHodler {
        TextView name;
        TextView price;
        TextView num;
        ImageButton imgbtn_down;
        ImageButton imgbtn_add;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHodler hodler;
        if (convertView == null) {
            hodler = new viewHodler();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.good_item_cart, null);
            hodler.name = (TextView) convertView.findViewById(R.id.count);
            hodler.price = (TextView) convertView.findViewById(R.id.price);
            hodler.num = (TextView) convertView.findViewById(R.id.tv_num);
            hodler.imgbtn_down = (ImageButton) convertView
                    .findViewById(R.id.imgbtn_down);
            hodler.imgbtn_add = (ImageButton) convertView
                    .findViewById(R.id.imgbtn_add);
            convertView.setTag(hodler);
        } else {
            hodler = (viewHodler) convertView.getTag();
        }
        hodler.name.setText(list.get(position).getName());
        // The price is shown as a yen sign followed by the raw value, with no formatting.
        hodler.price.setText("￥" + list.get(position).getPrice());
        hodler.num.setText(list.get(position).getNum() + "");
        // Read back from the text view just filled, so it equals getNum at bind time. For example,
        // num 3 makes minus report 2 and plus report 4. No lower bound is applied, so minus at 1
        // reports 0.
        final int i = Integer.valueOf(hodler.num.getText().toString());
        hodler.imgbtn_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change.numChange(list.get(position).getGoodsid(), false,
                        position, i - 1);
            }
        });
        hodler.imgbtn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change.numChange(list.get(position).getGoodsid(), true,
                        position, i + 1);
            }
        });
        return convertView;
    }

}
