/*
 * Confirms an order by SMS code before submitting it, using the phone number and order fields
 * passed in the launching intent's extras. Requesting a code first asks the server to check the
 * phone; only a specific success message leads to the SMS send and a 60-second resend countdown.
 * Any error from that check offers a login popup instead. SMS SDK callbacks and countdown ticks
 * both reach one main-thread handler; a successful code submission posts the order, refreshes
 * stored user info, then opens either a payment screen or a direct-order screen and finishes this
 * one.
 */
package com.garrimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.garrimex.entities.OrderOk;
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

public class OrderPhoneActivity extends BaseActivity {

	/**
	 * Underlined in initData; tapping it opens a customer-service popup through PopUtils.
	 */
	@BindView(id = R.id.phone, click = true)
	private TextView phone;
	/**
	 * Filled from the "phone" extra and used for both the code request and the code submission.
	 */
	String phoneNums = "";
	@BindView(id = R.id.btn_next, click = true)
	ImageButton btn_next;
	@BindView(id = R.id.requestCodeBtn, click = true)
	Button requestCodeBtn;
	@BindView(id = R.id.tv_text, click = false)
	private TextView tv_text;
	@BindView(id = R.id.tv_title, click = false)
	private TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.et_code, click = false)
	ClearEditText et_code;
	/**
	 * Static, so it is shared across instances; every initpopupWindow call replaces it, and the
	 * button listeners dismiss whichever popup it holds at that moment.
	 */
	static PopupWindow popupWindow;
	/**
	 * Registered in initData and unregistered in onDestroy, so SDK callbacks arrive only while
	 * this activity lives.
	 */
	EventHandler eventHandler;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_phone_ok);
	}
	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("订单确认");
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// Requires non-null extras that contain "phone"; otherwise initData throws.
		phoneNums=getIntent().getExtras().getString("phone");
		tv_text.setText("验证码已发送至"+phoneNums+"，请注意查收");
		
		// SDK callbacks may arrive off the main thread, so they are forwarded to the handler. The
		// message's what field stays 0, which sends it to the handler's third branch rather than
		// the countdown branches.
		eventHandler = new EventHandler(){
    		@Override
    		public void afterEvent(int event, int result, Object data) {
    			Message msg = new Message();
    			msg.arg1 = event;
    			msg.arg2 = result;
    			msg.obj = data;
    			handler.sendMessage(msg);
    		}
    	};
		SMSSDK.registerEventHandler(eventHandler);
	}
	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(eventHandler);
		super.onDestroy();
	}
	
	/**
	 * Checks whether the phone may register before any SMS is sent.
	 */
	private void sendRequest() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", getIntent().getExtras().getString("phone"));
		JsonRequest<List<String>> request=new JsonRequest<List<String>>(new Listener<JsonResponse<List<String>>>() {
			@Override
			public void success(JsonResponse<List<String>> result) {
				// Only this exact server text starts the code send; any other successful reply
				// leaves the button unchanged.
				if(result.msg.equals("此手机号可以注册")){
					getCode();
				}
			}
			@Override
			public void error(int code, String msg) {
				// Every error, network failures included, is treated as "already registered" and
				// offers a login.
				initpopupWindow(tv_text, aty, "您已注册，去登录？");
			}
		}) {
			@Override
			public Type getType() {
				return new TypeToken<JsonResponse<List<String>>>() {}.getType();
			}
		};
		request.post("https://server.example/member/checkPhone", params);
	};
	/**
	 * Builds a centered confirm popup with the given message, dims the host window while it shows,
	 * and returns the popup.
	 */
	public PopupWindow initpopupWindow(View parent,Activity activity,String context) {
		View contentView1 = LayoutInflater.from(activity).inflate(R.layout.popu_phone_num, null);
		popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView phone = (TextView) contentView1.findViewById(R.id.btn_2);
		TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
		TextView content = (TextView) contentView1.findViewById(R.id.content);
		content.setText(context);
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(OrderPhoneActivity.this, LoginActivity.class);
				// The result comes back through onActivityResult, which resubmits the order once
				// the user is logged in.
				startActivityForResult(intent, 10000);
				popupWindow.dismiss();
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// A transparent background, together with outside-touchable and focusable, lets a tap
			// outside the popup dismiss it.
			ColorDrawable cd = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(cd);
			// 设置背景颜色变暗
			LayoutParams lp = aty.getWindow().getAttributes();
			// Dims the whole window to 40% opacity; the dismiss listener below restores it to 1.0.
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					LayoutParams lp = aty.getWindow().getAttributes();
					lp.alpha = 1.0f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;
	}
	/**
	 * Resets the countdown, asks the SDK for a code, and locks the button until the worker thread
	 * ends.
	 */
	public void getCode() {
		countdown = 60;
		SMSSDK.getVerificationCode("86", phoneNums);
		requestCodeBtn.setSelected(true);
		requestCodeBtn.setClickable(false);
		requestCodeBtn.setText("重新发送(" + countdown + ")");
		requestCodeBtn.setTextColor(getResources()
				.getColor(R.color.rect_color));
		// The worker thread and the handler share countdown. Trace: it sends -9 showing 60 and
		// sleeps one second, repeating down to 1. The loop exits at 0 and sends -8, which
		// re-enables the button after about 60 seconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (; countdown > 0; countdown--) {
					handler.sendEmptyMessage(-9);
					if (countdown <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				handler.sendEmptyMessage(-8);
			}
		}).start();
	}
	/**
	 * Written by the countdown thread and read by the handler on the UI thread.
	 */
	int countdown = 60;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. -9 and -8 come from the countdown; every other message is an SMS SDK result.
	 */
	Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		if (msg.what == -9) {
    			requestCodeBtn.setText("重新发送(" + countdown
						+ ")");
			} else if (msg.what == -8) {
    			requestCodeBtn.setText("获取验证码");
    			requestCodeBtn.setSelected(false);
    			requestCodeBtn.setClickable(true);
    			requestCodeBtn.setTextColor(getResources().getColor(R.color.orange));
			} else if (AtyManager.create().topActivity() == aty) {
				int event = msg.arg1;
    		    int result = msg.arg2;
    		    Object data = msg.obj;
    		    Log.e("event", "event=" + event);
    		    // A failed code request shows nothing; only a failed submission shows an error
    		    // toast.
    		    if (result == SMSSDK.RESULT_COMPLETE) {
    		        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
    		        	Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
    		        	sendData();
    		        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
    		        	Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
    		        }
    		    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
    		    	Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
    		    }
    		}
    	};
    };
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// Returns at once; the outcome arrives later through eventHandler and the handler,
			// where a completed submission calls sendData.
			SMSSDK.submitVerificationCode("86", phoneNums, et_code.getText().toString());
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.requestCodeBtn:
			sendRequest();
			break;
		case R.id.phone:{
			PopUtils.initpopupWindow(v,"0000-00000000" ,aty,"是否立即客服人员？");
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the order from the intent extras. Either branch of the reply closes the loading
	 * dialog.
	 */
	private void sendData() {
		RequestParams params = HttpApi.crateParams();
		Bundle bundle = getIntent().getExtras();
		// userid is sent only when logged in and is otherwise left out of the request.
		if (AppUtils.isLogin()) {
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		}
		params.addBodyParameter("shopid", bundle.getString("shopid"));
		params.addBodyParameter("address", bundle.getString("address"));
		params.addBodyParameter("phone", bundle.getString("phone"));
		params.addBodyParameter("payment", bundle.getString("payment"));
		params.addBodyParameter("totalprice", bundle.getString("totalprice"));
		params.addBodyParameter("content", bundle.getString("content"));
		params.addBodyParameter("goodslists", bundle.getString("goodslists"));

		showLoadingDialog();
		HttpApi.httpPost("https://server.example/apindex/ordersubmit", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadingDialogNotime();
				String result = arg0.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// A null parse or a non-success status only closes the dialog, and the user stays
				// on this screen.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					OrderOk ok = GsonUtil.parseObject(jr.getData(), OrderOk.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderno", ok.getOrderno());
					bundle.putString("orderid", ok.getOrderid());
					// Records the login state as it stood before getData's asynchronous refresh
					// below.
					if (AppUtils.isLogin()) {
						bundle.putString("isZhuce", "false");
					} else {
						bundle.putString("isZhuce", "true");
					}
					// Fire-and-forget; navigation does not wait for the profile refresh.
					getData(ok.getUserid());
					bundle.putString("money", getIntent().getExtras().getString("totalprice"));

					// Bundle.getBoolean returns false for a missing key, so the order then goes to
					// OrederShalouActivity.
					if (getIntent().getExtras().getBoolean("ispay"))// 需要先支付
						showActivity(aty, OrderMoneyActivity.class, bundle);
					else {
						showActivity(aty, OrederShalouActivity.class, bundle);// 直接下单无需支付
					}
					AtyManager.create().finishActivity();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadingDialogNotime();
				ToastUtils.showToast(aty, "sdfasd");
			}
		});
	}
	/**
	 * Fetches the user's profile by id and, on success, marks the app logged in, stores the uid,
	 * and updates the local database.
	 */
	protected void getData(String uid) {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", uid);
		HttpApi.httpPost("https://server.example/apindex/refreshinfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						// Uses the first element only; an empty array makes get(0) throw.
						UserInfo userinfo = GsonUtil.parseArray(jr.getData(), UserInfo.class).get(0);
						PreferenceUtils.setValue("isLogin", "true");
						PreferenceUtils.setValue("uid", userinfo.getUid());
						DBManger dbManger = new DBManger(aty);
						dbManger.update(userinfo);
					}
				}
			}
			// Failures are ignored, and stored login state stays unchanged.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	};
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Runs for any returning result, whatever its request or result code, so a cancelled login
		// still submits if the user is already logged in.
		if (AppUtils.isLogin()){
			sendData();
		}
			
	}
}
