/*
 * Second registration step. It sends an SMS verification code to the number received in the
 * intent, checks the code the user types, and moves on to RegisterOkActivity once the SMS SDK
 * confirms it. SDK callbacks arrive in afterEvent and are forwarded as Messages to handler.
 * handler also receives ticks from a background countdown thread that locks the resend button for
 * 60 seconds. The listener is registered in initData and removed in onDestroy, so its lifetime
 * matches the activity.
 */
package com.garrimex.activity;

import android.graphics.Paint;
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

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.PopUtils;
import com.garrimex.widgets.ClearEditText;

public class RegisterPhoneActivity extends BaseActivity {

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.et_code, click = false)
	ClearEditText et_code;
	@BindView(id = R.id.requestCodeBtn, click = true)
	Button requestCodeBtn;
	String phoneNums = "";// 手机号
	/**
	 * Shared between the countdown thread, which decrements it, and handler, which reads it for
	 * the button label. getCode resets it to 60 on each call.
	 */
	int countdownSeconds = 60;
	@BindView(id = R.id.phone, click = true)
	private TextView phone;
	EventHandler eh;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register_phone);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("注册");
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneNums=getIntent().getExtras().getString("phone");
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// A new Message leaves what at 0, so these messages never match the -9 or -8
				// countdown codes in handler and fall through to the SMS result branch.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				// Passing the result through handler moves the toast and navigation onto the
				// thread that created handler, the activity's main thread.
				handler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eh);

	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}

	public void getCode() {
		// 请求发送短信验证码
		SMSSDK.getVerificationCode("86", phoneNums);
		// 每次请求重新开始倒计时
		countdownSeconds = 60;
		requestCodeBtn.setSelected(true);
		requestCodeBtn.setClickable(false);
		requestCodeBtn.setText("重新发送(" + countdownSeconds + ")");
		requestCodeBtn.setTextColor(getResources().getColor(R.color.rect_color));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One tick per second: it posts -9, sleeps, then decrements, so the label reads
				// 60, 59 … 1 before -8 restores the button.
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
				// 返回倒计时后重新输入提示
				handler.sendEmptyMessage(-8);

			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				requestCodeBtn.setText("重新发送(" + countdownSeconds + ")");

			} else if (msg.what == -8) {
				requestCodeBtn.setText("获取验证码");
				requestCodeBtn.setSelected(false);
				requestCodeBtn.setClickable(true);
				requestCodeBtn.setTextColor(getResources().getColor(R.color.orange));
			} else if (AtyManager.create().topActivity() == aty) {
				int event = msg.arg1;
				int result = msg.arg2;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 验证成功后进入设置密码页面
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
						// Forwards this activity's own extras, so the "phone" entry reaches
						// RegisterOkActivity unchanged.
						showActivity(aty, RegisterOkActivity.class, getIntent().getExtras());
						AtyManager.create().finishActivity();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any result other than complete is reported as a wrong code if it came from
					// submitting the code, and otherwise as a failed send.
					Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:// 提交验证码
			// The outcome arrives asynchronously through eh and handler, not here.
			SMSSDK.submitVerificationCode("86", phoneNums, et_code.getText().toString());
			
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.requestCodeBtn:
			getCode();
		break;
		case R.id.phone:
			PopUtils.initpopupWindow(v,"0000-00000000", aty,"是否立即客服人员？");  	
			break;
		}
	}
}
