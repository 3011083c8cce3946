/*
 * Binds shop listing rows for list_shop. It sets an open, resting or booking badge from the
 * business status. Up to five promotion lines are shown or hidden depending on which offer fields
 * hold a non-"0" value. The row also gets the logo through Picasso, the minimum order and delivery
 * fee, and a delivery time limited to 28 to 60 minutes. Every row's views are set again on each
 * bind, because recycled rows keep the visibility left by earlier items.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.R;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.ShopS;

import java.util.List;

public class ShopAdapter extends JLAdapter<ShopS> {

    public ShopAdapter(Context mContext) {
        super(mContext, R.layout.list_shop);
    }


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Stored through getX/setX; convert does not read it.
     */
    int x = 0;

    /**
     * Returns the same list it was given, with nothing filtered or reordered.
     */
    public static List<ShopS> shopsToShow(List<ShopS> shops) {
        return shops;
    }

    @Override
    public void convert(JLViewHolder viewHolder, ShopS t) {
        TextView tv_jieshou = viewHolder.getView(R.id.tv_jieshou);
        TextView ps_time = viewHolder.getView(R.id.ps_time);
        ImageView view = viewHolder.getView(R.id.view);

        // 第一条优惠信息
        TextView cx_info = viewHolder.getView(R.id.cx_info1);
        // 第二条优惠信息
        TextView cx_info2 = viewHolder.getView(R.id.cx_info2);
        LinearLayout ll_cxinfo2 = viewHolder.getView(R.id.ll_cxinfo2);
        // 第三条优惠信息
        TextView cx_info3 = viewHolder.getView(R.id.cx_info3);
        LinearLayout ll_cxinfo3 = viewHolder.getView(R.id.ll_cxinfo3);
        LinearLayout right = viewHolder.getView(R.id.right);
        // 第四条优惠信息
        TextView cx_info4 = viewHolder.getView(R.id.cx_info4);
        LinearLayout ll_cxinfo4 = viewHolder.getView(R.id.ll_cxinfo4);
        // 第五条优惠信息
        TextView cx_info5 = viewHolder.getView(R.id.cx_info5);
        LinearLayout ll_cxinfo5 = viewHolder.getView(R.id.ll_cxinfo5);

        // Status "2" is taking pre-orders and shows the delivery start time, "3" is resting and
        // shows the extra view, and "1" is open. Any other value leaves the badge, time and view
        // as the recycled row had them.
        if (t.getBusinessstatus().equals("2")) {
            tv_jieshou.setVisibility(View.VISIBLE);
            ps_time.setText(t.getStartdelivertime() + "开始配送");
            tv_jieshou.setText("接受预定中");
            tv_jieshou.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_red_small));
            view.setVisibility(View.GONE);

        } else if (t.getBusinessstatus().equals("3")) {
            tv_jieshou.setVisibility(View.VISIBLE);
            tv_jieshou.setText("休息中");
            tv_jieshou.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_gray_small));
            ps_time.setText("月售:" + t.getAllcount());
            view.setVisibility(View.VISIBLE);

        } else if (t.getBusinessstatus().equals("1")) {
            tv_jieshou.setVisibility(View.VISIBLE);
            ps_time.setText("月售" + t.getAllcount() + "单");
            tv_jieshou.setText("营业中");
            tv_jieshou.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_orge_small));
            view.setVisibility(View.GONE);
        }


        // The first-order discount line appears only when the value is present and not "0"; for
        // example "5" gives "新用户首单立减5元…".
        if (t.getFirstorder() != null&&!t.getFirstorder().equals("0")) {
            cx_info3.setText("新用户首单立减" + t.getFirstorder() + "元(在线支付专享,不与其它活动同享)");
            ll_cxinfo3.setVisibility(View.VISIBLE);
        } else {
            ll_cxinfo3.setVisibility(View.GONE);
        }
        // The right panel shows divdiliver when it is set. Otherwise it shows the start price, but
        // only when delivery is free ("0"). In any other case it is hidden.
        if (t.getDivdiliver() != null&&!t.getDivdiliver().equals("0")) {
            cx_info.setText("￥" + t.getDivdiliver());
            right.setVisibility(View.VISIBLE);
        } else {
            if (t.getDeliverycost().equals("0")) {
                cx_info.setText("￥" + t.getStartprice());
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.GONE);
            }

        }

        // Builds one text from all spend-and-save pairs. Pairs 20/5 and 50/15 give
        // "满20减5;满50减15;(限在线支付)".
        if (t.getFavor() != null && t.getFavor().size() > 0) {
            ll_cxinfo2.setVisibility(View.VISIBLE);
            String a = "";
            for (int i = 0; i < t.getFavor().size(); i++) {
                a += "满" + t.getFavor().get(i).getKey() + "减" + t.getFavor().get(i).getValue()
                        + ";";
            }
            a += "(限在线支付)";
            cx_info2.setText(a);
        } else {
            ll_cxinfo2.setVisibility(View.GONE);
        }
        if (t.getMinmoneysendcoupon() != null&&!t.getMinmoneysendcoupon().equals("0")) {
            ll_cxinfo4.setVisibility(View.VISIBLE);
            cx_info4.setText("最低消费满" + t.getMinmoneysendcoupon() + "元即返商家优惠券");
        } else {
            ll_cxinfo4.setVisibility(View.GONE);
        }
        // getGiftcondition must parse as an integer, or Integer.valueOf throws
        // NumberFormatException; the gift line shows only when sendgift is not "0" and the
        // condition is above zero.
        if (!t.getSendgift().equals("0")&&Integer.valueOf(t.getGiftcondition())>0) {
            ll_cxinfo5.setVisibility(View.VISIBLE);
            cx_info5.setText("商品价格满" + t.getGiftcondition() + "元赠送"+t.getGiftname());
        } else {
            ll_cxinfo5.setVisibility(View.GONE);
        }

        ImageView img = viewHolder.getView(R.id.img);
        // The logo is loaded only for a non-empty URL, resized to 150 by 150 with a placeholder
        // while it loads. With no URL, the image view is left as it was.
        if (t.getShoplogo() != null && t.getShoplogo().length() > 0)
            Picasso.with(mContext).load(t.getShoplogo())
                    .placeholder(R.drawable.loading_logo_gary)
                    .resize(150, 150).into(img);
        TextView name = viewHolder.getView(R.id.name);
        name.setText(t.getShopname());


        TextView staue1 = viewHolder.getView(R.id.staue1);
        TextView staue2 = viewHolder.getView(R.id.staue2);
        TextView staue3 = viewHolder.getView(R.id.staue3);
        TextView staue11 = viewHolder.getView(R.id.staue11);
        TextView staue12 = viewHolder.getView(R.id.staue12);
        staue1.setText("起送价");
        staue11.setText("￥" + t.getStartprice());
        staue2.setText("配送费");
        staue12.setText("￥" + t.getDeliverycost());
        // Takes the number before "分" and clamps what is shown: "20分钟" shows "28分钟", "75分钟" shows
        // "60分钟", and "35分钟" is shown as given. Text with no leading number throws
        // NumberFormatException.
        int a = Integer.valueOf(t.getReachtime().split("分")[0]);
        if (a <= 28) {
            staue3.setText("28分钟");
        } else if (a >= 60) {
            staue3.setText("60分钟");
        } else {
            staue3.setText(t.getReachtime());
        }

    }
}
