/*
 * Binds order rows: shop logo, name, total, delivery info, goods summary and time, plus one action
 * button whose label and callback follow the numeric order status. Tapping the shop name opens
 * ShopDetailActivity with the shop id. Tapping the row opens OrderEndActivity with the order and
 * shop ids. The button reports through the MyPjResult given to setMyOrderResult.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.OrderEndActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.OrderModel;

public class OrderAdapter extends JLAdapter<OrderModel> {

	/**
	 * Callbacks for the button actions; orderResult must be set before any button click, or the click
	 * throws a NullPointerException.
	 */
	public interface MyPjResult{
		public void goPj(String orderid,String shopid);
		public void deleteOrder(String orderid);
		public void goPay(String id,String price,String ordernunber);
		public void shouhuoOrder(String orderid);
	}
	MyPjResult orderResult;
	public void setMyOrderResult(MyPjResult myOrderResult){
		this.orderResult=myOrderResult;
		
	}
	public OrderAdapter(Context context) {
		super(context, R.layout.list_order);
	}

	@Override
	public void convert( JLViewHolder viewHolder  ,final OrderModel t) {
		ImageView img=viewHolder.getView(R.id.img);
		final Button btn_pingjia=viewHolder.getView(R.id.btn_pinjia);
		TextView name=viewHolder.getView(R.id.name);
		TextView price=viewHolder.getView(R.id.price);
		TextView ps=viewHolder.getView(R.id.ps);
		TextView goods=viewHolder.getView(R.id.goods);
		TextView time=viewHolder.getView(R.id.time);
		
		// Reset to the red drawable on every bind because statuses 6, 7, 8 and 10 clear the
		// background below; without this, a reused view could keep a cleared background for a
		// status that needs the button look.
		btn_pingjia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rect_normal_roat_red));
		
		// getStatus must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
		// The value is final so the click listener tests the status from this bind.
		final int statue=Integer.valueOf(t.getStatus());
		if(statue==0){
        	//等待付款
			btn_pingjia.setText("去付款");
        }else if(statue==1){
        	//等待接单
        	btn_pingjia.setText("取消订单");
        }else if(statue==5){
        	//等待接单
        	btn_pingjia.setText("取消订单");
        }else if(statue==6){
        	//商家制作中
        	btn_pingjia.setText("商家制作中");
        	btn_pingjia.setBackgroundColor(0);
        }else if(statue==12){
        	//等待收货
        	btn_pingjia.setText("确认收货");
        }else if(statue==7){
        	//被拒绝
        	btn_pingjia.setText("已被拒绝");
        	btn_pingjia.setBackgroundColor(0);
        }else if(statue==8){
        	//已取消
        	btn_pingjia.setText("订单取消");
        	btn_pingjia.setBackgroundColor(0);
        }else if(statue==9){
        	//等待评价
        	btn_pingjia.setText("去评价");
        }else if(statue==10){
        	//已完成
        	btn_pingjia.setText("交易完成");
        	btn_pingjia.setBackgroundColor(0);
        	
        }
		
		 // An empty logo hides the image; a null logo would throw on equals.
		 if(t.getShoplogo().equals("")){
			 img.setVisibility(View.GONE);
		 }else {
			 Picasso.with(mContext).load(t.getShoplogo()).into(img);
		 }
		 
		 name.setText(t.getShopname());
		 price.setText("￥ "+t.getTotalprice());
		 ps.setText(t.getDeliverinfo());
		 goods.setText(t.getGoodslists());
		 time.setText(t.getOrdertime());
		
		name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ShopDetailActivity.class);
				intent.putExtra("shopid", t.getShopid());
				mContext.startActivity(intent);
			}
		});
		
		viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent=new Intent(mContext, OrderEndActivity.class);
				Bundle bundle=new Bundle();
				
				bundle.putString("orderid", t.getId());
				bundle.putString("shopid", t.getShopid());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		// Only statuses 9, 1, 5, 12 and 0 reach a callback, and 1 and 5 both call deleteOrder. For
		// example, status 12 calls shouhuoOrder with the order id, while 6, 7, 8 and 10 do
		// nothing.
		btn_pingjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(statue==9){
					orderResult.goPj(t.getId(),t.getShopid());
				}
				if(statue==1){
					orderResult.deleteOrder(t.getId());
				}
				if(statue==5){
					orderResult.deleteOrder(t.getId());
				}
				if(statue==12){
					orderResult.shouhuoOrder(t.getId());
				}
				if(statue==0){
					// goPay receives the order id, the total price string and getDno as its third
					// argument.
					orderResult.goPay(t.getId(),t.getTotalprice(),t.getDno());
				}
				
			}
		});
		
	}

}
