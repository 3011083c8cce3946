/*
 * Binds order rows with more detail. Each row rebuilds a child list of goods with names and
 * counts, totals the counts, and sets a status message, an action button and a delete icon from
 * the numeric status. Shop name and row taps open ShopDetailActivity and OrderEndActivity with id
 * extras. The button and delete icon report through the MyPjResult given to setMyOrderResult,
 * which must be set before any tap.
 */
package com.garrimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrimex.activity.OrderEndActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.adapter.base.JLAdapter;
import com.garrimex.adapter.base.JLViewHolder;
import com.garrimex.entities.OrderModel;

public class OrderAdapter2 extends JLAdapter<OrderModel> {

	/**
	 * Callbacks for the row actions. Unlike OrderAdapter.MyPjResult, shouhuoOrder also gets the
	 * shop id, and getOneOrder and removeOrder handle the remaining button taps and the delete
	 * tap.
	 */
	public interface MyPjResult{
		public void goPj(String orderid,String shopid);
		public void deleteOrder(String orderid);
		public void goPay(String id,String price,String ordernunber);
		public void shouhuoOrder(String orderid,String shopid);
		public void getOneOrder(String orderid,String shopid);
		public void removeOrder(String orderid);
	}
	MyPjResult orderResult;
	public void setMyOrderResult(MyPjResult myOrderResult){
		this.orderResult=myOrderResult;
		
	}
	public OrderAdapter2(Context context) {
		super(context, R.layout.list_order2);
	}

	@Override
	public void convert(JLViewHolder viewHolder  ,final OrderModel t) {
		ImageView img=viewHolder.getView(R.id.img);
		final Button btn_pingjia=viewHolder.getView(R.id.btn_pinjia);
		TextView name=viewHolder.getView(R.id.name);
		TextView price=viewHolder.getView(R.id.price);
		TextView time=viewHolder.getView(R.id.time);
		LinearLayout list=viewHolder.getView(R.id.list);
		final TextView goods=viewHolder.getView(R.id.goods);
		final TextView tv2=viewHolder.getView(R.id.tv2b);
		final ImageButton img_detele=viewHolder.getView(R.id.img_detele);
		
		
		// Set on every bind; no branch below changes the background, so every status shows the
		// same button drawable.
		btn_pingjia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_yzm));
		
		// Rows are reused, so child views from the previous binding are cleared before the goods
		// are added again.
		list.removeAllViews();
		int numalls=0;
		for (int i = 0; i < t.getGoodsdetaillists().size(); i++) {
			View view= View.inflate(mContext, R.layout.item_goods, null);
			TextView namet=(TextView)view.findViewById(R.id.name);
			TextView numt=(TextView)view.findViewById(R.id.num);
			namet.setText(t.getGoodsdetaillists().get(i).getGoodsname());
			numt.setText(t.getGoodsdetaillists().get(i).getGoodscount());
			list.addView(view);
			
			// Each count must parse as an integer. Counts "2" and "3" give numalls 5, and an order
			// with no goods shows 0.
			numalls+=Integer.valueOf(t.getGoodsdetaillists().get(i).getGoodscount());
		}
		tv2.setText(""+numalls);
		
		
		// getStatus must be a decimal integer; the click listener below tests this final copy.
		final int statue=Integer.valueOf(t.getStatus());
		// The delete icon is shown only for statuses 7, 8 and 10. Every listed branch sets the
		// icon's visibility, the message and the button label, so a reused row gets this order's
		// values.
		if(statue==0){
        	//等待付款
			goods.setText("下单成功，等待支付");
			btn_pingjia.setText("去付款");
			img_detele.setVisibility(View.GONE);
        }else if(statue==1){
        	//等待接单
        	btn_pingjia.setText("取消订单");
        	goods.setText("支付成功，等待商家接单");
        	img_detele.setVisibility(View.GONE);
        }else if(statue==5){
        	//等待接单
        	btn_pingjia.setText("取消订单");
        	goods.setText("货到付款，等待商家接单");
        	img_detele.setVisibility(View.GONE);
        }else if(statue==6){
        	//商家制作中
        	btn_pingjia.setText("再来一单");
        	goods.setText("商家已接单，正在制作中");
        	img_detele.setVisibility(View.GONE);
        }else if(statue==12){
        	//等待收货
        	btn_pingjia.setText("确认收货");
        	// The deliverer name is prefixed to the message as returned; a null name prints as
        	// "null".
        	goods.setText(t.getDilivername() + "正向您奔来");
        	img_detele.setVisibility(View.GONE);
        }else if(statue==7){
        	//被拒绝
        	btn_pingjia.setText("再来一单");
        	goods.setText("已被商家拒绝");
        	img_detele.setVisibility(View.VISIBLE);
        }else if(statue==8){
        	//已取消
        	btn_pingjia.setText("再来一单");
        	goods.setText("您已取消订单");
        	img_detele.setVisibility(View.VISIBLE);
        }else if(statue==9){
        	//等待评价
			btn_pingjia.setText("去评价");
        	goods.setText("订单已完成");
        	img_detele.setVisibility(View.GONE);
        }else if(statue==10){
        	//已完成
        	btn_pingjia.setText("再来一单");
        	goods.setText("订单已完成");
        	img_detele.setVisibility(View.VISIBLE);
        	
        }
		
		 // getShoplogo must not be null; a recycled row shows the image again for a logo.
		 if(t.getShoplogo().equals("")){
			 img.setVisibility(View.GONE);
		 }else {
			 img.setVisibility(View.VISIBLE);
			 Picasso.with(mContext).load(t.getShoplogo()).into(img);
		 }
		 
		 name.setText(t.getShopname());
		 price.setText("￥ "+t.getTotalprice());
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
		
		// Statuses 9, 1, 5, 12 and 0 map to their own callbacks, and 1 and 5 both cancel through
		// deleteOrder. Any other status, such as 6, 7, 8 or 10, falls through to getOneOrder with
		// the order and shop ids.
		btn_pingjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(statue==9){
					orderResult.goPj(t.getId(),t.getShopid());
					
				}else if(statue==1){
					orderResult.deleteOrder(t.getId());
				}else if(statue==5){
					orderResult.deleteOrder(t.getId());
				}else if(statue==12){
					orderResult.shouhuoOrder(t.getId(),t.getShopid());
				}else if(statue==0){
					orderResult.goPay(t.getId(),t.getTotalprice(),t.getDno());
				}else{
					orderResult.getOneOrder(t.getId(),t.getShopid());
				}
				
				
			}
		});
		img_detele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reachable only while the icon is visible, which the status branches allow for 7,
				// 8 and 10.
				orderResult.removeOrder(t.getId());
				
			}
		});
		
	}

}
