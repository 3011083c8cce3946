/*
 * Verifies the currently bound phone before rebinding. The masked number is shown, btn asks the
 * SMS SDK to send a code and starts a button countdown, and btn_next submits the typed code for
 * the same number. Countdown ticks from a worker thread and SDK callbacks are both forwarded as
 * Messages to the one handler, which updates the button or reacts to the SDK result. A verified
 * code opens UserPhoneChangeOkActivity and closes this screen. The event handler registered in
 * initData is unregistered in onDestroy.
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

public class UserPhoneChangeActivity extends BaseActivity{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.et, click = false)
	ClearEditText et;
	@BindView(id = R.id.btn, click = true)
	Button btn;
	String phone;
	@BindView(id = R.id.phone, click = true)
	private TextView phones;
	@BindView(id = R.id.tv, click = false)
	TextView tv;
	EventHandler eh;


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_userphone_change);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("更绑手机");
		phones.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phone = getIntent().getExtras().getString("phone");
		// Masks the middle four digits: "13812345678" gives "138" and "5678", shown as
		// 138****5678. A number shorter than 11 characters makes substring throw.
		String one = phone.substring(0,3);
		String two = phone.substring(7,11);
		tv.setText("你目前绑定的手机号码是"+one+"****"+two);
		eh=new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {

				// The Message keeps its default what of 0, so handleMessage passes it by the -9
				// and -8 branches to the SDK-result branch.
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
				SMSSDK.submitVerificationCode("86",phone, et.getText().toString());
				break;
			case R.id.imgbtn_back:
				AtyManager.create().finishActivity();
				break;
			case R.id.phone:
				PopUtils.initpopupWindow(v, "000-00000000", aty, "是否立即客服人员？");
				break;
			case R.id.btn:
				getCode();
				break;
		}
	}

	/**
	 * Shared by the countdown thread and the handler; the handler reads it when each tick is
	 * processed, so the shown number is whatever the field holds at that moment.
	 */
	int countdownSeconds=60;
	public void getCode(){
		// Resetting to 60 gives each request a full 60-second countdown. The button stays
		// unclickable until the -8 message, so a new request waits for the previous countdown to
		// end.
		countdownSeconds=60;
		SMSSDK.getVerificationCode("86", phone);
		btn.setSelected(true);
		btn.setClickable(false);
		btn.setText("重新发送("+countdownSeconds+")");// 重新发送
		btn.setTextColor(getResources().getColor(R.color.rect_color));
		new Thread(new Runnable() {
			public void run() {
				// Starting at 60, the loop sends 60 ticks showing 60 down to 1, sleeping one
				// second after each, then exits at 0 and sends -8 to restore the button.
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
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证成功",
								Toast.LENGTH_SHORT).show();
						showActivity(aty,UserPhoneChangeOkActivity.class);
						AtyManager.create().finishActivity();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(),
								"验证码已经发送", Toast.LENGTH_SHORT)
								.show();

					}
				} else {
					// Any result that is not complete is reported as a wrong code if it came from
					// submitting, and as a failed send otherwise.
					Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
