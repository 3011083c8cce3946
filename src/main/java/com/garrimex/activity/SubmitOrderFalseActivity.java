/*
 * Order confirmation screen that also signs up a user who is not logged in. It shows the item
 * name, unit price, quantity and totals from the launching intent's extras, and lets the quantity
 * be stepped between 1 and the "maxnum" extra. A logged-in user goes straight on to
 * SubmitOrderTrueActivity with the chosen quantity. Otherwise the phone number is checked with the
 * server, an SMS code is requested with a 60-second resend countdown, and the entered code is
 * submitted. On success an account is registered and the user's info is fetched and stored before
 * moving on. SMSSDK results and countdown ticks both reach the UI through the shared handler,
 * which tells them apart by msg.what.
 */
package com.garrimex.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.TgjOrderModel;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.http.request.JsonRequest;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

public class SubmitOrderFalseActivity extends BaseActivity {
	@BindView(id = R.id.ll_false)LinearLayout ll_false;
	@BindView(id=R.id.tv_title)	TextView tv_title;
	@BindView(click=true,id = R.id.phone)	private TextView phone;
	@BindView(id = R.id.et_1)	ClearEditText et_1;
	@BindView(id = R.id.et_2)	ClearEditText et_2;
	@BindView(id = R.id.tv_1)	TextView tv_1;
	@BindView(id=R.id.tv_2)		TextView tv_2;
	@BindView(id=R.id.tv_3)		TextView tv_3;
	@BindView(id = R.id.tv_4)	TextView tv_4;
	@BindView(id = R.id.tv_5)	TextView tv_5;
	@BindView(id = R.id.tv_6)	TextView tv_6;
	@BindView(id = R.id.tv_price) TextView tv_price;
	@BindView(click=true,id=R.id.btn_next)	Button btn_next;
	@BindView(click=true,id=R.id.imgbtn_back)		ImageButton imgbtn_back;
	@BindView(click=true,id=R.id.btn_1)		ImageButton btn_1;
	@BindView(click=true,id=R.id.btn_2)		ImageButton btn_2;
	@BindView(click=true,id=R.id.btn_3)		 Button requestCodeBtn;
	/**
	 * SMS callback, kept in a field so that the same instance registered in initData can be
	 * unregistered in onDestroy.
	 */
	EventHandler eh;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sub_order);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			if(AppUtils.isLogin()){//如果登录 跳转
				Bundle bundle = getIntent().getExtras();
				// The requested quantity may not exceed the "count" extra. For example, tv_3 "5"
				// with count "3" shows the remaining count of 3 and stays on this screen.
				if(Integer.valueOf(tv_3.getText().toString())>Integer.valueOf(bundle.getString("count"))){
					ToastUtils.showToast(aty, "此抢购券剩余"+bundle.getString("count")+"张");
					return ;
				}
				// The quantity is added to the same extras bundle, so SubmitOrderTrueActivity
				// receives every original extra plus "num".
				bundle.putString("num", tv_3.getText().toString());
				showActivity(aty, SubmitOrderTrueActivity.class,bundle);
				AtyManager.create().finishActivity();
			}else{//提交注册
				// Country code 86. The result arrives asynchronously through eh and the handler,
				// which calls sendRequests only when the submission succeeds.
				SMSSDK.submitVerificationCode("86", et_1.getText().toString(), et_2.getText().toString());
			}
			
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.phone:
			PopUtils.initpopupWindow(v,"0000-00000000",aty,"是否立即客服人员？");
			break;
		case R.id.btn_1:
			// Decrement floors at 1: a quantity of 1 stays 1, and 3 becomes 2.
			int co=  Integer.valueOf(tv_3.getText().toString());
			if(co<=1){
			}else{
				co--;
			}
			tv_3.setText(co+"");
			// Totals are recomputed from the quantity just written. For example, price "12.5" with
			// quantity 2 gives "￥25.0" and "25.0元".
			tv_4.setText("￥"+Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString()));
			tv_price.setText(Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString())+"元");
			tv_6.setText("x"+tv_3.getText().toString()+"张");
			
			
			break;
		case R.id.btn_2:
			int ma=  Integer.valueOf(tv_3.getText().toString());
			// Increment is capped at the "maxnum" extra; at the cap the value is rewritten
			// unchanged.
			if(ma<Integer.valueOf(getIntent().getExtras().getString("maxnum"))){
				ma++;
			}
			tv_3.setText(ma+"");
			tv_4.setText("￥"+Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString()));
			tv_price.setText(Double.valueOf(getIntent().getExtras().getString("price"))*Integer.valueOf(tv_3.getText().toString())+"元");
			tv_6.setText("x"+tv_3.getText().toString()+"张");
			
			
			break;
		case R.id.btn_3:
				// Only checks the phone number here; a code is requested later, and only if the
				// server accepts the number.
				sendRequest();
			break;

		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak") @Override
	protected void initData() {
		super.initData();
		
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_title.setText("提交订单");
		
		Bundle bundle = getIntent().getExtras();
		tv_1.setText(bundle.getString("name"));
		tv_2.setText("￥"+bundle.getString("price"));
		// Initial totals use whatever quantity the layout already holds in tv_3.
		tv_4.setText("￥"+Double.valueOf(bundle.getString("price"))*Integer.valueOf(tv_3.getText().toString()));
		tv_price.setText(Double.valueOf(bundle.getString("price"))*Integer.valueOf(tv_3.getText().toString())+"元");
		tv_6.setText("x"+tv_3.getText().toString()+"张");
		// Discount is the raw double difference priceold minus price, with no rounding applied.
		tv_5.setText("限时抢购：立减"+(Double.valueOf(bundle.getString("priceold"))-Double.valueOf(bundle.getString("price")))+"元");
		
		if(AppUtils.isLogin()){//登录了
			// The phone and code entry block is hidden once logged in, so btn_next only forwards.
			ll_false.setVisibility(View.GONE);
		}
		//注册一个事件回调，用于处理发送验证码操作的结果  
        eh=new EventHandler(){  
    		
    		@Override  
    		public void afterEvent(int event, int result, Object data) {  
    			// msg.what is left at 0, which keeps these SDK messages apart from the negative
    			// countdown codes in the handler.
    			Message msg = new Message();
    			msg.arg1 = event;
    			msg.arg2 = result;
    			msg.obj = data;
    			handler.sendMessage(msg);
    		} 
    	};
		SMSSDK.registerEventHandler(eh); //注册短信回调  
	
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super so that SDK callbacks stop reaching this activity once it is
		// destroyed.
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}
	
	/**
	 * 验证手机号
	 */
	private void sendRequest() {
		RequestParams params  = HttpApi.crateParams();
		params.addBodyParameter("phone", et_1.getText().toString());
		showLoadingDialog();
		new JsonRequest<List<String>>(new Listener<JsonResponse<List<String>>>() {

			@Override
			public void success(JsonResponse<List<String>> result) {
				dismissLoadingDialogNotime();
				// Goes on to request a code only when the server message is exactly this text; any
				// other message is shown as a toast.
				if(result.msg.equals("此手机号可以注册")){
					getCode();
				}else{
					ToastUtils.showToast(aty, result.msg);
				}
			}

			@Override
			public void error(int errCode, String errMsg) {
				ToastUtils.showToast(aty, errMsg);
				dismissLoadingDialog();
			}
		}){

			@Override
			public Type getType() {
				// TypeToken keeps the full generic type so the response can be deserialised as a
				// list inside JsonResponse.
				return new TypeToken<JsonResponse<List<String>>>() {}.getType();
			}}.post("https://api.example/member/checkPhone", params);
		}
	
	/**
	 * Shared between the countdown thread, which decrements it, and the handler, which displays
	 * it.
	 */
	int secondsLeft=60;
	/**
	 * 获取验证码
	 */
	public void getCode(){
		//请求验证码
		SMSSDK.getVerificationCode("86", et_1.getText().toString());	
		// The button is disabled and the counter reset before the thread starts, so no second
		// request can be made during the countdown.
		secondsLeft = 60;
		requestCodeBtn.setSelected(true);
		requestCodeBtn.setClickable(false);
		requestCodeBtn.setText("重新发送(" + secondsLeft + ")");
		requestCodeBtn.setTextColor(getResources().getColor(R.color.rect_color));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts a tick, sleeps one second, then decrements, giving 60 ticks in
				// all. RESEND_KEY_REDUCT is posted after the loop to re-enable the button.
				while (secondsLeft > 0) {
					handler.sendEmptyMessage(RESEND_KEY);
					if (secondsLeft <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					secondsLeft--;
				}
				handler.sendEmptyMessage(RESEND_KEY_REDUCT);
			}
		}).start();
	}
	
	/**
	 * Negative codes, so they never match SDK messages, which carry what = 0.
	 */
	final static int RESEND_KEY = -9;
	final static int RESEND_KEY_REDUCT=-8;

    
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		//重新发送
    		if(msg.what == RESEND_KEY){
    			requestCodeBtn.setText("重新发送(" + secondsLeft + ")");
    		}else if(msg.what == RESEND_KEY_REDUCT){
    			requestCodeBtn.setText("获取验证码");
    			requestCodeBtn.setSelected(false);
    			requestCodeBtn.setClickable(true);
    			requestCodeBtn.setTextColor(getResources().getColor(R.color.orange));
    		} else if (AtyManager.create().topActivity() == aty) {
    		    		
    		//其他操作返回结果
	    	  int event = msg.arg1;  
	          int result = msg.arg2;  
	          Object data = msg.obj;
	          // Reached only for SDK results while this activity is top of AtyManager's stack. A
	          // failed code request shows nothing, while a failed code submission shows an error.
	          Log.e("event", "event=" + event);
		       if (result == SMSSDK.RESULT_COMPLETE) {  
		           if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码成功  
		        	   Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
		        	   sendRequests();
		           }else if (event ==SMSSDK.EVENT_GET_VERIFICATION_CODE){  
		                  Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();  
		           }
		       }else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
		    	   Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
		       }
    		}
    		
    	};
    };
    
    /**执行注册*/
    private void sendRequests() {
		RequestParams params  = HttpApi.crateParams();
		params.addBodyParameter("phone", et_1.getText().toString());
		// The account is created with a random UUID string as its password, which is never shown
		// to the user.
		params.addBodyParameter("pwd", UUID.randomUUID().toString());
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/member/saveregesterAPI",params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialogNotime();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// On success the data is parsed only to get the new user id. An unparsable
				// response gives a null jr and shows nothing.
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					TgjOrderModel users = GsonUtil.parseObject(jr.getData(), TgjOrderModel.class);
					getData(users.getUserid());
				}else if(jr!=null){
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialogNotime();
				ToastUtils.showToast(aty, "数据请求失败");
			}}
			);
    }
	/**
	 * Loads the registered user's profile, marks the app as logged in, saves the profile locally,
	 * then forwards to SubmitOrderTrueActivity like the logged-in path.
	 */
	protected void getData(String uid) {
		RequestParams params  =HttpApi.crateParams();
		params.addBodyParameter("userid", uid);
		HttpApi.httpPost("https://api.example/apindex/refreshinfo", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					// The first user in the returned array is taken. The stored "uid" later
					// becomes the purchase's userid, and the saved record is the one
					// SubmitOrderTrueActivity reads back for the balance.
					UserInfo userinfo = GsonUtil.parseArray(jr.getData(), UserInfo.class).get(0);
					PreferenceUtils.setValue("isLogin", "true");
					PreferenceUtils.setValue("uid", userinfo.getUid());
					DBManger dbManger  = new DBManger(aty);
					dbManger.update(userinfo);
				Bundle bundle = getIntent().getExtras();
				bundle.putString("num", tv_3.getText().toString());
				showActivity(aty, SubmitOrderTrueActivity.class,bundle);
				AtyManager.create().finishActivity();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(aty, "数据请求失败");
			}});
	}
}
