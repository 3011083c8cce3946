/*
 * Binds flash-sale purchase items for list_times. The shared status value set by the caller picks
 * the row mode: 3 for ended, 2 for running with a sold percentage bar, and anything else for
 * upcoming, with the times text. A sold-out item then overrides the mode with the time it took to
 * sell out. Tapping a row opens TuangouShopDetailActivity for that item's goods and shop ids.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.R;
import com.garrimex.activity.TuangouShopDetailActivity;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.Purchase;

public class TimeAadpter extends JLAdapter<Purchase.purchaseLists> {
    /**
     * Text shown as the status of every row when status is neither 2 nor 3; it is null until
     * setTimes is called.
     */
    private String times;

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Applies to all rows at once, not to each item; it stays 0 until setStatus is called.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public TimeAadpter(Context mContext) {
        super(mContext, R.layout.list_times);
    }

    @Override
    public void convert(JLViewHolder viewHolder, final Purchase.purchaseLists t) {

        Button button2 = viewHolder.getView(R.id.btn_2);
        Button button3 = viewHolder.getView(R.id.btn_3);
        ImageView img = viewHolder.getView(R.id.img);
        TextView name = viewHolder.getView(R.id.name);
        TextView price = viewHolder.getView(R.id.tv_price);
        TextView oldprice = viewHolder.getView(R.id.oldprice);
        TextView statue = viewHolder.getView(R.id.status);
        TextView num = viewHolder.getView(R.id.num);
        ProgressBar bar = viewHolder.getView(R.id.bar);
        // Resets buttons, the bar and the status text first, so recycled rows start from one known
        // state before the mode branches.
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        statue.setVisibility(View.VISIBLE);
        if (status == 3) {
            button2.setVisibility(View.VISIBLE);
            statue.setText("活动已结束");
            num.setText("活动已结束");
        } else if (status == 2) {
            button3.setVisibility(View.VISIBLE);
            num.setText("已抢" + t.getSalednum() + "件");
            bar.setVisibility(View.VISIBLE);
            // The sold share is worked out in doubles and cut to an int percentage: 30 sold of 120
            // gives 25, so the bar is at 25 and the text reads "正在抢购中%25".
            bar.setProgress((int) ((Double.valueOf(t.getSalednum()) / Double.valueOf(t.getAllcount())) * 100));
            statue.setText("正在抢购中%" + (int) ((Double.valueOf(t.getSalednum()) / Double.valueOf(t.getAllcount())) * 100));
        } else {
            statue.setVisibility(View.VISIBLE);
            num.setVisibility(View.GONE);
            statue.setText(times);
        }
        // A sold-out item wins over any mode. usedtime is taken as seconds, so 3725 shows
        // "1时2分5秒分钟抢光了…", and the progress and count are hidden.
        if (t.getIssellout().equals("1")) {
            button3.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            statue.setText(timeGo(Integer.valueOf(t.getUsedtime())) + "分钟抢光了" + t.getAllcount() + "件");
            bar.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
        } else {
            num.setVisibility(View.VISIBLE);
        }
        // Strikes through the group price so it reads as the old price next to the purchase price.
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        Picasso.with(mContext).load(t.getImg()).into(img);
        name.setText(t.getName());
        oldprice.setText(t.getGroupprice());
        price.setText(t.getPurchaseprice());

        // The listener is replaced on each bind so that a recycled row opens the item it now
        // shows; t is final so that the anonymous class can capture it.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("goodid", t.getGoodsid());
                b.putString("shopid", t.getShopid());
                Intent intent = new Intent(mContext, TuangouShopDetailActivity.class);
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 时间转字符串
     */
    public String timeGo(int seconds) {
        // Splits seconds into hours, minutes and seconds and skips any zero part. 3725 gives
        // "1时2分5秒", 60 gives "1分", and 0 gives an empty string.
        String text = "";
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            text += hours + "时";
        }
        if (minutes > 0) {
            text += minutes + "分";
        }
        if (secs > 0) {
            text += secs + "秒";
        }
        return text;
    }

    /**
     * Declares a single callback, tx, that takes no arguments.
     */
    public interface timeInterFace {
        /**
         * 时间回调
         */
        public void tx();
    }

}
