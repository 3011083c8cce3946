/*
 * Signs a user in either with a phone number and password or through QQ, WeChat or Sina Weibo
 * authorization via ShareSDK, then records the session locally. Clicks are routed by widgetClick:
 * the login button calls getData, while each third-party button clears old authorizations with
 * remove, sets the type field and calls authorize. ShareSDK answers through onComplete, onError
 * and onCancel; a completed user-info request passes the platform's user id, name and icon to
 * getThreeData, which reads type. On a success status, both server paths store login state in
 * preferences, update the local user database, set result 10010, bind the uid as the JPush alias
 * and close through AtyManager.
 */
package com.garrimex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.garrimex.utils.StringUtil;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.et_1, click = false)
	ClearEditText et_1;
	@BindView(id = R.id.et_2, click = false)
	ClearEditText et_2;
	
	@BindView(id = R.id.tv_retrieve_pwd, click = true)
	TextView tv_retrieve_pwd;
	@BindView(id = R.id.tv_register, click = true)
	TextView tv_register;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;

	@BindView(id = R.id.qq_login, click = true)
	RelativeLayout qq_login;
	@BindView(id = R.id.wx_login, click = true)
	RelativeLayout wx_login;
	@BindView(id = R.id.sina_login, click = true)
	RelativeLayout sina_login;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	private Handler handler;
	/**
	 * Platform key sent as the "type" parameter in getThreeData: "qq", "weixin" or "sinaweibo",
	 * set by the matching click branch; null until one of them is clicked.
	 */
	private String type;
	/**
	 * Values of Message.what understood by handleMessage.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initData() {
		super.initData();
		// ShareSDK is initialized here so the getPlatform calls in the click branches and remove()
		// have an initialized SDK.
		ShareSDK.initSDK(aty);
		tv_title.setText("登录");
		// Handler(Callback) binds to the looper of the thread running initData and routes every
		// message to handleMessage below.
		handler = new Handler(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// Only emptiness is checked, so a single space in either field (length 1) still sends
			// a request.
			if (et_1.getText().toString().length() > 0
					&& et_2.getText().toString().length() > 0)
				getData();
			else
				ToastUtils.showToast(aty, "用户名或密码不能为空！");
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
		case R.id.qq_login:// QQ
			// Stored authorizations of all three platforms are dropped before authorizing, so the
			// user is asked to authorize again rather than reusing an earlier account.
			remove();
			type = "qq";
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			authorize(qzone);
			break;
		case R.id.wx_login:// 微信
			remove();
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			type = "weixin";
			break;
		case R.id.sina_login:// 新浪微博
			remove();
			type = "sinaweibo";
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		default:
			break;
		}

	}

	/**
	 * A null platform is ignored; otherwise this activity becomes the listener, so results arrive
	 * in onComplete, onError or onCancel with action ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK:

			break;
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(this, " 授权成功了！", Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			String image = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Clears the saved authorization of every supported platform and asks ShareSDK to drop cookies
	 * when authorizing, so the next login starts from scratch; also called from getThreeData after
	 * a successful third-party login.
	 */
	public void remove() {
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.removeAccount();
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.removeAccount();
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Dumps every key and value of the platform's response to standard output, for any action.
		Iterator<Map.Entry<String, Object>> it = res.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			System.out.println("id=  " + entry.getKey() + " name = "
					+ entry.getValue());
		}
		// Only the user-info action leads to a server login; the id, name and icon come from the
		// platform's local PlatformDb rather than from res.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = platform.getDb();// 获取平台数据DB
			System.out.println("id=  " + platDB.getUserId() + " name = "
					+ platDB.getUserName() + "icon = " + platDB.getUserIcon());
			getThreeData(platDB.getUserId(), platDB.getUserName(),
					platDB.getUserIcon());
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

		// The toast goes through handler so it is shown on the handler's looper thread instead of
		// whichever thread ShareSDK calls back on; the stack trace is printed for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/** 用户登录 */
	protected void getData() {
		// Posts the typed phone and password; the response body is parsed by JsonResult and
		// handled only in onSuccess.
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("phone", et_1.getText().toString());
		params.addBodyParameter("pwd", et_2.getText().toString());
		HttpApi.httpPost("https://api.example/member/loginAPI", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// Config.SUCCESS is the receiver of equals, so a null status counts as failure
				// rather than throwing.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					UserInfo userinfo = GsonUtil.parseObject(
							jr.getData(), UserInfo.class);
					PreferenceUtils.setValue("isLogin", "true"); // 已登录
					PreferenceUtils.setValue("uid", userinfo.getUid()); // 设置用户id
					// The raw password is not kept; what StringUtil.hashPassword returns for it is
					// saved under "userpwd".
					PreferenceUtils.setValue("userpwd", StringUtil.hashPassword(et_2.getText().toString()));
					DBManger dbManger = new DBManger(aty);
					dbManger.update(userinfo);
					// Result code 10010 with the launching intent tells the calling activity that
					// login succeeded.
					aty.setResult(10010, getIntent());
					// The uid becomes the JPush alias so pushes can target this user; the callback
					// only prints the result code and alias.
					JPushInterface.setAlias(getApplicationContext(),
							userinfo.getUid(), new TagAliasCallback() {

								@Override
								public void gotResult(int code, String alias,
										Set<String> tags) {
									System.out.println(code + "      " + alias);
								}
							});
					AtyManager.create().finishActivity();
				}
				// The server message is shown on both success and failure, whenever the response
				// parsed.
				if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 第三方登录 */
	protected void getThreeData(String openid, String nickname, String avatar) {
		RequestParams params = HttpApi.crateParams();
		// String concatenation turns a null value into the text "null", e.g. a missing icon sends
		// avatar=null.
		params.addBodyParameter("openid", openid + "");
		params.addBodyParameter("nickname", nickname + "");
		params.addBodyParameter("avatar", avatar + "");
		params.addBodyParameter("type", type);
		HttpApi.httpPost("https://api.example/apindex/threeAPILogin", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							// This endpoint returns data as an array and only its first user is
							// used; an empty array makes get(0) throw.
							UserInfo userinfo = GsonUtil
									.parseArray(jr.getData(), UserInfo.class)
									.get(0);
							PreferenceUtils.setValue("isLogin", "true"); // 已登录
							PreferenceUtils.setValue("uid", userinfo.getUid()); // 设置用户id
							DBManger dbManger = new DBManger(aty);
							dbManger.update(userinfo);
							aty.setResult(10010, getIntent());
							// Marks the session as a third-party login, unlike getData which
							// stores "userpwd" instead.
							PreferenceUtils.setValue("is_threelogin",
									true);
							// Authorizations are cleared again once the server accepted the login,
							// so no platform session stays cached.
							Platform weibo = ShareSDK
									.getPlatform(SinaWeibo.NAME);
							weibo.removeAccount();
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							qq.removeAccount();
							Platform wx = ShareSDK.getPlatform(Wechat.NAME);
							wx.removeAccount();
							ShareSDK.removeCookieOnAuthorize(true);
							JPushInterface.setAlias(getApplicationContext(),
									userinfo.getUid(), new TagAliasCallback() {

										@Override
										public void gotResult(int code,
												String alias, Set<String> tags) {
											System.out.println(code + "      "
													+ alias);
										}
									});
							AtyManager.create().finishActivity();
						}
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the loading dialog is dismissed and no message is
						// shown.
						dismissLoadingDialogNotime();

					}
				});
	}

}
