/*
 * Shows one order's detail screen, keyed by the "orderid" string in the launching intent's extras.
 * The order detail is fetched once from initData and rendered by refreshView. The order status is
 * fetched on every onResume and pull-to-refresh and rendered by refreshViewtitle. The click
 * handler reads userinfo and orderStatus, so both must have been filled by their requests first.
 * Cancelling and confirming receipt both go through a confirmation popup kept in p before posting
 * to the server. isOnlinePay is written by refreshView and read by refreshViewtitle, so the two
 * independent responses share that flag.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.OrderEndAdapter;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.OrderDetail;
import com.garrimex.entities.OrderStatus;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.JLListView;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.List;

/**
 * Implements the pull-to-refresh listener so that a pull reloads only the order status, not the
 * order detail.
 */
public class OrderEndActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Every id handled in widgetClick is bound with click = true in these fields; the rest are
	 * bound only for display.
	 */
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;

	@BindView(click = true, id = R.id.img_shouchang)
	Button img_shouchang;
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	
	@BindView(id = R.id.ll_staue)
	LinearLayout ll_staue;

	@BindView(id = R.id.ll_list)
	LinearLayout lllist;

	@BindView(id = R.id.buttom)
	LinearLayout buttom;

	@BindView(click = true,id = R.id.btn_buttom)
	Button btn_buttom;

	@BindView(click = true,id = R.id.btn_buttom1)
	Button btn_buttom1;

	@BindView(click = true, id = R.id.shop_name)
	TextView shop_name;

	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;

	@BindView(click = false, id = R.id.info1)
	TextView info1;

	@BindView(click = false, id = R.id.info2)
	TextView info2;

	@BindView(click = false, id = R.id.info3)
	TextView info3;

	@BindView(click = false, id = R.id.info4)
	TextView info4;

	@BindView(click = false, id = R.id.info5)
	TextView info5;

	@BindView(click = false, id = R.id.info6)
	TextView info6;
	
	@BindView(id = R.id.ll_beizhu)
	LinearLayout ll_beizhu;
    
	@BindView(click = false, id = R.id.tv_time1)
	TextView tv_time1;

	@BindView(click = false, id = R.id.tv_time2)
	TextView tv_time2;

	@BindView(click = false, id = R.id.tv_time3)
	TextView tv_time3;

	@BindView(click = false, id = R.id.tv_time4)
	TextView tv_time4;

	@BindView(click = false, id = R.id.tv1)
	TextView tv1;

	@BindView(click = false, id = R.id.tv2)
	TextView tv2;

	@BindView(click = false, id = R.id.tv3)
	TextView tv3;

	@BindView(click = false, id = R.id.tv4)
	TextView tv4;

	@BindView(id = R.id.xian)
	View xian;

	@BindView(id = R.id.imgs1)
	ImageView imgs1;

	@BindView(id = R.id.imgs2)
	ImageView imgs2;

	@BindView(id = R.id.imgs3)
	ImageView imgs3;

	@BindView(id = R.id.imgs4)
	ImageView imgs4;

	@BindView(id = R.id.timer)
	TextView timer;

	@BindView(id = R.id.rl1)
	RelativeLayout rl1;

	@BindView(id = R.id.rl2)
	RelativeLayout rl2;

	@BindView(id = R.id.rl3)
	RelativeLayout rl3;

	@BindView(id = R.id.rl4)
	RelativeLayout rl4;

	@BindView(id = R.id.list, click = false)
	JLListView list;

	@BindView(click = true, id = R.id.quxiao)
	Button quxiao;

	@BindView(click = true, id = R.id.zhifu)
	Button zhifu;

	@BindView(click = true, id = R.id.btn_call)
	Button btn_call;

	@BindView(click = true, id = R.id.btn_call1)
	Button btn_call1;

	@BindView(click = true, id = R.id.gopingjia)
	Button gopingjia;

	/**
	 * Parsed from the orderDetail response; only element 0 is ever read. It stays null until
	 * getData's request succeeds.
	 */
	List<OrderDetail> userinfo;
	
	/**
	 * Set by getOrederData. Element 0 supplies the phone numbers for the call popups and the
	 * status code that deleteOrders checks.
	 */
	List<OrderStatus> orderStatus;

	OrderEndAdapter adapter = new OrderEndAdapter(aty);
	
	@Override
	public void setRootView() {
		this.setContentView(R.layout.activity_order_end);
	}

	/*
	 * 触发监听事件
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.img_shouchang:
			showActivity(aty, YjfkActivity.class);
			break;
		// quxiao and btn_call open the same popup with the shop's phone number from the current
		// status.
		case R.id.quxiao:// 联系店铺
			PopUtils.initpopupWindow(v, orderStatus.get(0).getPhone(), aty,"是否立即联系该店铺？");
			break;
		case R.id.zhifu:// 支付订单
			// Uses the intent's order id together with the total price and order number from the
			// loaded detail.
			goPay(getIntent().getExtras().getString("orderid"),userinfo.get(0).getTotalprice(),userinfo.get(0).getOrderno());
			break;
		case R.id.btn_call:// 联系店铺
			PopUtils.initpopupWindow(v, orderStatus.get(0).getPhone(), aty,"是否立即联系该店铺？");
			break;
		case R.id.btn_call1:// 联系配送人员
			PopUtils.initpopupWindow(v, orderStatus.get(0).getDiliverphone(), aty,"是否立即联系配送人员？");
			break;
		case R.id.gopingjia:// 跳转评价订单界面
			goPj(userinfo.get(0).getOrderid(), userinfo.get(0).getShopid());
			break;
		case R.id.shop_name:// 跳转店铺详情
		// Falls through from shop_name. Before opening the shop, the order id is stored under the
		// preference key "IsGetOne".
		case R.id.btn_buttom:// 跳转店铺详情
			Intent intent = new Intent(aty, ShopDetailActivity.class);
			intent.putExtra("shopid", userinfo.get(0).getShopid());
			PreferenceUtils.setValue("IsGetOne", userinfo.get(0).getOrderid());
			aty.startActivity(intent);
			break;
		case R.id.btn_buttom1:// 取消订单或确认收货
			// The action is chosen by the button's label, which refreshViewtitle sets: "取消订单"
			// leads to cancel, "确认收货" leads to confirm receipt, and any other text does nothing.
			if(btn_buttom1.getText().toString().equals("取消订单")){
			// The popup is held in p so its listeners can dismiss it. The first listener performs
			// the action, and the second only closes the popup.
			p = PopUtils.initpopupWindows(v, aty, "确定要取消订单吗？",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteOrders();
					p.dismiss();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					p.dismiss();
				}
			});
			}else if(btn_buttom1.getText().toString().equals("确认收货")){//确认收货
				p = PopUtils.initpopupWindows(v, aty, "确认收货，即代表您已收到商品？",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						quedingshOrders();
						p.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						p.dismiss();
					}
				});
			}
			
			break;
		}
	}

	
	/**
	 * Set from the order's paytype in refreshView. If the status response arrives before the
	 * detail response, refreshViewtitle still sees false here.
	 */
	boolean	isOnlinePay = false;
	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("订单详情");
		list.setAdapter(adapter);

		// Runs once per creation. The status request starts in onResume, so both requests are in
		// flight at the same time.
		getData();
		
		refresh_view.setOnRefreshListener(this);
		// Only pull-down refresh is offered; the load-more gesture is turned off.
		refresh_view.setLoadMore(false);
		
		ll_beizhu.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the order id and shows a loading dialog. On success it parses the data array and
	 * renders element 0. On a network failure, an unparsable body or a non-success status, it only
	 * removes the dialog and leaves the detail fields empty.
	 */
	protected void getData() {

		RequestParams params = HttpApi.crateParams();
		String id = getIntent().getExtras().getString("orderid");
		params.addBodyParameter("orderid", id);
		showLoadingDialog();
		HttpApi.httpPost(
				"https://api.example/apindex/orderDetail", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();// 加载完成,去掉提示框
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							userinfo = GsonUtil.parseArray(jr.getData(),OrderDetail.class);
							refreshView(userinfo.get(0));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();// 加载完成,去掉提示框
					}
				});
	}
	
	/**
	 * Unlike getData, shows no loading dialog. mState tells it which pull indicator to finish: 1
	 * after onRefresh, 2 for load-more. Once onRefresh has set 1, later onResume calls also finish
	 * the refresh indicator.
	 */
	protected void getOrederData() {

		RequestParams params = HttpApi.crateParams();
		String id = getIntent().getExtras().getString("orderid");
		params.addBodyParameter("orderid", id);
		HttpApi.httpPost(
				"https://api.example/apindex/orderStatus", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mState == 2) {
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else if(mState==1){
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
				
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							orderStatus = GsonUtil.parseArray(jr.getData(),OrderStatus.class);
							// Only the first status entry drives the screen.
							refreshViewtitle(orderStatus.get(0));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mState == 2) {
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else if(mState==1){
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				});
	}
	
	/**
	 * First restores a baseline: the status rows and most action buttons are shown, while the
	 * timer and btn_buttom1 are hidden. Each status block below then hides or relabels views. The
	 * baseline is needed because this runs on every resume and refresh, and an earlier status may
	 * have hidden views. The status codes compared are all distinct, so at most one block applies.
	 */
	public void refreshViewtitle(OrderStatus detail){
		buttom.setVisibility(View.VISIBLE);
		btn_buttom1.setVisibility(View.GONE);
		tv_time1.setText(detail.getBuytime());
		tv_time2.setText(detail.getConfirmtime());
		tv_time3.setText(detail.getStartdilivertime());
		tv_time4.setText(detail.getTradesuccesstime());
		rl2.setVisibility(View.VISIBLE);
		rl1.setVisibility(View.VISIBLE);
		rl4.setVisibility(View.VISIBLE);
		rl3.setVisibility(View.VISIBLE);
		btn_call.setVisibility(View.VISIBLE);
		quxiao.setVisibility(View.VISIBLE);
		gopingjia.setVisibility(View.VISIBLE);
		zhifu.setVisibility(View.VISIBLE);
		timer.setVisibility(View.GONE);
		// Code "7" reuses the fourth step row to show the rejection message, its time and a
		// different icon.
		if(detail.getStatus().equals("7")){//商家拒绝订单
			zhifu.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			tv4.setText("商家已经拒绝您的订单");
			tv_time4.setText(detail.getTradesuccesstime());
			imgs4.setImageDrawable(getResources().getDrawable(R.drawable.two_icon));
			
		}
		if(detail.getStatus().equals("10")){//配送中
			zhifu.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			tv3.setText(detail.getDilivername()+"\t正在为您配送，催单请联系"+detail.getDiliverphone());
		}
		
		// Code "9" shows the same courier text as "10" but hides btn_call1 and leaves gopingjia
		// visible.
		if(detail.getStatus().equals("9")){
			zhifu.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			btn_call1.setVisibility(View.GONE);
			tv3.setText(detail.getDilivername()+"\t正在为您配送，催单请联系"+detail.getDiliverphone());
		}
		
		// Sets the default first-step text from the payment type. It must run before the blocks
		// for "5", "1", "0" and "8", which overwrite tv1.
		if(isOnlinePay){
			tv1.setText("支付成功，等待商家接单");
		}else{
			tv1.setText("下单成功，等待商家接单");
		}
		
		// Codes "5" and "1" hide zhifu. Code "0" keeps zhifu visible so the user can pay but hides
		// quxiao. In all three cases btn_buttom1 is shown as a cancel button.
		if(detail.getStatus().equals("5")){//已下单，待接单
			tv1.setText("下单成功，等待商家接单");
			btn_call.setVisibility(View.GONE);
			zhifu.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			btn_buttom1.setText("取消订单");
			btn_buttom1.setVisibility(View.VISIBLE);
		}
		
		if(detail.getStatus().equals("1")){//已付款
			tv1.setText("支付成功，等待商家接单");
			btn_call.setVisibility(View.GONE);
			zhifu.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			btn_buttom1.setText("取消订单");
			btn_buttom1.setVisibility(View.VISIBLE);
		}
		
		if(detail.getStatus().equals("0")){//未付款
			tv1.setText("下单成功，去付款");
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			btn_buttom1.setText("取消订单");
			btn_buttom1.setVisibility(View.VISIBLE);
		}
		
		// Shows the expected arrival time. It relabels btn_buttom1 without making it visible, so
		// the button keeps the GONE state set by the baseline.
		if(detail.getStatus().equals("6")){//待配送
			timer.setVisibility(View.VISIBLE);
			timer.setText("预计送达："+detail.getReachtime());
			zhifu.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			btn_buttom1.setText("取消订单");
		}
		
		if(detail.getStatus().equals("8")){//已取消
			zhifu.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			rl4.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			tv1.setText("您已经取消订单");
			// For a cancelled order, the first timestamp shows the cancel time instead of the buy
			// time.
			tv_time1.setText(detail.getCanceltime());
		}
		
		// Code "12" is the only status that shows btn_buttom1 as "确认收货". It also explicitly shows
		// the courier call button.
		if(detail.getStatus().equals("12")){//配送中
			timer.setVisibility(View.VISIBLE);
			timer.setText("预计送达："+detail.getReachtime());
			zhifu.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);
			gopingjia.setVisibility(View.GONE);
			btn_call1.setVisibility(View.VISIBLE);
			rl4.setVisibility(View.GONE);
			btn_buttom1.setText("确认收货");
			btn_buttom1.setVisibility(View.VISIBLE);
			
			tv3.setText(detail.getDilivername()+"\t正在为您配送，催单请联系"+detail.getDiliverphone());
		}
		
		// The status block becomes visible only after the first status response has been applied.
		ll_staue.setVisibility(View.VISIBLE);
	}

	/*
	 * 给前端界面添加文字资料
	 */
	public void refreshView(OrderDetail detail) {
		refresh_view.setVisibility(View.VISIBLE);
		info1.setText(detail.getOrderno());
		info2.setText(detail.getBuytime());

		// A paytype of "1" means online payment; any other value is shown as cash on delivery.
		info3.setText(detail.getPaytype().equals("1") ? "在线支付" : "货到付款");
		if(detail.getPaytype().equals("1")){
			isOnlinePay = true;
		}else{
			isOnlinePay = false;
		}
		info4.setText(detail.getBuyerphone());
		info5.setText(detail.getBuyeraddress());
		// A null or empty note is replaced by a placeholder message.
		info6.setText(detail.getContent() != null
				&& detail.getContent().length() > 0 ? detail.getContent()
				: "用户未添加备注！");

		shop_name.setText(detail.getShopname());

		// Runs size + 1 times. The extra pass, i == size, builds the total row. With two goods, i
		// = 0 and i = 1 are goods rows and i = 2 is the total. Rows are only appended to lllist,
		// and this method is reached once per creation, through getData.
		for (int i = 0; i <= detail.getGoods().size(); i++) {// 商品列表，最后一行为合计
			// The i != size test short-circuits, so get(i) is never called on the extra pass.
			// Entries with goodsid "-10" use the song_item layout and show only their name.
			if (i!=detail.getGoods().size()&& detail.getGoods().get(i).getGoodsid().equals("-10")) {
				View view1 = View
						.inflate(aty, R.layout.song_item, null);
				TextView tvs = (TextView) view1.findViewById(R.id.tvs);
				tvs.setText(detail.getGoods().get(i).getGoodsname());
				lllist.addView(view1);
			} else {
				View view = View.inflate(aty, R.layout.list_order_shops,
						null);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView num = (TextView) view.findViewById(R.id.num1);
				TextView price = (TextView) view.findViewById(R.id.price);
				if (i==detail.getGoods().size()) {
					name.setText("合计");
					num.setVisibility(View.INVISIBLE);
					price.setText("￥"+ detail.getTotalprice());
				}else{
					name.setText(detail.getGoods().get(i).getGoodsname());
					num.setText("x" + detail.getGoods().get(i).getGoodscount());
					// The "餐盒费" row prints its cost as stored and hides the count.
					if (detail.getGoods().get(i).getGoodsname().equals("餐盒费")) {
						price.setText("￥" + detail.getGoods().get(i).getGoodscost());
						num.setVisibility(View.GONE);
					} else {
						// Other rows show cost × count rounded to two decimals. For example,
						// "3.333" × "2" gives 6.666, times 100 is 666.6, which rounds to 667, so
						// the row shows ￥6.67. A non-numeric string makes Double.valueOf throw
						// NumberFormatException.
						price.setText("￥"+ Math.round(Double.valueOf(detail.getGoods().get(i).getGoodscost())* Double.valueOf(detail.getGoods().get(i).getGoodscount())* 100d)/ 100d);
					}
				}
				
				
				lllist.addView(view);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the status each time the screen returns to the foreground, for example after
		// coming back from another screen.
		getOrederData();
	}
	
	/**
	 * Shared by every confirmation popup in this class; each new popup replaces the previous
	 * reference.
	 */
	PopupWindow p;
	
	/**
	 * On success, a status of "1" shows the server's message in a popup whose first button closes
	 * the screen. Any other status closes the screen at once. A failure or a non-success reply
	 * only removes the loading dialog.
	 */
	protected void deleteOrders() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("orderid",getIntent().getExtras().getString("orderid"));
		showLoadingDialog();// 加载开始
		HttpApi.httpPost("https://api.example/apindex/cancelOrder",params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialogNotime();// 加载完成,去掉提示框
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							if(orderStatus.get(0).getStatus().equals("1")){
								p = PopUtils.initpopupWindows(btn_buttom1, aty, jr.getMsg(),new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AtyManager.create().finishActivity();
										p.dismiss();
									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										p.dismiss();
									}
								});
							}else{
								AtyManager.create().finishActivity();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();// 加载完成,去掉提示框
					}
				});
	}
	
	/**
	 * Shows the server's message whenever the reply parses, whatever its status. Only on success
	 * does it refetch the status, so the screen moves on to the next state.
	 */
	protected void quedingshOrders() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("orderid",getIntent().getExtras().getString("orderid"));
		showLoadingDialog();// 加载开始
		HttpApi.httpPost("https://api.example/apindex/receiptGoods",params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialogNotime();// 加载完成,去掉提示框
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							getOrederData();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();// 加载完成,去掉提示框
					}
				});
	}
	
	public void goPj(String orderid, String shopid) {
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderid);
		bundle.putString("shopid", shopid);
		showActivity(aty, OrderPinjiaActivity.class, bundle);
	}

	/**
	 * Opens the payment screen and then calls AtyManager's finishActivity, the same call the back
	 * button makes. The "isZhuce" and "sbjsn" extras are passed with fixed values.
	 */
	public void goPay(String orderid, String money, String orderno) {
		Bundle bundle = new Bundle();
		bundle.putString("orderno", orderno);
		bundle.putString("orderid", orderid);
		bundle.putString("money", money);
		bundle.putString("isZhuce", "false");
		bundle.putBoolean("sbjsn", true);
		showActivity(aty, OrderMoneyActivity.class,bundle);
		AtyManager.create().finishActivity();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Setting mState to 1 makes the status callback end the pull-down refresh animation.
		mState = 1;
		getOrederData();

	}

	/**
	 * Load-more is turned off in initData. This still refetches the status, and it leaves mState
	 * unchanged.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getOrederData();

	}
}
