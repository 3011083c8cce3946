/*
 * Drives a login screen with three routes: a phone number plus an SMS or voice verification code,
 * an account and password, and third-party account authorization through ShareSDK. SMSSDK results
 * are forwarded as messages to codeHandler, which calls getDataCode once a submitted code is
 * verified. A password login goes straight to getData, and a completed authorization passes the
 * platform's user id, name and icon to getThreeData. On a success status, each of the three server
 * calls stores the login flag and uid in preferences, updates the local user record, sets result
 * 10010 for the caller, registers a JPush alias and finishes the screen. Background countdown
 * threads redraw the resend labels through codeHandler and voiceHandler.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the ShareSDK listener for authorization results and as the Handler.Callback for the
 * handler built in initData.
 */
public class LoginActivity2 extends BaseActivity implements PlatformActionListener, Handler.Callback {

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.tv_retrieve_pwd, click = true)
	TextView tv_retrieve_pwd;
	@BindView(id = R.id.tv_register, click = true)
	TextView tv_register;
	@BindView(id = R.id.select_phone, click = true)
	TextView select_phone;
	@BindView(id = R.id.select_user, click = true)
	TextView select_user;
	@BindView(id = R.id.user_login, click = false)
	LinearLayout user_login;
	@BindView(id = R.id.phone_login, click = false)
	LinearLayout phone_login;
	@BindView(id = R.id.wx_login, click = true)
	RelativeLayout wx_login;
	@BindView(id = R.id.qq_login, click = true)
	RelativeLayout qq_login;
	@BindView(id = R.id.sina_login, click = true)
	RelativeLayout sina_login;
	@BindView(id = R.id.btn_next,click = true)
	Button btn_next;
	@BindView(id = R.id.btn_next1,click = true)
	Button btn_next1;
	@BindView(id = R.id.code,click = true)
	Button code;
	@BindView(id = R.id.et_1,click = false)
	ClearEditText et_1;
	@BindView(id = R.id.et_2,click = false)
	ClearEditText et_2;
	@BindView(id = R.id.et_3,click = false)
	ClearEditText et_3;
	@BindView(id = R.id.et_4,click = false)
	ClearEditText et_4;
	@BindView(id = R.id.tvs_1,click = false)
	TextView tvs_1;
	@BindView(id = R.id.tvs_2,click = true)
	TextView tvs_2;
	@BindView(id = R.id.yes,click = true)
	TextView yes;
	
	private static final int MSG_SMSSDK_CALLBACK = 1;
	
	/**
	 * What-codes for handler: onCancel posts MSG_AUTH_CANCEL and onError posts MSG_AUTH_ERROR, and
	 * handleMessage also accepts MSG_AUTH_COMPLETE carrying an Object[] payload.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	
	private static final int MSG_AUTH_ERROR= 3;

	private static final int MSG_AUTH_COMPLETE = 4;
	
	/**
	 * Created in initData with this activity as its callback, so its messages are delivered to
	 * handleMessage below.
	 */
	private Handler handler;
	private EventHandler eventHandler;
	/**
	 * Seconds left before another SMS code may be requested; the countdown thread writes it and
	 * codeHandler reads it when it redraws the label.
	 */
	int countdownSeconds = 60;
	/**
	 * Platform tag sent as the type parameter by getThreeData; widgetClick sets it when a
	 * third-party button is pressed.
	 */
	private String type;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login2);

	}

	@Override
	protected void initData() {
		super.initData();
		// Must run before widgetClick or remove call ShareSDK.getPlatform.
		ShareSDK.initSDK(aty);
		handler = new Handler(this);
		
		// Packs each SMSSDK event into a Message (arg1 the event, arg2 the result, obj the data,
		// what left at 0) and hands it to codeHandler, so the views are touched there and not in
		// this callback.
		eventHandler = new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				codeHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops SMSSDK from delivering events to a destroyed screen.
		SMSSDK.unregisterEventHandler(eventHandler);
		super.onDestroy();
	}

	/**
	 * Requests an SMS code for the number in et_1, locks the code button and starts a thread that
	 * counts down once per second. It posts -9 for 60, 59, ... 1, and after about 60 seconds posts
	 * -8 to unlock the button. Whether the send worked arrives later through eventHandler.
	 */
	public void getCode() {
		countdownSeconds=60;
		// The "show" intent extra decides whether the voice-code prompt views appear once a code
		// has been requested.
		if(getIntent().getBooleanExtra("show", false)){
			tvs_2.setVisibility(View.VISIBLE);
			tvs_1.setVisibility(View.VISIBLE);
		}
		SMSSDK.getVerificationCode("86", et_1.getText().toString());
		code.setSelected(true);
		// With clicks disabled, a second countdown thread cannot start while this one still owns
		// countdownSeconds.
		code.setClickable(false);
		code.setText("重新发送(" + countdownSeconds + ")");
		code.setTextColor(getResources().getColor(
				R.color.rect_color));
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (; countdownSeconds > 0; countdownSeconds--) {
					codeHandler.sendEmptyMessage(-9);
					if (countdownSeconds <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				codeHandler.sendEmptyMessage(-8);
			}
		}).start();

	}
	
	/**
	 * Receives two kinds of message: what -9 or -8 from the countdown thread, and SMSSDK events
	 * (what 0) from eventHandler.
	 */
	Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				code.setText("重新发送(" + countdownSeconds + ")");
			} else if (msg.what == -8) {
				code.setText("获取验证码");
				code.setSelected(false);
				code.setClickable(true);
				code.setTextColor(getResources().getColor(R.color.orange));
	
			} else if (AtyManager.create().topActivity() == aty) {
				int event = msg.arg1;
				int result = msg.arg2;
				Log.e("event", "event=" + event);

				// 请求成功
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 验证码校验通过后登录
						getDataCode();
					}else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed submit is reported as a wrong code; a failure of any other event is
					// reported as a failed send.
					Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
        };
	};
	int voiceCountdownSeconds = 60;
	/**
	 * Follows the same countdown pattern as getCode, but with voiceCountdownSeconds, the tvs_2
	 * label and voiceHandler. Here the number is passed first and the zone second.
	 */
	public void getVoiceCode() {
		voiceCountdownSeconds=60;
		if(getIntent().getBooleanExtra("show", false)){
			tvs_2.setVisibility(View.VISIBLE);
			tvs_1.setVisibility(View.VISIBLE);
		}
		tvs_1.setText("已获取语音验证码");
		SMSSDK.getVoiceVerifyCode(et_1.getText().toString(), "86");
		tvs_2.setSelected(true);
		tvs_2.setClickable(false);
		tvs_2.setText("重新发送(" + voiceCountdownSeconds + ")");
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (; voiceCountdownSeconds > 0; voiceCountdownSeconds--) {
					voiceHandler.sendEmptyMessage(-9);
					if (voiceCountdownSeconds <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				voiceHandler.sendEmptyMessage(-8);
			}
		}).start();

	}
	
	/**
	 * Message -9 redraws the voice countdown and -8 restores both prompt texts. Any other message
	 * gets codeHandler's success handling, without the top-activity check or the failure toast.
	 */
	Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				tvs_2.setText("重新发送(" + voiceCountdownSeconds + ")");
			} else if (msg.what == -8) {
				tvs_2.setText("语言验证码");
				tvs_1.setText("收不到短信？使用");
				tvs_2.setSelected(false);
				tvs_2.setClickable(true);
				tvs_2.setTextColor(getResources().getColor(R.color.orange));
	
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Log.e("event", "event=" + event);

				// 请求成功
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 验证码校验通过后登录
						getDataCode();
					}else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					}
				}
			}
        };
	};
	
	/**
	 * Receives clicks for every view bound with click = true.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.code:
			// A code is requested only when judgePhoneNums accepts et_1's text; the voice branch
			// below uses the same check.
			if(StringUtil.judgePhoneNums(et_1.getText().toString(), aty)){
				getCode();
			}
			break;
		case R.id.tvs_2:
			if(StringUtil.judgePhoneNums(et_1.getText().toString(), aty)){
				getVoiceCode();
			}
			break;
		case R.id.btn_next:
			if(et_1.getText().toString()==null|| et_2.getText().toString()==null){
				ToastUtils.showToast(aty, "手机号和验证码不能为空！");
			}else {
				// The outcome returns through eventHandler; a successful
				// EVENT_SUBMIT_VERIFICATION_CODE then leads to getDataCode.
				SMSSDK.submitVerificationCode("86", et_1.getText().toString(), et_2.getText().toString());
			}
			break;
		case R.id.btn_next1:
			// Both the account field and the password field must be non-empty before getData is
			// called.
			if(et_3.getText().toString().length()>0&&et_4.getText().toString().length()>0){
				ToastUtils.showToast(aty, "正在登录...");
				getData();
			}else {
				ToastUtils.showToast(aty, "用户名或密码不能为空！");
			}
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.tv_retrieve_pwd:
			showActivity(aty, RetrievePwdActivity.class);
			break;
			
		case R.id.tv_register:
			showActivity(aty, RegisterActivity.class);
			break;
		case R.id.qq_login:
			// Clearing the stored accounts of all three platforms first makes authorize ask the
			// user again instead of reusing an earlier login.
			remove();
			type="qq";
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			authorize(qzone);
			break;
		case R.id.wx_login:
			remove();
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			type = "weixin";
			break;
		case R.id.sina_login:
			remove();
			type = "sinaweibo";
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		// Swaps the visible panel and the tab colours; select_phone below does the reverse.
		case R.id.select_user:
			phone_login.setVisibility(View.GONE);
			user_login.setVisibility(View.VISIBLE);
			select_user.setBackgroundColor(getResources().getColor(R.color.white));
			select_user.setTextColor(getResources().getColor(R.color.orange));
			select_phone.setBackgroundColor(getResources().getColor(R.color.app_bg));
			select_phone.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.select_phone:
			user_login.setVisibility(View.GONE); 
			phone_login.setVisibility(View.VISIBLE);
			select_phone.setBackgroundColor(getResources().getColor(R.color.white));
			select_phone.setTextColor(getResources().getColor(R.color.orange));
			select_user.setBackgroundColor(getResources().getColor(R.color.app_bg));
			select_user.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.yes:
			Intent intent1 = new Intent(aty, WeinfoActivity.class);
			intent1.putExtra("type", "3");
			intent1.putExtra("title", "示例商城用户协议");
			startActivity(intent1);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns silently on a null platform. Otherwise, showUser(null) asks for the current user's
	 * info, and the answer comes back through onComplete, onError or onCancel with action
	 * ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {  
        if(plat==null) {  
            return;  
        }  
        ToastUtils.showToast(aty, "正在调起第三方登录...");
        plat.setPlatformActionListener(this);  
        //关闭SSO授权
        plat.SSOSetting(true);  
        plat.showUser(null);  
    }  
    /**
     * Returning false lets the Handler go on to its own handleMessage as well.
     */
    @Override  
    public boolean handleMessage(Message msg) {  
        switch(msg.what) {  
        case MSG_AUTH_CANCEL: {  
            //取消授权  
        	Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
        } break;  
        case MSG_AUTH_ERROR: {  
            //授权失败  
        	Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        } break;  
        case MSG_AUTH_COMPLETE: {  
            //授权成功  
        	Toast.makeText(this, " 授权成功了！", Toast.LENGTH_SHORT).show();  
            // MSG_AUTH_COMPLETE expects obj to be an Object[] holding the platform name and the
            // result map; any other shape fails on these casts.
            Object[] objs = (Object[]) msg.obj;  
             
            String platform = (String) objs[0];  
            HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
        } break;  
        }  
        return false; 
    }  
    /**
     * Drops the stored authorization of the three platforms and asks ShareSDK to clear cookies on
     * the next authorization, so the next third-party login starts fresh.
     */
    public void remove(){
    	Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);    
        weibo.removeAccount(); 
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.removeAccount();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.removeAccount();
        ShareSDK.removeCookieOnAuthorize(true); 
    }
	/**
	 * Logs every entry of res. For a user-info action only, it then sends the id, name and icon
	 * from the platform's PlatformDb to getThreeData.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Iterator iter = res.entrySet().iterator();   
		while (iter.hasNext()) {   
		    Map.Entry entry = (Map.Entry) iter.next();   
		    Object key = entry.getKey();   
		    Object val = entry.getValue();   
		    System.out.println("id=  "+(String)key+" name = "+val); 
		}  
		if(action ==Platform.ACTION_USER_INFOR) {  
            PlatformDb platDB = platform.getDb();//获取数平台数据DB  
            //通过DB获取各种数据  
            System.out.println("id=  "+platDB.getUserId()+" name = "+platDB.getUserName()+ "icon = "+platDB.getUserIcon());
            getThreeData(platDB.getUserId(), platDB.getUserName(), platDB.getUserIcon());
        }
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		 // Only user-info failures reach the toast handler, but the stack trace is printed for
		 // every action.
		 if(action ==Platform.ACTION_USER_INFOR) {  
	            handler.sendEmptyMessage(MSG_AUTH_ERROR);  
	        }  
	        t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if(action ==Platform.ACTION_USER_INFOR) {  
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);  
        }  
	}
	/**
	 * Posts the account and password from et_3 and et_4. The response's message is shown whenever
	 * it parses, for success and failure alike, while onFailure shows nothing.
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", et_3.getText().toString());
		params.addBodyParameter("pwd", et_4.getText().toString());
		HttpApi.httpPost("https://shop.example/member/loginAPI", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							UserInfo userinfo = GsonUtil.parseObject(jr.getData(),
									UserInfo.class);
							PreferenceUtils.setValue("isLogin", "true");
							PreferenceUtils.setValue("uid", userinfo.getUid());
							DBManger dbManger = new DBManger(aty);
							dbManger.update(userinfo);
							// setResult has to come before finishActivity, or the caller would not
							// receive result 10010.
							aty.setResult(10010, getIntent());
				            // 调用JPush API设置Alias  
							JPushInterface.setAlias(getApplicationContext(), userinfo.getUid(), new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									System.out.println(arg0+"      "+arg1);
									
								}
							});
							// Saves StringUtil.hashPassword of the entered password rather than
							// the raw text.
							PreferenceUtils.setValue("userpwd", StringUtil.hashPassword(et_4.getText().toString()));
							AtyManager.create().finishActivity();
						}
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

				});
	}
	/**
	 * Sends only the phone number, since SMSSDK has already verified the code. Unlike getData, it
	 * shows no server message and finishes aty explicitly.
	 */
	protected void getDataCode() {
		ToastUtils.showToast(aty, "正在登录...");
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", et_1.getText().toString());
		HttpApi.httpPost("https://shop.example/apindex/rapidRegLogin", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							UserInfo userinfo = GsonUtil.parseObject(jr.getData(),
									UserInfo.class);
							PreferenceUtils.setValue("isLogin", "true");
							PreferenceUtils.setValue("uid", userinfo.getUid());
							DBManger dbManger = new DBManger(aty);
							dbManger.update(userinfo);
							aty.setResult(10010, getIntent());
				            // 调用JPush API设置Alias  
							JPushInterface.setAlias(getApplicationContext(), userinfo.getUid(), new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									System.out.println(arg0+"      "+arg1);
									
								}
							});
							AtyManager.create().finishActivity(aty);
						}
					}

				});
	}
	/**
	 * String concatenation with "" turns a null id, name or icon into the text "null". The
	 * response data is parsed as an array, and only its first UserInfo is used, so it must hold at
	 * least one item.
	 */
	protected void getThreeData(String openid,String nickname,String avatar) {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("openid", openid+"");
		params.addBodyParameter("nickname", nickname+"");
		params.addBodyParameter("avatar", avatar+"");
		params.addBodyParameter("type", type);
		HttpApi.httpPost("https://shop.example/apindex/threeAPILogin", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only closes the loading dialog.
						dismissLoadingDialogNotime();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							List<UserInfo> userinfo = GsonUtil.parseArray(jr.getData(),
									UserInfo.class);

							PreferenceUtils.setValue("isLogin", "true");
							PreferenceUtils.setValue("uid", userinfo.get(0).getUid());
							DBManger dbManger = new DBManger(aty);
							dbManger.update(userinfo.get(0));
							aty.setResult(10010, getIntent());
							// Marks the session as a third-party login, then clears all three
							// platform accounts so the next authorization asks the user again.
							PreferenceUtils.setValue("is_threelogin",true);
							Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);  
					        weibo.removeAccount(); 
					        Platform qq = ShareSDK.getPlatform(QQ.NAME);
					        qq.removeAccount();
					        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
					        wx.removeAccount();
					        ShareSDK.removeCookieOnAuthorize(true);
				            // 调用JPush API设置Alias  
							JPushInterface.setAlias(getApplicationContext(), userinfo.get(0).getUid(), new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									System.out.println(arg0+"      "+arg1);
									
								}
							});
							AtyManager.create().finishActivity();
						}
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

				});
	}
}
