/*
 * Final order step for a logged-in user. It shows the account balance from the local user record
 * and the order details from the extras, including the "num" set by the previous screen. The user
 * chooses balance payment (the default) or the other pay type, and the purchase is then posted.
 * Balance payment first asks for the stored password in a popup, unless the "is_threelogin"
 * preference is set. If the server returns order data longer than 5 characters, the app goes to
 * OrderMoneyActivity to pay; otherwise the balance is reduced locally and it opens MyTgjActivity.
 */
package com.garrimex.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.OrderOk;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

public class SubmitOrderTrueActivity extends BaseActivity{
	@BindView(id=R.id.tv_title)		TextView tv_title;
	@BindView(id=R.id.yue)		TextView yue;
	@BindView(id=R.id.tv_1)		TextView tv_1;
	@BindView(id=R.id.tv_2)		TextView tv_2;
	@BindView(id=R.id.tv_3)		TextView tv_3;
	@BindView(id = R.id.tv_4)	TextView tv_4;
	@BindView(id = R.id.tv_5)	TextView tv_5;
	@BindView(id = R.id.tv_6)	TextView tv_6;
	@BindView(id = R.id.tv_price) TextView tv_price;
	@BindView(click=true,id=R.id.btn_next)	Button btn_next;
	@BindView(click=true,id=R.id.imgbtn_back)		ImageButton imgbtn_back;
	@BindView(click=true,id=R.id.imgbtn_check1)		ImageButton imgbtn_check1;
	@BindView(click=true,id=R.id.imgbtn_check2)		ImageButton imgbtn_check2;
	DBManger dbManger;
	/**
	 * true selects balance payment and sends paytype "3"; false sends "1".
	 */
	boolean isPay = true;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sub_order_true);
	}
	
	UserInfo info;
	@Override
	protected void initData() {
		super.initData();
		if(dbManger==null)
			dbManger = new DBManger(aty);
		tv_title.setText("提交订单");
		// The local user is always read as record id 1.
		info = dbManger.find(1);
		yue.setText(info.getMoney()+"元");//账户余额
		Bundle bundle = getIntent().getExtras();
		tv_1.setText(bundle.getString("name"));
		tv_2.setText("￥"+bundle.getString("price"));
		tv_3.setText(bundle.getString("num"));
		tv_4.setText("￥"+Double.valueOf(bundle.getString("price"))*Integer.valueOf(tv_3.getText().toString()));
		tv_price.setText(Double.valueOf(bundle.getString("price"))*Integer.valueOf(tv_3.getText().toString())+"元");
		// Discount is rounded to two decimals. For example, priceold 20 and price 12.35 give
		// round(765.0)/100.0 = 7.65.
		tv_5.setText("限时抢购：立减"+Math.round((Double.valueOf(bundle.getString("priceold"))-Double.valueOf(bundle.getString("price")))*100)/100.0+"元");
		tv_6.setText("x"+tv_3.getText().toString()+"张");
		
		
	}
	/**
	 * 提交购买与产生余额抵扣花费
	 */
	public void submitPurchase(){
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid", getIntent().getExtras().getString("shopid"));
		params.addBodyParameter("goodsid", getIntent().getExtras().getString("goodsid"));
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		params.addBodyParameter("price", getIntent().getExtras().getString("price"));
		params.addBodyParameter("num", getIntent().getExtras().getString("num"));
		params.addBodyParameter("name", getIntent().getExtras().getString("name"));
		// "num" comes from the extras while totalprice uses tv_3; both hold the same value after
		// initData.
		params.addBodyParameter("totalprice", Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString())+"");
		params.addBodyParameter("paytype", isPay?"3":"1");
		params.addBodyParameter("areaid",PreferenceUtils.getValue("city_id", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/purchaseOrderSubmit", params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure only closes the dialog; no message is shown.
				dismissLoadingDialogNotime();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialogNotime();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if(jr!=null){
					if(Config.SUCCESS.equals(jr.getStatus())){
						// Data longer than 5 characters is parsed as an order still to be paid.
						// Anything shorter is taken as a completed balance payment.
						if(jr.getData().length() >5){
							OrderOk ok = GsonUtil.parseObject(jr.getData(), OrderOk.class);
							
							Bundle bundle = new Bundle();
							bundle.putString("orderno", ok.getOrderno());
							bundle.putString("orderid","-1");
							bundle.putString("isZhuce","false");
							bundle.putString("money", Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString())+"");
							PreferenceUtils.setValue("SBBBBB", true);		
							showActivity(aty, OrderMoneyActivity.class,bundle);
						}else{
							// Local balance minus the total. For example, balance 100, price 12.5
							// and quantity 2 give "75.0".
							info.setMoney((Double.valueOf(info.getMoney())-Double.valueOf(getIntent().getExtras().getString("price")) * Integer.valueOf(tv_3.getText().toString()))
									+ "");
							dbManger.update(info);
							
							showActivity(aty, MyTgjActivity.class);
						}
						// This screen closes after either success branch. The toast below is shown
						// for every parsed response, whether it succeeded or not.
						AtyManager.create().finishActivity();
					}
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}}
			);
	}
	
	PopupWindow popupWindow;
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			if(isPay){
				// A third-party login skips the password popup.
				if(PreferenceUtils.getValue("is_threelogin", false)){
					submitPurchase();
				}else{
					//输入密码
					initpopupWindow(btn_next);
				}
				
			}else{
				submitPurchase();
			}
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.imgbtn_check1://余额
			isPay = true;
			imgbtn_check1.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
			imgbtn_check2.setImageDrawable(getResources().getDrawable(R.drawable.check_false));
			break;
		case R.id.imgbtn_check2://支付
			isPay = false;
			imgbtn_check2.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
			imgbtn_check1.setImageDrawable(getResources().getDrawable(R.drawable.check_false));
			break;

		default:
			break;
		}
	}
	
	
	private void initpopupWindow(View parent) {
		View contentView1 = LayoutInflater.from(this).inflate(R.layout.popu_mima, null);
		popupWindow = new PopupWindow(contentView1, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		Button button1 = (Button) contentView1.findViewById(R.id.btn1);
		Button button2 = (Button) contentView1.findViewById(R.id.btn2);
		final ClearEditText et = (ClearEditText ) contentView1.findViewById(R.id.et);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The typed text is checked against the "userpwd" preference; the popup is
				// dismissed whether or not the check passes.
				if(StringUtil.isPassword(et.getText().toString(), PreferenceUtils.getValue("userpwd", ""))){
					submitPurchase();
				}else{
					ToastUtils.showToast(aty, "密码输入错误！");
				}
				popupWindow.dismiss();
			}
		});
		// 设置好参数之后再show
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0x0000);
			popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The activity window is dimmed to 0.4 alpha while the popup shows; the dismiss
			// listener restores it to 1.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			// Centred over the anchor's parent view.
			popupWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
			popupWindow.update();

			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;

					getWindow().setAttributes(lp);
				}
			});
		}
	}

}
