/*
 * Binds a new phone number in three steps. First, btn has StringUtil.judgePhoneNums check the
 * typed number; then sendRequest asks the server whether the number is available, and only the one
 * expected reply text makes getCode send an SMS code and start the countdown. Next, btn_next
 * submits number and code to the SMS SDK, whose callback reaches the shared handler. Finally, a
 * verified code calls getData to post the new phone with the stored uid; once accepted, local
 * UserInfo id 1 is updated and the screen closes.
 */
package com.garrimex.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.http.request.JsonRequest;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.lang.reflect.Type;
import java.util.List;

public class UserPhoneChangeOkActivity extends BaseActivity{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	ImageButton btn_next;
	@BindView(id = R.id.et_phone, click = false)
	ClearEditText et_phone;
	@BindView(id = R.id.et_code, click = false)
	ClearEditText et_code;
	@BindView(id = R.id.btn, click = true)
	Button btn;
	/**
	 * Kept in a field so onDestroy unregisters the same instance that initData registered.
	 */
	EventHandler eh;


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_userphone_change_ok);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("绑定手机");
		eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.btn_next:
				// The number is read from et_phone here, and getData reads it again, so each step
				// uses whatever the field holds at that moment.
				SMSSDK.submitVerificationCode("86",et_phone.getText().toString(), et_code.getText().toString());
				break;
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;
			case R.id.btn:
				// Only a number that passes judgePhoneNums reaches the availability check;
				// otherwise no request is sent.
				if(StringUtil.judgePhoneNums(et_phone.getText().toString(), aty)){
					sendRequest();
				}
				break;
		}
	}
	/**
	 * Shared by the countdown thread and the handler; the thread decrements it once per second and
	 * the handler shows its value at each tick.
	 */
	int countdownSeconds=60;
	public void getCode(){
		SMSSDK.getVerificationCode("86", et_phone.getText().toString());
		btn.setSelected(true);
		btn.setClickable(false);
		btn.setText("重新发送("+countdownSeconds+")");// 重新发送
		btn.setTextColor(getResources().getColor(R.color.rect_color));
		new Thread(new Runnable() {
			public void run() {
				// Each pass sends a -9 tick, sleeps one second and decrements, so a value of 60
				// gives 60 ticks before the final -8 message re-enables the button.
				while (countdownSeconds > 0) {
					handler.sendEmptyMessage(-9);
					if (countdownSeconds <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdownSeconds--;
				}
				handler.sendEmptyMessage(-8);
			}
		}).start();
	}
	// -9: countdown tick, -8: countdown finished, otherwise an SMS SDK event
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -9) {
				btn.setText("重新发送(" + countdownSeconds + ")");// 重新发送
			} else if (msg.what == -8) {
				btn.setText("获取验证码");
				btn.setSelected(false);
				btn.setClickable(true);
				btn.setTextColor(getResources().getColor(R.color.orange));
			} else if (AtyManager.create().topActivity() == aty) {
				int event = msg.arg1;
				int result = msg.arg2;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 验证码校验通过后提交新手机号
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						getData();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(),
								"验证码已经发送", Toast.LENGTH_SHORT)
								.show();

					}
				} else {
					// Any result other than complete is shown as a wrong code for a submit event
					// and as a failed send for anything else.
					Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		// Same update request as the nickname screen, with pkey selecting the phone field.
		params.addBodyParameter("pkey", "phone");
		params.addBodyParameter("value", et_phone.getText().toString());
		params.addBodyParameter("uid",PreferenceUtils.getValue("uid",""));
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/member/updateInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							// The stored record is changed only after a success status, keeping
							// the local phone in step with the server.
							DBManger dbManger = new DBManger(aty);
							ToastUtils.showToast(aty, jr.getMsg());
							UserInfo info = dbManger.find(1);
							info.setPhone(et_phone.getText().toString());
							dbManger.update(info);
							AtyManager.create().finishActivity();
						}else if (jr != null){
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure just closes the dialog without a message.
						dismissLoadingDialog();
					}
				});
	}
	private void sendRequest() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", et_phone.getText().toString());
		showLoadingDialog();
		// JsonRequest is built as an anonymous subclass so getType can supply the full generic
		// type JsonResponse<List<String>> through a Gson TypeToken, which type erasure would
		// otherwise lose.
		new JsonRequest<List<String>>(new Listener<JsonResponse<List<String>>>() {
			@Override
			public void success(JsonResponse<List<String>> result) {
				dismissLoadingDialog();
				// The decision rests on an exact match of the reply text, not on a status. Any
				// other message is shown to the user and no SMS is sent.
				if(result.msg.equals("此手机号可以注册")){
					getCode();
				}else{
					ToastUtils.showToast(aty, result.msg);
				}
			}

			@Override
			public void error(int errorCode, String msg) {
				ToastUtils.showToast(aty,msg);
				dismissLoadingDialog();
			}

		}) {
			@Override
			public Type getType() {
				return new TypeToken<JsonResponse<List<String>>>(){}.getType();
			}
		}.post("https://api.example/member/checkPhone", params);

	}
}
