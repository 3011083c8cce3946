/*
 * Shows one shop's menu as a category list beside a sticky-header goods grid, keeps a shopping
 * cart, and starts checkout. initData loads the shop through getDataAll; refreshView then sets the
 * open/closed state, flattens every category's goods into goodsLists with a matching counter list
 * goodNums, builds both adapters, and may restore an earlier order through getData and goAdd.
 * Every quantity change, whether from the grid, the cart popup (CartAdapter calling numChange) or
 * a returned detail screen (onTabActivityResult), edits payinfo, goodNums and the bag-fee total
 * canhefei, then calls isShowNum to recompute totals and the checkout state. goPay briefly appends
 * fee and discount rows to payinfo, serializes the list as a JSON-like string for OrderOkActivity,
 * then removes those rows again.
 */
package com.garrimex.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.GoodsDetailActivity;
import com.garrimex.activity.LoginActivity2;
import com.garrimex.activity.OrderOkActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.activity.base.OnTabActivityResultListener;
import com.garrimex.adapters.CartAdapter;
import com.garrimex.adapters.ShopDetailAdapter1;
import com.garrimex.entities.Favor;
import com.garrimex.entities.GoodsLists;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.OrderDetail;
import com.garrimex.entities.PayInfo;
import com.garrimex.entities.ShopsDetail;
import com.garrimex.entities.SizeModel;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.garrimex.widgets.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment1 extends BaseFragment implements CartAdapter.NumChange,OnTabActivityResultListener{
	/**
	 * Goods grid. Each category takes one header slot before its goods, which the position
	 * arithmetic in the category click and scroll handlers depends on.
	 */
	@BindView(id = R.id.stickyGridHeadersGridView)
	private StickyGridHeadersGridView mStickyGridHeadersGridView;
	@BindView(id=R.id.list1,click=false)
	private ListView list1;
	
	/**
	 * Category adapter for list1. Its selected item is the highlighted category, set on click and
	 * while the grid scrolls.
	 */
	ShopDetailAdapter1 shop;
	TypeRightAdapter rightAdapter;
	@BindView(id=R.id.tv_counts,click=false)
TextView tv_counts;
	ShopsDetail shopsDetail;
	@BindView(id=R.id.tv_text_price,click=false)
TextView tv_text_price;
	
	@BindView(id=R.id.btn_next,click=true)
Button btn_next;
	/**
	 * Copied from the class-level ShopDetailActivity.shopid in initData, so that value must be set
	 * before this fragment initializes.
	 */
	String shopid;
TextView tv_price;
TextView tv_psf1;
/**
 * Order lines restored by getData; goAdd reads only element 0.
 */
List<OrderDetail> userinfo;
@BindView(id=R.id.tv_psf,click=false)
TextView tv_psf;
/**
 * Spec-choice popup from PopUtils, kept in a field so its own button listeners can dismiss it.
 */
private PopupWindow popuSize;
Button btn_next1;
	/**
	 * Count label inside the cart popup. It stays null until initpopupWindow first runs, and
	 * isShowNum treats non-null as the signal to update the popup's labels too.
	 */
	TextView num;
	PopupWindow popupWindow;
	/**
	 * Cart list adapter over payinfo; its plus and minus buttons call back into numChange.
	 */
	CartAdapter adapter;
	@BindView(id=R.id.btn_next_view,click=true)
LinearLayout btn_next_view;
@BindView(id=R.id.layout_buttom,click=true)
RelativeLayout layout_buttom;
	/**
	 * Message popup used by refreshView for closed, out-of-range or pre-order notices.
	 */
	PopupWindow popupWindows;
	/**
	 * Gate for the grid scroll listener. The first onScroll after a reset only sets it to true, so
	 * the scroll caused by a programmatic setSelection or a data refresh does not move the
	 * category highlight.
	 */
	private boolean isScroll=false;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
		return inflater.inflate(R.layout.fragment_shop_detail1, null);
	}

	/**
	 * Cart rows. guigeid is "0" for goods without specs, postion is the goods index in goodsLists
	 * (negative only for the temporary rows goPay adds), and num and price give the row total.
	 */
	List<PayInfo> payinfo=new ArrayList<PayInfo>();
	/**
	 * Quantity strings in the same order as goodsLists; for a multi-spec goods this is the sum
	 * over all its spec rows. Each update removes and reinserts at one index, which keeps the
	 * alignment.
	 */
	List<String> goodNums=new ArrayList<String>();
	/**
	 * All goods of all categories, flattened in category order, so a grid item position indexes it
	 * directly.
	 */
	List<GoodsLists> goodsLists=new ArrayList<GoodsLists>();
	/**
	 * Running bag-fee total, kept equal to the sum of num times bag cost over the cart rows by
	 * adding and subtracting each change.
	 */
	double canhefei=0;
	/**
	 * True only when refreshView finds the shop taking orders; grid buttons, the detail screen and
	 * the cart popup all check it.
	 */
	boolean isOpen=false;
	/**
	 * Set by isShowNum when the goods total reaches the shop's start price; goPay does nothing
	 * while it is false.
	 */
	boolean isMax=false;
	/**
	 * Set by a successful first-order check and never cleared in this class; goPay then adds the
	 * first-order discount row instead of a tiered discount.
	 */
	private boolean isFirest=false;
	/**
	 * Goods-only price and item count, rebuilt from payinfo on every isShowNum call.
	 */
	double priceAll=0;
	int numAll=0;
	/**
	 * Set to 1 when goPay sends the user to log in, so onTabActivityResult can tell a login result
	 * from a goods-detail result.
	 */
	int status=0;
	@Override
	protected void initData() {
		((ShopDetailActivity)getActivity()).setOnTabActivityResultListener(this);
		tv_counts.setVisibility(View.INVISIBLE);
		shopid=ShopDetailActivity.shopid;
		adapter=new CartAdapter(aty,payinfo);
		// Lets the cart popup's quantity buttons call numChange.
		adapter.setChange(this);
		isScroll=false;
		
		
		// Tapping a category scrolls the grid to that category's header.
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {   		
				isScroll=false;
				shop.setSelectedItem(postion);
				shop.notifyDataSetChanged();
				int k=0;
				// Skips every earlier category plus its header. With category sizes 3 and 2,
				// tapping position 2 gives k = (3+1) + (2+1) = 7, the third header.
				for (int i = 0; i < postion; i++) {
					k+=shopsDetail.getGoodstype().get(i).getGoodslists().size()+1;
					
				}
				mStickyGridHeadersGridView.setSelection(k);
			}

		});

			getDataAll();
	}
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			if(shopsDetail.getShopinfo().get(0).getFirstorder()==null||shopsDetail.getShopinfo().get(0).getFirstorder().equals("0")||!AppUtils.isLogin()){
				goPay();
				}
			else{
			if(isMax){
				getDataIsFrist();
				}
				
			}
			break;
			case R.id.layout_buttom:
				if(isOpen){
				initpopupWindow(layout_buttom);
				}
			break;
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;
		default:
			break;
		}
	}
	/**
	 * Loads the shop and its goods for the stored location (lat and lng default to "0"). On
	 * success it parses ShopsDetail and calls refreshView; an error status shows the server
	 * message, and a network failure only hides the dialog.
	 */
	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid",shopid);
		params.addBodyParameter("lat",PreferenceUtils.getValue("lat", "0"));
		params.addBodyParameter("lng",PreferenceUtils.getValue("lng", "0"));
		showLoadingDialog();
		HttpApi.httpPost("https://takeout.example/apindex/goodslists", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);

						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							// A payload of three characters or fewer, such as "[]", is ignored,
							// leaving the view unbuilt.
							if(jr.getData()!=null&&jr.getData().length()>3){
							shopsDetail=GsonUtil.parseObject(jr.getData(), ShopsDetail.class);
							refreshView();
						}
						}
						else if (jr != null){
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});

	}
	/**
	 * Asks whether this user's order counts as a first order. Any parsed response continues to
	 * goPay, but only a SUCCESS status turns on the first-order discount.
	 */
	protected void getDataIsFrist() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid",shopid);
		params.addBodyParameter("userid",PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://takeout.example/apindex/checkisfirstorder", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);

				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
							isFirest=true;
					}
					goPay();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});

	}
	/**
	 * Fetches the order whose id is stored under "IsGetOne", clears that key so the restore runs
	 * only once, and refills the cart through goAdd. No loading dialog is shown and failures are
	 * ignored.
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("orderid",PreferenceUtils.getValue("IsGetOne", ""));
		
		HttpApi.httpPost("https://takeout.example/apindex/orderDetail", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);

				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					userinfo = GsonUtil.parseArray(jr.getData(),
							OrderDetail.class);
					PreferenceUtils.setValue("IsGetOne", "");
					goAdd();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}
	
	
	/**
	 * For each goods i, scans the restored order's lines. A plain line with the same goods id is
	 * added with its count when the goods is not sold out and its stock is strictly greater than
	 * the count. A spec line is added when its spec's stock is at least the count. b counts the
	 * lines scanned, so it reaches the line count when no plain match ended the scan early.
	 */
	public void goAdd() {
		for (int i = 0; i < goodsLists.size(); i++) {
			int b=0;
			for (int k = 0; k < userinfo.get(0).getGoods().size(); k++) {
				b++;
				if(goodsLists.get(i).getId().equals(userinfo.get(0).getGoods().get(k).getGoodsid())&&userinfo.get(0).getGoods().get(k).getGuigeid().equals("0")){
					if(goodsLists.get(i).getIssellout().equals("0")){
						if(Integer.valueOf(goodsLists.get(i).getSellcount())>Integer.valueOf(userinfo.get(0).getGoods().get(k).getGoodscount())){
							// presetNum is the ordered count, so numChange sets the quantity
							// directly and never reads the null count label.
							rightAdapter.numChange(i, null, goodsLists.get(i).getId(), "0", false,goodsLists.get(i).getName(),goodsLists.get(i).getCost(),goodsLists.get(i).getBagcost(),Integer.valueOf(userinfo.get(0).getGoods().get(k).getGoodscount()),goodsLists.get(i).getSellcount());
							goodNums.add(userinfo.get(0).getGoods().get(k).getGoodscount());
						}
					}
					break;
				}
				else{
					if (!userinfo.get(0).getGoods().get(k).getGuigeid().equals("0")&&goodsLists.get(i).getId().equals(userinfo.get(0).getGoods().get(k).getGoodsid())) {
						for (int s = 0; s < goodsLists.get(i).getMultidetail().size(); s++) {
							if(goodsLists.get(i).getMultidetail().get(s).getId().equals(userinfo.get(0).getGoods().get(k).getGuigeid())){
								if(Integer.valueOf(goodsLists.get(i).getMultidetail().get(s).getSellcount())>=Integer.valueOf(userinfo.get(0).getGoods().get(k).getGoodscount())){
									rightAdapter.numChange(i, null, goodsLists.get(i).getId(), goodsLists.get(i).getMultidetail().get(s).getId(), true,goodsLists.get(i).getName()+"-"+goodsLists.get(i).getMultidetail().get(s).getSpecification(),goodsLists.get(i).getMultidetail().get(s).getPrice(),goodsLists.get(i).getBagcost(),Integer.valueOf(userinfo.get(0).getGoods().get(k).getGoodscount()),goodsLists.get(i).getMultidetail().get(s).getCount());
								}
								// Stops at the matching spec only; the outer scan over order lines
								// continues.
								break;
							}
							}
					}
				}
			}
			if(b>=userinfo.get(0).getGoods().size()){
				goodNums.add("0");
			}
		}
				rightAdapter.notifyDataSetChanged();
			}
				
	
	
	/**
	 * Sets isOpen from the shop flags in a fixed order: out of delivery range ("1") closes it,
	 * isdestine "0" closes it (resting), isdestine "1" opens it with a pre-order notice naming the
	 * open time, and any other value opens it silently.
	 */
	public void refreshView() {
		if(shopsDetail.getShopinfo().get(0).getOutService().equals("1")){
			isOpen=false;
			initpopupWindows(layout_buttom, "您当前位置不在此店铺的配送范围内，您暂时无法在此店铺中下单！");
			btn_next.setBackgroundResource(R.drawable.btn_bg_hui_all);
			btn_next.setText("不在配送范围内");
		}else if (shopsDetail.getShopinfo().get(0).getIsdestine().equals("0")) {
		
			isOpen=false;
			initpopupWindows(layout_buttom, "此店铺不在营业时间，您暂时无法在此店铺中下单！");
			btn_next.setBackgroundResource(R.drawable.btn_bg_hui_all);
				btn_next.setText("休息中");
			}
		else if (shopsDetail.getShopinfo().get(0).getIsdestine().equals("1")){
			isOpen=true;
			initpopupWindows(layout_buttom, "此时间段为预定时间，下单成功后我们将在"+shopsDetail.getShopinfo().get(0).getOpentime()+"开始配送");
		} else {
			isOpen=true;
		}
		// Both lists start empty and are filled here in the same order, so index i of goodNums
		// always belongs to goodsLists.get(i).
		for (int i = 0; i < shopsDetail.getGoodstype().size(); i++) {
			for (int k= 0; k < shopsDetail.getGoodstype().get(i).getGoodslists().size(); k++) {
				goodNums.add("0");
				goodsLists.add(shopsDetail.getGoodstype().get(i).getGoodslists().get(k));
			}
		}
		
		if(isOpen){
		// With an empty cart the amount still missing is the full start price.
		btn_next.setText("还差"+Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())+"元");}
		tv_psf.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
		// The free-delivery hint shows only for a positive threshold.
		if(shopsDetail.getShopinfo().get(0).getDivdiliver()!=null&&shopsDetail.getShopinfo().get(0).getDivdiliver()>0){
		tv_psf.setVisibility(View.VISIBLE);
		}else{
			tv_psf.setVisibility(View.GONE);
		}
		tv_text_price.setVisibility(View.VISIBLE);
		shop=new ShopDetailAdapter1(aty,shopsDetail.getGoodstype());
		shop.setSelectedItem(0);
		list1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list1.setAdapter(shop);
		 rightAdapter=new TypeRightAdapter();
		mStickyGridHeadersGridView.setAdapter(rightAdapter);		
		// Restores an earlier order only when the shop is open and an order id was stored.
		if(isOpen&&PreferenceUtils.getValue("IsGetOne", "").length()>0){
		getData();}
		 mStickyGridHeadersGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {

             }
             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // Finds the category of the first visible grid slot by subtracting each category's
               // size plus one header. Sizes 3 and 2 with firstVisibleItem 5 give x = 6, then 6 -
               // 4 = 2, then 2 - 3 = -1, so category 1 is selected.
               if(isScroll){
            	   int x=firstVisibleItem+1;
            	   for (int i = 0; i < shopsDetail.getGoodstype().size(); i++) {
            		   x=(x-shopsDetail.getGoodstype().get(i).getGoodslists().size()-1);
            		   if(x<1){
            			   	shop.setSelectedItem(i);
							shop.notifyDataSetChanged();
							// Brings the highlighted category into view 300 pixels below the list
							// top.
							list1.setSelectionFromTop(i, 300);
							isScroll=false;
							break;
            		   }
            	   }
					}else{
						isScroll=true;
					}
               // At the top of the grid, or with the last category selected, the gate is reset so
               // the next scroll event only re-arms it.
               if(firstVisibleItem==0||list1.getSelectedItemPosition()==shopsDetail.getGoodstype().size()-1){
            	   isScroll=false;
               }
				
             }
         });
	}
	/**
	 * Builds the cart popup from popu_goods around the shared CartAdapter. A new PopupWindow is
	 * created on each call, so the isShowing check finds it hidden and the else branch shows it.
	 */
	private void initpopupWindow(View parent) {
		View contentView1 = LayoutInflater.from(aty).inflate(
				R.layout.popu_goods, null);
		ListView listView = (ListView)contentView1.findViewById(R.id.list);
		 num = (TextView) contentView1.findViewById(R.id.num);
		 tv_price = (TextView) contentView1.findViewById(R.id.tv_price);
		btn_next1=(Button) contentView1.findViewById(R.id.btn_next);
		tv_psf1=(TextView)contentView1.findViewById(R.id.tv_psf1);
		// Runs after num, tv_price, btn_next1 and tv_psf1 are bound, so isShowNum also fills the
		// popup's labels.
		isShowNum();
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(contentView1,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			
			if(shopsDetail.getShopinfo().get(0).getDivdiliver()!=null&&shopsDetail.getShopinfo().get(0).getDivdiliver()>0){
				tv_psf1.setVisibility(View.VISIBLE);
				}else{
					tv_psf1.setVisibility(View.GONE);
				}
			// Same checkout decision as btn_next in widgetClick.
			btn_next1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(shopsDetail.getShopinfo().get(0).getFirstorder()==null||shopsDetail.getShopinfo().get(0).getFirstorder().equals("0")||!AppUtils.isLogin()){
						goPay();
						}
					else{
					if(isMax){
						getDataIsFrist();
						}
						
					}
				}
			});
		// A background drawable is set so outside touches can dismiss the popup.
		ColorDrawable cd = new ColorDrawable(0x0);
		popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty
					.getWindow().getAttributes();
			// Dims the activity window while the popup is shown; the dismiss listener restores
			// alpha to 1.
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation((View)parent.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);

			popupWindow.update();

			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						
						public void onDismiss() {
							WindowManager.LayoutParams lp = aty
									.getWindow().getAttributes();
							lp.alpha = 1f;
							aty.getWindow().setAttributes(lp);
						
						}
					});

		}
	}
	/**
	 * Runs only when the start price is met. Logged out, it opens LoginActivity2 and sets status
	 * so checkout resumes in onTabActivityResult. Logged in, it appends temporary rows, serializes
	 * payinfo, and removes exactly the ps rows it added, leaving the cart unchanged. priceAll here
	 * is still the goods-only total from isShowNum.
	 */
	public void goPay(){
		int ps=0;
		if(isMax){
			if(AppUtils.isLogin()){
		if (!shopsDetail.getShopinfo().get(0).getDeliverycost().equals("0")) {
			PayInfo info1 = new PayInfo();
			info1.setName("配送费");
			info1.setNum(1);
			info1.setPostion(-1);
			info1.setGoodsid("-1");
			info1.setGuigeid("0");
			info1.setPrice(shopsDetail.getShopinfo().get(0).getDeliverycost());
			payinfo.add(info1);
			ps++;
		}
		if(canhefei>0){
			PayInfo info2 = new PayInfo();
			info2.setName("餐盒费");
			// The bag-fee row carries the item count as num and the whole fee total as price.
			info2.setNum(numAll);
			info2.setPostion(-2);
			info2.setGoodsid("-2");
			info2.setPrice(canhefei+"");
			info2.setGuigeid("0");
			payinfo.add(info2);
			ps++;
		}
		
		if(isFirest){
			PayInfo info1 = new PayInfo();
			info1.setName("首单立减");
			info1.setNum(1);
			info1.setPostion(-6);
			info1.setGoodsid("-6");
			info1.setGuigeid("0");
			info1.setPrice("-"+shopsDetail.getShopinfo().get(0).getFirstorder());
			payinfo.add(info1);
			ps++;
		}
		else if(shopsDetail.getShopinfo().get(0).getFavor()!=null&&shopsDetail.getShopinfo().get(0).getFavor().size()>0){
			// Walks the discount tiers from the last entry back and uses the first whose threshold
			// is met by the total rounded to cents. With tiers 20→5 and 40→10 and a total of 45.3,
			// the 40 tier matches and a row priced "-10" is added.
			for (int i =shopsDetail.getShopinfo().get(0).getFavor().size(); i >0; i--) {
				if(Math.round(priceAll*100)/100.0>=Double.valueOf(shopsDetail.getShopinfo().get(0).getFavor().get(i-1).getKey())){
					PayInfo info2 = new PayInfo();
					info2.setName("满"+shopsDetail.getShopinfo().get(0).getFavor().get(i-1).getKey()+"元减"+shopsDetail.getShopinfo().get(0).getFavor().get(i-1).getValue());
					info2.setNum(1);
					info2.setPostion(-5);
					info2.setGuigeid("0");
					info2.setGoodsid("-5");
					info2.setPrice("-"+shopsDetail.getShopinfo().get(0).getFavor().get(i-1).getValue());
					payinfo.add(info2);
					ps++;
					break;
				}
			}
		}
		// Free delivery is a row priced at minus the delivery cost once the goods total reaches
		// the threshold.
		if(shopsDetail.getShopinfo().get(0).getDivdiliver()!=null&&shopsDetail.getShopinfo().get(0).getDivdiliver()>0&&priceAll>=shopsDetail.getShopinfo().get(0).getDivdiliver()){
			PayInfo info2 = new PayInfo();
			info2.setName("满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费");
			info2.setNum(1);
			info2.setPostion(-3);
			info2.setGoodsid("-3");
			info2.setGuigeid("0");
			info2.setPrice("-"+shopsDetail.getShopinfo().get(0).getDeliverycost());
			payinfo.add(info2);
			ps++;
		}
		
		// Gift row priced "0", added when gifts are enabled, the gift threshold is positive and
		// the goods total reaches it; giftcondition must parse as an int.
		if("1".equals(shopsDetail.getShopinfo().get(0).getSendgift())&&Integer.valueOf(shopsDetail.getShopinfo().get(0).getGiftcondition())>0&&priceAll>=Integer.valueOf(shopsDetail.getShopinfo().get(0).getGiftcondition())){
			PayInfo info2 = new PayInfo();
			info2.setName("商品价格满"+shopsDetail.getShopinfo().get(0).getGiftcondition()+"元送"+shopsDetail.getShopinfo().get(0).getGiftname());
			info2.setNum(1);
			info2.setPostion(-10);
			info2.setGoodsid("-10");
			info2.setGuigeid("0");
			info2.setPrice("0");
			payinfo.add(info2);
			ps++;
		}
		// Builds a JSON array by string concatenation, one object per row in payinfo order, for
		// example {"goodsid":"-1","num":"1","name":"...","price":"5","guigeid":"0"}.
		String all="[";
		for (int i = 0; i < payinfo.size(); i++) {
			PayInfo info=payinfo.get(i);
			all+="{\"goodsid\":\""+info.getGoodsid()+"\",\"num\":\""+info.getNum()+"\",\"name\":\""+info.getName()+"\",\"price\":\""+info.getPrice()+"\",\"guigeid\":\""+info.getGuigeid()+"\"}";
			if(i<payinfo.size()-1){
				all+=",";
			}
		}
		all+="]";
		// remove the temporary fee/discount entries again
		for (int i = 0; i < ps; i++) {
			 payinfo.remove(payinfo.size()-1);
			
		}
		Intent intent=new Intent(aty, OrderOkActivity.class);
		intent.putExtra("pay", all);
		intent.putExtra("id", shopid);
		intent.putExtra("isfrist", isFirest);
		intent.putExtra("payTypenum",shopsDetail.getShopinfo().get(0).getPaymenttype().size()+"");
		// Passes the first payment type, so the shop must have at least one.
		intent.putExtra("payType", shopsDetail.getShopinfo().get(0).getPaymenttype().get(0));
		startActivity(intent);
		}else{
			Intent intent=new Intent();
			intent.setClass(aty, LoginActivity2.class);
			intent.putExtra("show", true);
			// Started through the host activity with request code 10086, so the result comes back
			// through onTabActivityResult.
			aty.startActivityForResult(intent, 10086);
			status=1;
		}
		}
	}
	/**
	 * Changes a spec row from the cart popup. postion is the goods index and postion2 the cart
	 * row. Increasing stops with a stock toast when the row already equals its spec's stock, and
	 * is capped at 99 per row. Decreasing always subtracts one bag fee and removes the row when it
	 * reaches zero. goodNums is replaced at postion with the new goods total.
	 */
	public void numChangeSize( int postion,int postion2,String sizeid,String id,boolean isUp) {
		int nums=Integer.valueOf(goodNums.get(postion));
		if(isUp){
			for (int i = 0; i < goodsLists.get(postion).getMultidetail().size(); i++) {
				if(payinfo.get(postion2).getGuigeid().equals(goodsLists.get(postion).getMultidetail().get(i).getId())&&payinfo.get(postion2).getNum()==Integer.valueOf(goodsLists.get(postion).getMultidetail().get(i).getSellcount())){
					ToastUtils.showToast(aty, "库存不足");
					return;
				}
			}
			goodNums.remove(postion);
		if(payinfo.get(postion2).getNum()+1<=99){
			nums++;
			canhefei+=Double.valueOf(goodsLists.get(postion).getBagcost());
			PayInfo info = payinfo.get(postion2);
			info.setNum(payinfo.get(postion2).getNum()+1);
		goodNums.add(postion,nums+"");
		}
		else{
			goodNums.add(postion,nums+"");
		}
		}
		else{
			canhefei-=Double.valueOf(goodsLists.get(postion).getBagcost());
			if(payinfo.get(postion2).getNum()-1==0){
				nums--;
				payinfo.remove(postion2);
				goodNums.remove(postion);

				goodNums.add(postion,nums+"");
			}else{
				goodNums.remove(postion);
				nums--;
				payinfo.get(postion2).setNum(payinfo.get(postion2).getNum()-1);
				goodNums.add(postion,nums+"");
			}
		}
		adapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
		isScroll=false;
		isShowNum();
	}
	/**
	 * CartAdapter callback: id is the goods id and postion the cart row. Only the first goods with
	 * that id is handled. A plain row is replaced by a copy whose count is one higher or lower,
	 * reinserted at the same index only if still positive, and canhefei moves by the count
	 * difference times the bag cost (2 to 3 adds one bag fee). Spec rows go to numChangeSize.
	 */
	@Override
	public void numChange(String id, boolean isup, int postion, int num) {
		for (int i = 0; i < goodsLists.size(); i++) {
			if(id.equals(goodsLists.get(i).getId())){
				PayInfo info = new PayInfo();
				if(payinfo.get(postion).getGuigeid().equals("0")){
					
				// num must not exceed the goods stock, or only a stock toast is shown.
				if(num>Integer.valueOf(goodsLists.get(i).getSellcount())){
					ToastUtils.showToast(aty, "库存不足");
				}else{
				
					info.setName(payinfo.get(postion).getName());
					info.setPostion(payinfo.get(postion).getPostion());
					info.setGoodsid(payinfo.get(postion).getGoodsid());
					info.setGuigeid("0");
					if (isup) {
						info.setNum(payinfo.get(postion).getNum() + 1);
					} else {
						info.setNum(payinfo.get(postion).getNum() - 1);
					}
					info.setPrice(payinfo.get(postion).getPrice());
					canhefei+=(info.getNum()-payinfo.get(postion).getNum())*Double.valueOf(goodsLists.get(i).getBagcost());
					
					payinfo.remove(postion);
					if (info.getNum() > 0) {
						
						payinfo.add(postion, info);
					}
					// A plain goods has a single cart row, so its counter simply takes the row's
					// new count.
					goodNums.remove(i);
					goodNums.add(i, info.getNum() + "");
					adapter.notifyDataSetChanged();
					rightAdapter.notifyDataSetChanged();
					isScroll=false;
					isShowNum();
				}
			}else{
				numChangeSize(i, postion,payinfo.get(postion).getGuigeid(), id, isup);
			}
			break;
			}
		}
	
	}
	/**
	 * Recomputes priceAll and numAll from payinfo and updates the bottom bar, then, once the cart
	 * popup exists, repeats the sums into the popup's labels. Both parts set isMax from the same
	 * total, so the popup part's value is the one that stays.
	 */
	public void isShowNum(){
		priceAll=0;
		numAll=0;
		if (payinfo.size() > 0) {
			tv_counts.setVisibility(View.VISIBLE);
			for (int x = 0; x < payinfo.size(); x++) {
				priceAll+=payinfo.get(x).getNum()
						* Double.valueOf(payinfo.get(x).getPrice());
				numAll+=payinfo.get(x).getNum();
			}
			tv_counts.setText(numAll+ "");
			if(priceAll>=Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())){
				btn_next.setText("去结算");
				isMax=true;
			}else{
			// Rounds the missing amount to cents: start price 20 and total 12.5 show 7.5.
			btn_next.setText("还差"+Math.round((Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())-priceAll)*100)/100.0+"元");
			isMax=false;
			}
			// Between zero and the free-delivery threshold the hint shows the remaining amount,
			// for example threshold 30 and total 12.5 give 17.5.
			if(priceAll>0&&shopsDetail.getShopinfo().get(0).getDivdiliver()!=null&&priceAll<shopsDetail.getShopinfo().get(0).getDivdiliver()){
				tv_psf.setText("(差"+(Math.round((Double.valueOf(shopsDetail.getShopinfo().get(0).getDivdiliver())-priceAll)*100)/100.0)+"减配送费)");
			}else if(priceAll<=0){
				tv_psf.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
			}else{
				tv_psf.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
			}
			tv_text_price.setText("￥"+Math.round(priceAll*100)/100.0);
			tv_text_price.setTextSize(18);
			tv_text_price.setTextColor(getResources().getColor(R.color.orange));
		} else {
			tv_counts.setVisibility(View.INVISIBLE);
			btn_next.setText("还差"+Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())+"元");
			tv_text_price.setText("你的购物篮是空的");
			tv_text_price.setTextColor(getResources().getColor(R.color.gary));
			tv_text_price.setTextSize(14);
			// An emptied cart closes the cart popup.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			isMax=false;
			tv_psf.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
		}
		if (num != null) {
			if (payinfo.size() > 0) {
				// These locals shadow the fields, so the popup section leaves priceAll and numAll
				// as computed above.
				double priceAll = 0;
				int numAll = 0;
				for (int x = 0; x < payinfo.size(); x++) {
					priceAll += payinfo.get(x).getNum()
							* Double.valueOf(payinfo.get(x).getPrice());
					numAll += payinfo.get(x).getNum();
				}
				tv_price.setText("￥" + Math.round(priceAll * 100) / 100.0);
				tv_price.setTextSize(18);
				tv_price.setTextColor(getResources().getColor(R.color.orange));
				num.setVisibility(View.VISIBLE);
				num.setText(numAll + "");
				if(priceAll>=Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())){
					btn_next1.setText("去结算");
					isMax=true;
				}else{
				btn_next1.setText("还差"+Math.round((Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())-priceAll)*100)/100.0+"元");
				isMax=false;
				}
				if(priceAll>0&&shopsDetail.getShopinfo().get(0).getDivdiliver()!=null&&priceAll<shopsDetail.getShopinfo().get(0).getDivdiliver()){
					tv_psf.setText("(差"+(Math.round((Double.valueOf(shopsDetail.getShopinfo().get(0).getDivdiliver())-priceAll)*100)/100.0)+"减配送费)");
					}else if(priceAll<=0){
						tv_psf.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
					}
					else{
						tv_psf.setText("(免配送费)");
					}
			} else {
				num.setVisibility(View.INVISIBLE);
				tv_price.setText("你的购物篮是空的");
				tv_price.setTextColor(getResources().getColor(R.color.black));
				tv_price.setTextSize(14);
				btn_next1.setText("还差"+Double.valueOf(shopsDetail.getShopinfo().get(0).getStartprice())+"元");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				isMax=false;
				tv_psf1.setText("(满"+shopsDetail.getShopinfo().get(0).getDivdiliver()+"减配送费)");
			}
		}
	
	}
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		boolean login=status==1;
		status=0;
		if(resultCode==10010){
			// Back from login with code 10010: repeats the checkout decision of btn_next and
			// stops.
			if(login){
				if(shopsDetail.getShopinfo().get(0).getFirstorder()==null||shopsDetail.getShopinfo().get(0).getFirstorder().equals("0")||!AppUtils.isLogin()){
					goPay();
					}
				else{
				if(isMax){
					getDataIsFrist();
					}
					
				}
				return;
			}
		// Otherwise code 10010 is a goods-detail result: postion, num (missing means "0"), name,
		// id and price describe a plain goods. Its counter is replaced, the new count's bag fee
		// added and the old row's fee subtracted. With a bag cost of 1, changing from 2 to 3 adds
		// a net 1.
		goodNums.remove(data.getExtras().getInt("postion"));
		goodNums.add(
				data.getExtras().getInt("postion"),
				data.getExtras().getString("num") != null ? data.getExtras()
						.getString("num") : "0");
		PayInfo info = new PayInfo();
		info.setName(data.getExtras().getString("name"));
		info.setPostion(data.getExtras().getInt("postion"));
		info.setGoodsid(data.getExtras().getString("id"));
		info.setNum(Integer.valueOf(data.getExtras().getString("num") != null ? data
				.getExtras().getString("num") : "0"));
		info.setPrice(data.getExtras().getString("price"));
		info.setGuigeid("0");
		double chf=Double.valueOf(goodsLists.get(info.getPostion()).getBagcost());
		canhefei+=info.getNum()*chf;
		// An existing row for the same goods is replaced in place when the new count is positive;
		// a count of zero only removes it.
		for (int i = 0; i < payinfo.size(); i++) {
			if(payinfo.get(i).getGoodsid().equals(info.getGoodsid())){
				canhefei-=payinfo.get(i).getNum()*chf;
				payinfo.remove(i);
				if(info.getNum()>0){
					payinfo.add(i, info);
					isShowNum();
					rightAdapter.notifyDataSetChanged();
					return;
				}
			}
				}
			if(info.getNum()>0){
			payinfo.add(info);
			}
		isShowNum();
		rightAdapter.notifyDataSetChanged();
	}
		// Code 10011 is a spec chosen on the detail screen: it adds one unit of multidetail entry
		// index for goods postion. With isUp true, numChange reads the null count label only when
		// the spec id is "0".
		if(resultCode==10011){
			
			int  position=data.getExtras().getInt("postion");
			int  x=data.getExtras().getInt("index");
			rightAdapter.numChange(position, null, goodsLists.get(position).getId(), goodsLists.get(position).getMultidetail().get(x).getId(), true,goodsLists.get(position).getName()+"-"+goodsLists.get(position).getMultidetail().get(x).getSpecification(),goodsLists.get(position).getMultidetail().get(x).getPrice(),goodsLists.get(position).getBagcost(), 0, goodsLists.get(position).getMultidetail().get(x).getSellcount());
					
		}
	}
	/**
	 * Shows a centred notice with the given text over a dimmed window; btn_1 dismisses it and the
	 * dismiss listener restores the window alpha.
	 */
	private void initpopupWindows(View parent,String name) {
		View contentView1 = LayoutInflater.from(aty).inflate(
				R.layout.popu_message, null);
		popupWindows = new PopupWindow(contentView1,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		  TextView context = (TextView) contentView1.findViewById(R.id.context);
		  Button btn1=(Button) contentView1.findViewById(R.id.btn_1);
		  Button button = (Button) contentView1.findViewById(R.id.btn_2);
		  context.setText(name);
		  btn1.setOnClickListener(new View.OnClickListener() {
			  
			  	@Override
				public void onClick(View v) {
					popupWindows.dismiss();
				}
			});
		if (popupWindows != null && popupWindows.isShowing()) {
			popupWindows.dismiss();
		} else {
		ColorDrawable cd = new ColorDrawable(0x0);
		popupWindows.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty
					.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindows.setOutsideTouchable(true);
			popupWindows.setFocusable(true);
			popupWindows.showAtLocation((View)parent.getParent(), Gravity.CENTER,
					0, 0);

			popupWindows.update();

			popupWindows
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						
						public void onDismiss() {
							WindowManager.LayoutParams lp = aty
									.getWindow().getAttributes();
							lp.alpha = 1f;
							aty.getWindow().setAttributes(lp);
						
						}
					});

		}
	}
	
	/**
	 * Adapter for the sticky grid: headers are the categories and item views index goodsLists and
	 * goodNums directly by position. It keeps its own observer list, so notifyDataSetChanged here
	 * is what makes the grid redraw.
	 */
	private class TypeRightAdapter implements StickyGridHeadersBaseAdapter,
	SpinnerAdapter {
		private final DataSetObservable mDataSetObservable = new DataSetObservable();

		public void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		public void unregisterDataSetObserver(DataSetObserver arg0) {
			mDataSetObservable.unregisterObserver(arg0);

		}

		public void registerDataSetObserver(DataSetObserver arg0) {
			mDataSetObservable.registerObserver(arg0);
		}

		public boolean isEmpty() {
			return false;
		}

		public boolean hasStableIds() {
			return false;
		}

		public int getViewTypeCount() {
			return 1;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View view, ViewGroup arg2) {
			final TextView tv_num;
			final viewHodler hodler;
			if (view == null) {
				hodler=new viewHodler();
				view = LayoutInflater.from(aty).inflate(
						R.layout.list_shop_detail2, null);
				hodler.imgbtn_add = (ImageButton) view
						.findViewById(R.id.imgbtn_add);
				hodler.imgbtn_down = (ImageButton) view
						.findViewById(R.id.imgbtn_down);
				hodler.tv_num = (TextView) view.findViewById(R.id.tv_num);
				hodler.img = (ImageView) view.findViewById(R.id.img);
				hodler.name = (TextView) view.findViewById(R.id.name);
				hodler.count = (TextView) view.findViewById(R.id.count);
				hodler.price = (TextView) view.findViewById(R.id.price);
				hodler.views = view.findViewById(R.id.views);
				hodler.unit = (TextView) view.findViewById(R.id.unit);
				hodler.normalLayout=(LinearLayout) view.findViewById(R.id.ly_xxx);
				hodler.multiSpecLayout=(LinearLayout) view.findViewById(R.id.ly_kkk);
				hodler.size_btn = (Button) view.findViewById(R.id.size_btn);
				hodler.size_num = (TextView) view.findViewById(R.id.size_num);
				hodler.soldOutLayout=(TextView) view.findViewById(R.id.ly_bbb);
				view.setTag(hodler);
			} else {
				hodler=(viewHodler) view.getTag();
			}
			hodler.tv_num.setText(""+goodNums.get(position));
			hodler.name.setText(goodsLists.get(position).getName());
			hodler.count.setText("月售" + goodsLists.get(position).getMonthcount());
			hodler.price.setText(goodsLists.get(position).getCost());
			if(goodsLists.get(position).getUnit()!=null){
				hodler.unit.setText("元/" + goodsLists.get(position).getUnit());
			}else{
				hodler.unit.setText("元");
			}
			
			
			if (goodsLists.get(position).getImg() != null
					&& goodsLists.get(position).getImg().length() >= 1) {
				// Picasso loads the image resized to 200 by 200 with a placeholder; goods with no
				// image hide the view.
				Picasso.with(aty).load(goodsLists.get(position).getImg())
						.placeholder(R.drawable.loading_logo_gary)
						.resize(200, 200).into(hodler.img);
				hodler.img.setVisibility(View.VISIBLE);
			} else {
				hodler.img.setVisibility(View.GONE);
			}
			if(goodsLists.get(position).getIssellout().equals("1")){
				hodler.soldOutLayout.setVisibility(View.VISIBLE);
				hodler.normalLayout.setVisibility(View.GONE);
				hodler.multiSpecLayout.setVisibility(View.GONE);
				
			}else{
			if (goodsLists.get(position).getMultispecification().equals("1")) {
				hodler.multiSpecLayout.setVisibility(View.VISIBLE);
				hodler.normalLayout.setVisibility(View.GONE);
				hodler.soldOutLayout.setVisibility(View.GONE);
				hodler.unit.setText("元/起");
				if (goodNums.get(position).equals("0")) {
					hodler.size_num.setVisibility(View.GONE);
				} else {
					hodler.size_num.setVisibility(View.VISIBLE);
					hodler.size_num.setText(goodNums.get(position));
				}

			} else {
				hodler.normalLayout.setVisibility(View.VISIBLE);
				hodler.multiSpecLayout.setVisibility(View.GONE);
				hodler.soldOutLayout.setVisibility(View.GONE);
			}
		}
			hodler.size_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(isOpen){
					// The spec popup tags each option with its multidetail index; choosing one
					// adds a single unit of that spec.
					popuSize=PopUtils.sizeSelect(arg0, aty, new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							popuSize.dismiss();
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popuSize.dismiss();
							int x=(Integer) v.getTag();
							TypeRightAdapter.this.numChange(position, null, goodsLists.get(position).getId(), goodsLists.get(position).getMultidetail().get(x).getId(), true,goodsLists.get(position).getName()+"-"+goodsLists.get(position).getMultidetail().get(x).getSpecification(),goodsLists.get(position).getMultidetail().get(x).getPrice(),goodsLists.get(position).getBagcost(), 0, goodsLists.get(position).getMultidetail().get(x).getSellcount());
							
							}
						},goodsLists.get(position).getName(), goodsLists.get(position).getMultidetail());
					}
					
				}
			});
		
			hodler.views.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			if (goodsLists.get(position).getIssellout().equals("0")) {
				// Opens the detail screen with the goods' data, its current cart count (first row
				// with the same goods id), the cart item total, the shown total text and the spec
				// list. It only starts while the shop is open.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("img", goodsLists.get(position).getImg());
						bundle.putString("name", goodsLists.get(position).getName());
						bundle.putString("count", goodsLists.get(position)
								.getMonthcount());
						bundle.putString("price", goodsLists.get(position).getCost());
						for (int i = 0; i < payinfo.size(); i++) {
						if(payinfo.get(i).getGoodsid().equals(goodsLists.get(position).getId())){
							bundle.putString("num",
									payinfo.get(i).getNum() + "");
							break;
						}
							}
						bundle.putString("size", numAll+"");

						bundle.putString("context", goodsLists.get(position)
								.getIntroduce());
						bundle.putString("name", goodsLists.get(position).getName());
						bundle.putString("alltoal", tv_text_price.getText().toString());
						bundle.putInt("postion", position);
						bundle.putString("kucun",
								goodsLists.get(position).getIssellout());
						bundle.putString("id", goodsLists.get(position).getId());
						bundle.putSerializable("guige",
								(Serializable) goodsLists.get(position).getMultidetail());
						bundle.putBoolean("isSize", goodsLists.get(position)
								.getMultispecification().equals("1"));
						Intent intent = new Intent();
						intent.setClass(aty, GoodsDetailActivity.class);

						intent.putExtras(bundle);
						if(isOpen){
						startActivityForResult(intent, 10086);
						}
					}
				});
			}
			tv_num = hodler.tv_num;
			
			hodler.imgbtn_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(isOpen){
					numChange(position, tv_num, goodsLists.get(position).getId(), "0",false,goodsLists.get(position).getName(),goodsLists.get(position).getCost(),goodsLists.get(position).getBagcost(),0,goodsLists.get(position).getSellcount());
					}
				}
			});
			hodler.imgbtn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(isOpen){
					numChange(position, tv_num, goodsLists.get(position).getId(), "0",true,goodsLists.get(position).getName(),goodsLists.get(position).getCost(),goodsLists.get(position).getBagcost(),0,goodsLists.get(position).getSellcount());
					}
				}
			});
			// This branch only picks the add icon, because the two lines after it hide the minus
			// button and count again. They reappear only when a cart row's postion equals this
			// position.
			if(isOpen){
				hodler.imgbtn_add.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
				hodler.imgbtn_down.setVisibility(View.INVISIBLE);
				hodler.tv_num.setVisibility(View.INVISIBLE);
			}else{
				hodler.imgbtn_add.setImageDrawable(getResources().getDrawable(R.drawable.add_icon_dalse));
				hodler.imgbtn_down.setVisibility(View.VISIBLE);
				hodler.tv_num.setVisibility(View.VISIBLE);
			}
			  hodler.imgbtn_down.setVisibility(View.INVISIBLE);
			  hodler.tv_num.setVisibility(View.INVISIBLE);
		for (int i = 0; i < payinfo.size(); i++) {
				if(payinfo.get(i).getPostion()==position){
					hodler.imgbtn_down.setVisibility(View.VISIBLE);
					hodler.tv_num.setVisibility(View.VISIBLE);
					break;
				}
			}
			return view;
		}
		/**
		 * Central quantity update. postion is the goods index, sizeid "0" means no spec, presetNum
		 * non-zero sets the count directly, and kucuns is the stock. The first row for this goods
		 * (for a spec, also requiring the guigeid test) is removed with its bag fee. A new row is
		 * built, and it is appended with its fee only if its count is positive, so an updated row
		 * moves to the end of payinfo. Plain changes without presetNum read the current count from
		 * tv_num.
		 */
		public void numChange( int postion, TextView tv_num,String id,String sizeid,boolean isUp,String name,String price,String chf,int presetNum,String kucuns) {
			int kucun=Integer.valueOf(kucuns);
			int xx=0;
			int kk=Integer.valueOf(goodNums.get(postion));
		if(payinfo.size()>0){
			for (int i = 0; i < payinfo.size(); i++) {
				if(payinfo.get(i).getGoodsid().equals(id)&&(sizeid.equals("0")||(!sizeid.equals("0")&&payinfo.get(i).getGuigeid()==sizeid))){
					xx=payinfo.get(i).getNum();
				// Adding is refused with a stock toast when the existing row already holds all the
				// stock.
				if(isUp&&kucun<=xx){
					ToastUtils.showToast(aty, "库存不足");
					return;
				}
					canhefei-=(payinfo.get(i).getNum()*Double.valueOf(chf));
				payinfo.remove(i);
				break;
				}
		}
		}
			PayInfo info = new PayInfo();
			info.setGoodsid(id);
			info.setPostion(postion);
			info.setName(name);
			info.setPrice(price);
			info.setGuigeid(sizeid);
		if(presetNum!=0){
			info.setNum(presetNum);
		}else{
			if (isUp) {
				if(!sizeid.equals("0")){
					if(xx>=kucun){
						ToastUtils.showToast(aty, "库存不足");
						return;
					}
					xx=xx+1;
					info.setNum(xx);
				}else{
					// Plain goods grow by one from the shown count only while stock is above it.
					// Stock 5, label "2" and bag cost 0.5 give a new row of 3 and a net bag-fee
					// change of +0.5.
					if(kucun>Integer.valueOf(tv_num.getText().toString())){
						info.setNum(Integer.valueOf(tv_num.getText().toString())+1);
					}
				}
			} else {
				if(Integer.valueOf(tv_num.getText().toString())>0){
				if(!sizeid.equals("0")){
					xx=xx-1;
					info.setNum(xx);
				}else{
					info.setNum(Integer.valueOf(tv_num.getText().toString()) - 1);
				}
				}
			}
		}
		// The goods counter is replaced at the same index: kk plus presetNum, or kk plus or minus
		// one.
		goodNums.remove(postion);
		if(presetNum!=0){
		goodNums.add(postion,(kk+presetNum)+"");
		}else{
		if (isUp) {
			kk=kk+1;
			
		goodNums.add(postion,kk+"");
		} else {
			kk=kk-1;
			goodNums.add(postion, kk + "");
		}
		}
		if (info.getNum() > 0) {
			payinfo.add(info);
			canhefei+=(Double.valueOf(chf)*info.getNum());
		}
		rightAdapter.notifyDataSetChanged();
		isScroll=false;
		isShowNum();
	}
		@Override
		public int getItemViewType(int arg0) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public int getCount() {
			return shopsDetail.getGoodstype().size();
		}

		public boolean isEnabled(int arg0) {
			return false;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * One header per category; getCountForHeader supplies its size, matching the flattening
		 * order in refreshView so grid items line up with goodsLists.
		 */
		public int getNumHeaders() {
			return shopsDetail.getGoodstype().size();
		}

		/**
		 * Creates a new header label on every call rather than reusing convertView. The empty
		 * click listener makes the header absorb taps.
		 */
		public View getHeaderView(final int position, View convertView,
				ViewGroup parent) {
			TextView b;
			b = new TextView(aty);
			b.setWidth(-1);
			b.setHeight(70);
			b.setTextSize(14);
			b.setBackgroundColor(getResources().getColor(R.color.type_item_normal));
			b.setTextColor(getResources().getColor(R.color.gary_text_color));
			b.setText(shopsDetail.getGoodstype().get(position).getName() );
			b.setPadding(10, 5, 5, 5);
			b.setGravity(Gravity.CENTER_VERTICAL);
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			return b;
		}

		public int getCountForHeader(int header) {
			return shopsDetail.getGoodstype().get(header).getGoodslists().size();
		}

		public View getDropDownView(int arg0, View arg1, ViewGroup arg2) {
			return null;
		}
		
	}
	/**
	 * Holds the views of one goods card, stored in the card's tag so recycled cards skip the
	 * findViewById lookups.
	 */
	public class viewHodler {
		ImageButton imgbtn_add;
		ImageButton imgbtn_down;
		TextView tv_num;
		ImageView img;
		TextView name;
		TextView count;
		TextView price;
		View views;
		TextView unit;
		LinearLayout normalLayout;
		LinearLayout multiSpecLayout;
		TextView soldOutLayout;
		Button size_btn;
		TextView size_num;
		}
	
}
