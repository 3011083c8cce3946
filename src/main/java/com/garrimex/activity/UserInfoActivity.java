/*
 * Shows the account screen. On each resume it reads the cached UserInfo via DBManger.find(1) and
 * fills in the avatar, nickname, sex, birthday and phone. Tapping a row opens an editor screen, a
 * birthday date popup, a photo-source popup or the address screen. Avatar changes return through
 * onActivityResult, which writes a cropped bitmap to a JPEG and uploads it with sendRequestUpload.
 * The birthday and avatar requests change the in-memory info, write it back through DBManger and
 * update the view on success. btn_next opens a logout confirmation.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.Face;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.AvatarUtils;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.SelectableRoundedImageView;
import com.garrimex.widgets.view.PopuTime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Set;

public class UserInfoActivity extends BaseActivity {

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.rl_touxiang, click = true)
	RelativeLayout rl_touxiang;
	@BindView(id = R.id.rl_nicheng, click = true)
	RelativeLayout rl_nicheng;
	@BindView(id = R.id.rl_xingbie, click = true)
	RelativeLayout rl_xingbie;
	@BindView(id = R.id.rl_csrq, click = true)
	RelativeLayout rl_csrq;
	@BindView(id = R.id.rl_gbsj, click = true)
	RelativeLayout rl_gbsj;
	@BindView(id = R.id.rl_dzgl, click = true)
	RelativeLayout rl_dzgl;
	/**
	 * Photo-source popup returned by PopUtils. onActivityResult dismisses it whenever any result
	 * arrives.
	 */
	PopupWindow popupWindow;
	@BindView(id = R.id.tv_name, click = false)
	TextView tv_name;
	@BindView(id = R.id.tv_sex, click = false)
	TextView tv_sex;
	@BindView(id = R.id.tv_birthday, click = false)
	TextView tv_birthday;
	@BindView(id = R.id.tv_phone, click = false)
	TextView tv_phone;
	/**
	 * Birthday picker popup, kept in a field so its click listeners can dismiss it.
	 */
	PopupWindow pop;
	@BindView(id = R.id.imgbtn_touxiang, click = false)
	SelectableRoundedImageView imgbtn_touxiang;
	DBManger dbManger;
	/**
	 * Loaded fresh on every resume. Click handlers and both request callbacks read and modify this
	 * same instance.
	 */
	UserInfo info;
	/**
	 * Set from the confirm view's tag before sendRequestBirthday runs. It is sent to the server
	 * and copied into info on success.
	 */
	String date;
	/**
	 * Built once in initpopupWindow and reused on later clicks.
	 */
	PopupWindow logoutPopup;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的账户");
	}

	/**
	 * Path of the last JPEG written from a cropped bitmap. sendRequestUpload reads the file from
	 * here.
	 */
	String headPath = "";

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			initpopupWindow(v, null);
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.rl_touxiang:
			// Dims the window to 0.6 while the popup shows, and its dismiss listener restores full
			// opacity.
			popupWindow = PopUtils.showPhonePopupwindow(aty, rl_touxiang, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			if (popupWindow.isShowing()) {
				changeActivityBg(0.6f);
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					changeActivityBg(1.0f);
				}
			});
			break;
		case R.id.rl_nicheng:
			Bundle bundle = new Bundle();
			bundle.putString("name", info.getNickname());
			showActivity(aty, UserNameChangeActivity.class, bundle);
			break;
		case R.id.rl_xingbie:
			Bundle sex = new Bundle();
			sex.putString("sex", info.getSex());
			showActivity(aty, SexChangeActivity.class, sex);
			break;
		case R.id.rl_csrq:
			PopuTime popuTime = new PopuTime(aty);
			// The first listener cancels and the second confirms. The date must be read from the
			// clicked view's tag before the request is sent.
			pop = popuTime.timePop(v, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					date = (String) v.getTag();
					sendRequestBirthday();
				}
			});
			break;
		case R.id.rl_gbsj:
			// Accounts flagged is_threelogin get a toast instead of the phone change screen.
			if(PreferenceUtils.getValue("is_threelogin", false)){
				ToastUtils.showToast(aty,"第三方账号不能更绑手机！");
			}else{
				Bundle phone = new Bundle();
				phone.putString("phone", info.getPhone());
				showActivity(aty, UserPhoneChangeActivity.class, phone);
			}
			break;
		case R.id.rl_dzgl:
			showActivity(aty, UserAdressActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dbManger == null) {
			dbManger = new DBManger(aty);
		}
		// Reloading here means edits saved to DBManger by the nickname, sex or phone screens
		// appear when the user returns.
		info = dbManger.find(1);
		// Accounts flagged is_threelogin load the avatar as a direct address. Others pass it
		// through BaseURL.imgUrl first. An empty face leaves the current image unchanged.
		if (info.getFace() != null && info.getFace().length() > 0) {
			if (!PreferenceUtils.getValue("is_threelogin", false)) {
				Picasso.with(aty).load(BaseURL.imgUrl(info.getFace())).into(imgbtn_touxiang);
			} else {
				Picasso.with(aty).load(info.getFace()).into(imgbtn_touxiang);
			}
		}
		tv_name.setText(info.getNickname());
		tv_sex.setText(info.getSex());
		tv_birthday.setText(info.getBirthday());
		tv_phone.setText(info.getPhone());
	}

	/**
	 * Sets the window alpha: 1.0 is fully opaque and lower values dim the activity behind a popup.
	 */
	public void changeActivityBg(float alpha) {
		WindowManager.LayoutParams params = aty.getWindow().getAttributes();
		params.alpha = alpha;
		aty.getWindow().setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Request 1 reads temp.jpg from external storage and needs RESULT_OK. Requests 2 and 3
		// need non-null data instead. Requests 1 and 2 go through AvatarUtils.trimPhoto, and 3
		// carries the resulting bitmap.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			AvatarUtils.trimPhoto(aty, Uri.fromFile(picture));
		}
		if (data != null) {
			if (requestCode == 2) {
				Uri uri = data.getData();
				AvatarUtils.trimPhoto(aty, uri);
			} else if (requestCode == 3) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							// The current time in milliseconds gives each saved crop a new file
							// name.
							headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
							FileOutputStream out = new FileOutputStream(new File(headPath));
							// Uses JPEG quality 100, the highest setting, before the file is
							// uploaded.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							sendRequestUpload();
						}
					}
				} catch (FileNotFoundException e) {
					Log.e("ImageUtils--takeAvatarPath", "图片存储失败");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the headPath file and uid as body parameters. On success it stores the returned face
	 * path, saves info, and reloads the image through BaseURL.imgUrl.
	 */
	private void sendRequestUpload() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("img", new File(headPath));
		params.addBodyParameter("uid", PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/updateheadimg", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					// Shows the server message for any parsed response, whether or not it
					// succeeded.
					ToastUtils.showToast(aty, jr.getMsg());
					if (Config.SUCCESS.equals(jr.getStatus())) {
						Face face = GsonUtil.parseObject(jr.getData(), Face.class);
						info.setFace(face.getFace());
						dbManger.update(info);
						Picasso.with(aty).load(BaseURL.imgUrl(info.getFace())).into(imgbtn_touxiang);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Uses the generic update request with pkey "birthday". The local record and text view change
	 * only after a success status.
	 */
	private void sendRequestBirthday() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("pkey", "birthday");
		params.addBodyParameter("value", date);
		params.addBodyParameter("uid", PreferenceUtils.getValue("uid", ""));
		showLoadingDialog();
		HttpApi.httpPost("https://shop.example/member/updateInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
					if (Config.SUCCESS.equals(jr.getStatus())) {
						info.setBirthday(date);
						dbManger.update(info);
						tv_birthday.setText(info.getBirthday());
						
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}

	public void initpopupWindow(View parent, String context) {

		// Inflates the confirm layout and sets its listeners on the first call only. Later calls
		// reuse the same window.
		if (logoutPopup == null) {
			View contentView1 = LayoutInflater.from(aty).inflate(R.layout.popu_phone_num, null);
			logoutPopup = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView queding = (TextView) contentView1.findViewById(R.id.btn_2);
			TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
			TextView content = (TextView) contentView1.findViewById(R.id.content);
			content.setText("你真的要退出登录？");
			queding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ShareSDK is initialised before getPlatform. Each of QZone, Sina Weibo and
					// WeChat has its stored authorization removed only when isValid reports one.
					ShareSDK.initSDK(aty);
					Platform qzone = ShareSDK.getPlatform(aty, QZone.NAME);
					if (qzone.isValid()) {
						qzone.removeAccount();
					}
					Platform sina = ShareSDK.getPlatform(aty, SinaWeibo.NAME);
					if (sina.isValid()) {
						sina.removeAccount();
					}
					Platform wx = ShareSDK.getPlatform(aty, Wechat.NAME);
					if (wx.isValid()) {
						wx.removeAccount();
					}
					// Resets the JPush alias. The callback only prints the result code and alias.
					JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							System.out.println(arg0 + "      " + arg1);
						}
					});
					// isLogin is stored as the string "false", matching the string "true" written
					// in UserAdressActivity.refreshUserInfo.
					PreferenceUtils.setValue("is_threelogin", false);
					PreferenceUtils.setValue("isLogin", "false");
					AtyManager.create().finishActivity();
					logoutPopup.dismiss();
				}
			});
			quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutPopup.dismiss();
				}
			});
		}
		// Acts as a toggle: a click while the popup is showing dismisses it.
		if (logoutPopup != null && logoutPopup.isShowing()) {
			logoutPopup.dismiss();
		} else {
			// A background drawable plus outside-touchable and focusable lets a tap outside, or
			// the back key, dismiss the popup.
			ColorDrawable cd = new ColorDrawable(0);
			logoutPopup.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			logoutPopup.setOutsideTouchable(true);
			logoutPopup.setFocusable(true);
			logoutPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			logoutPopup.update();
			// Restores full opacity after the 0.4 dimming, whichever button or gesture closed the
			// popup.
			logoutPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
	}
}
