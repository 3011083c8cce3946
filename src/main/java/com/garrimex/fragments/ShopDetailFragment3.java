/*
 * Shows one shop's details and promotions. initData takes the shop id from ShopDetailActivity's
 * static shopid, starts getDataAll and hides the placeholder, container and phone button.
 * getDataAll posts the id and the stored lat/lng to GOODS_LISTS. On a success status it parses the
 * reply into shopsDetail and calls refreshView. refreshView fills the views from the first
 * shopinfo entry, or hides the content and shows btn when there is none. widgetClick reads that
 * same entry, so its cases depend on a completed load.
 */
package com.garrimex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.RoutePlanActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.entities.Favor;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.ShopsDetail;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

public class ShopDetailFragment3 extends BaseFragment {

	@BindView(id = R.id.img_big)
	ImageView img_big;
	@BindView(id = R.id.btn, click = true)
	Button btn;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_detail3, null);
	}
	@Override
	protected void initData() {
		super.initData();
		// shopid is read from a static field, so ShopDetailActivity must set it before this
		// fragment initializes; getDataAll posts it as is.
		shopid = ShopDetailActivity.shopid;
		getDataAll();// 服务器请求数据
		// getDataAll only starts an asynchronous request, so these hides run before its callback;
		// refreshView never touches emptyPlaceholder, shopDetailContainer or imgbtn_phone, so they
		// stay as set here.
		emptyPlaceholder.setVisibility(View.INVISIBLE);
		shopDetailContainer.setVisibility(View.GONE);
		imgbtn_phone.setVisibility(View.INVISIBLE);
	}

	@BindView(id = R.id.name)
	TextView name;
	@BindView(id = R.id.tv_pjsl)
	TextView tv_pjsl;
	@BindView(id = R.id.tv_num1)
	TextView tv_num1;
	@BindView(id = R.id.tv_num2)
	TextView tv_num2;
	@BindView(id = R.id.tv_num3)
	TextView tv_num3;
	@BindView(id = R.id.tv_adress)
	TextView tv_adress;
	@BindView(id = R.id.phone)
	TextView phone;
	@BindView(id = R.id.tv_time)
	TextView tv_time;
	@BindView(id = R.id.tv_type)
	TextView tv_type;

	/** 促销信息相关控件 */
	@BindView(id = R.id.cx_info1)
	TextView cx_info1;
	@BindView(id = R.id.a1)
	View a1;
	@BindView(id = R.id.cx_info2)
	TextView cx_info2;
	@BindView(id = R.id.a3)
	View a3;
	@BindView(id = R.id.cx_info3)
	TextView cx_info3;
	@BindView(id = R.id.a2)
	View a2;
	@BindView(id = R.id.cx_info4)
	TextView cx_info4;
	@BindView(id = R.id.a4)
	View a4;
	@BindView(id = R.id.cx_info5)
	TextView cx_info5;

	@BindView(id = R.id.cx_info6)
	TextView cx_info6;
	@BindView(id = R.id.a6)
	View a6;
	@BindView(id = R.id.ll_cxinfo1)
	LinearLayout ll_cxinfo1;
	@BindView(id = R.id.ll_cxinfo2)
	LinearLayout ll_cxinfo2;
	@BindView(id = R.id.ll_cxinfo3)
	LinearLayout ll_cxinfo3;
	@BindView(id = R.id.ll_cxinfo5)
	LinearLayout ll_cxinfo5;
	@BindView(id = R.id.ll_cxinfo6)
	LinearLayout ll_cxinfo6;
	@BindView(id = R.id.ll_cxinfo4)
	LinearLayout ll_cxinfo4;
	@BindView(id = R.id.layout_start)
	LinearLayout layout_start;
	@BindView(id = R.id.contentss)
	LinearLayout contentss;

	/** 内容控件 */
	@BindView(id = R.id.kkk)
	View emptyPlaceholder;
	@BindView(id = R.id.vk)
	RelativeLayout shopDetailContainer;
	/**
	 * imgbtn_phone and adress are the click-bound views that widgetClick switches on.
	 */
	@BindView(id = R.id.imgbtn_phone, click = true)
	ImageButton imgbtn_phone;
	@BindView(id = R.id.adress, click = true)
	ImageButton adress;

	ShopsDetail shopsDetail;
	String shopid;

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid", shopid);
		// Coordinates come from preferences as strings, defaulting to "0" when none are stored.
		params.addBodyParameter("lat",
				PreferenceUtils.getValue("lat", "0"));
		params.addBodyParameter("lng",
				PreferenceUtils.getValue("lng", "0"));
		showLoadingDialog();
		HttpApi.httpPost(BaseURL.GOODS_LISTS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// A null jr falls through both branches, leaving only the dismissed dialog; any
				// status other than Config.SUCCESS shows the server's message instead of
				// refreshing.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {//说明接口返回正确的数据
					// Data of three characters or fewer, such as "{}" or "[]", counts as empty:
					// shopsDetail keeps its previous value (null on the first load) and
					// refreshView then shows the failure state.
					if (jr.getData() != null && jr.getData().length() > 3) {
						shopsDetail = GsonUtil.parseObject(jr.getData(),
								ShopsDetail.class);
					}
					refreshView();// 刷新页面数据
				} else if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a request failure only the dialog is dismissed; the views keep the state set
				// in initData and no message appears.
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		Bundle bundle;
		switch (v.getId()) {
		// Takes the number and the prompt's shop name from the first shopinfo entry and anchors
		// the popup to the phone TextView; shopsDetail must already be loaded.
		case R.id.imgbtn_phone: {// 打电话
			PopUtils.initpopupWindow(
					phone, // 参照的界面控件
					shopsDetail.getShopinfo().get(0).getPhone(),// 电话
					aty,
					"立即联系" + shopsDetail.getShopinfo().get(0).getShopname() + "？");
		}
			break;

		case R.id.adress: {// 查看地图
			 bundle = new Bundle();
			 // The shopName key carries the shop's address, not its name; lat and lng are passed
			 // as the strings the server sent.
			 bundle.putString("lat", shopsDetail.getShopinfo().get(0).getLat());
			 bundle.putString("lng", shopsDetail.getShopinfo().get(0).getLng());
			 bundle.putString("shopName", shopsDetail.getShopinfo().get(0).getAddress());
			 showActivity(aty, RoutePlanActivity.class,bundle);
		}
			break;

		}
	}

	public void refreshView() {
		// Success needs a parsed shopsDetail with at least one shopinfo entry; only index 0 is
		// displayed.
		if (shopsDetail != null && shopsDetail.getShopinfo().size() > 0) {
			contentss.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			ShopsDetail.ShopInfo shopInfo = shopsDetail.getShopinfo().get(0);

			if (shopInfo.getShopbacklogo() != null
					&& shopInfo.getShopbacklogo().length() > 0) {
				// A null or empty logo leaves img_big with whatever image it already had.
				Picasso.with(aty).load(shopInfo.getShopbacklogo()).into(img_big);
			}
			name.setText(shopInfo.getShopname());
			tv_pjsl.setText(shopInfo.getCommentcount() + "评价");
			/**标准送达时间*/
			int time=Integer.valueOf(shopInfo.getReachtime());
			if(time<60 && time>=28){
				tv_num1.setText(shopInfo.getReachtime());
			}else if(time<=28){
				tv_num1.setText("28");
			}else {
				tv_num1.setText("60");
			}

			tv_num2.setText(shopInfo.getStartprice());
			tv_num3.setText(shopInfo.getDeliverycost());
			tv_adress.setText("联系地址：" + shopInfo.getAddress());
			phone.setText("联系电话：" + shopInfo.getPhone());

			tv_time.setText("营业时间：" + shopInfo.getOpentime() + "-"
					+ shopInfo.getClosetime());

			tv_type.setText("店铺类型：" + shopInfo.getShopcatalog());

			// Children below point get start_true and the rest start_false, so point "3" over five
			// children gives three filled stars; every child of layout_start is cast to ImageView.
			for (int i = 0; i < layout_start.getChildCount(); i++) {
				ImageView img = (ImageView) layout_start.getChildAt(i);
				if (i < Integer.valueOf(shopInfo.getPoint())) {
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.start_true));
				} else {
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.start_false));
				}
			}

			/** 显示促销信息 */
			if (shopInfo.getFirstorder() != null
					&& !shopInfo.getFirstorder().equals("0")) {
				// A null or "0" first-order amount hides this row together with a1.
				cx_info1.setText("新用户首单立减" + shopInfo.getFirstorder()
						+ "元(在线支付专享)");
				ll_cxinfo1.setVisibility(View.VISIBLE);
			} else {
				ll_cxinfo1.setVisibility(View.GONE);
				a1.setVisibility(View.GONE);
			}

			// A positive divdiliver sets the free-delivery threshold; otherwise a delivery cost of
			// "0" uses the start price, so start price "20" gives "满20免配送费"; any other cost hides
			// the row and a2.
			if (shopInfo.getDivdiliver() != null && shopInfo.getDivdiliver() > 0) {//有免费优惠的
				cx_info3.setText("满" + shopInfo.getDivdiliver() + "免配送费");
				ll_cxinfo3.setVisibility(View.VISIBLE);
			} else {
				if(shopInfo.getDeliverycost().equals("0")){
					cx_info3.setText("满" + shopInfo.getStartprice() + "免配送费");
					ll_cxinfo3.setVisibility(View.VISIBLE);
					
				}else {
					ll_cxinfo3.setVisibility(View.GONE);
					a2.setVisibility(View.GONE);
				}
			}

			if (shopInfo.getFavor() != null && shopInfo.getFavor().size() > 0) {
				ll_cxinfo2.setVisibility(View.VISIBLE);
				String str = "";
				// Each favor tier is appended as 满key减value;, so tiers 20→5 and 50→15 give
				// "满20减5;满50减15;(限在线支付)".
				for (int i = 0; i < shopInfo.getFavor().size(); i++) {
					str += "满"
							+ shopInfo.getFavor().get(i).getKey()
							+ "减"
							+ shopInfo.getFavor().get(i).getValue()
							+ ";";
				}
				str += "(限在线支付)";
				cx_info2.setText(str);
			} else {
				ll_cxinfo2.setVisibility(View.GONE);
				a3.setVisibility(View.GONE);
			}

			// The coupon row shows unless the threshold is null or "0"; hiding it also hides a4.
			if (shopInfo.getMinmoneysendcoupon() != null
					&& !shopInfo.getMinmoneysendcoupon().equals("0")) {
				ll_cxinfo4.setVisibility(View.VISIBLE);
				cx_info4.setText("最低消费满" + shopInfo.getMinmoneysendcoupon()
						+ "元即返商家优惠券");
			} else {
				ll_cxinfo4.setVisibility(View.GONE);
				a4.setVisibility(View.GONE);
			}

			// Only the first two payment types are joined with a comma; an empty list leaves
			// cx_info5's text unchanged, and ll_cxinfo5 is not toggled here.
			if (shopInfo.getPaymenttype().size() == 1) {
				cx_info5.setText(shopInfo.getPaymenttype().get(0));
			} else if (shopInfo.getPaymenttype().size() > 1) {
				cx_info5.setText(shopInfo.getPaymenttype().get(0) + ","
						+ shopInfo.getPaymenttype().get(1));
			}

			// The gift row needs a sendgift other than "0" and a giftcondition that parses to a
			// positive number.
			if (shopInfo.getSendgift() != null && !shopInfo.getSendgift().equals("0")
					&& shopInfo.getGiftcondition() != null && Integer.valueOf(shopInfo.getGiftcondition()) > 0) {
				ll_cxinfo6.setVisibility(View.VISIBLE);
				cx_info6.setText("商品价格满" + shopInfo.getGiftcondition() + "元赠送"
						+ shopInfo.getGiftname());
			} else {
				ll_cxinfo6.setVisibility(View.GONE);
			}
		} else {
			// This failure state hides contentss, reveals btn and shows a toast, both when the
			// reply held no usable data and when shopinfo is empty.
			contentss.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			ToastUtils.showToast(aty, "店铺数据加载失败！");
		}
	}

}
