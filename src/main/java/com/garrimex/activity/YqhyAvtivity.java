/*
 * Lets the user share an invite link through one of eight share buttons, or open a friend list
 * from the title bar. initData initializes ShareSDK before any share can run. widgetClick maps
 * each image button to one platform name and calls showShare. showShare builds a one-key share
 * holding a link made from the stored share code and opens it for that single platform.
 */
package com.garrimex.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.PreferenceUtils;

/**
 * 邀请好友赚金额
 * 
 */

public class YqhyAvtivity extends BaseActivity {

	@BindView(id = R.id.img1, click = true)
	ImageView img1;
	@BindView(id = R.id.img2, click = true)
	ImageView img2;
	@BindView(id = R.id.img3, click = true)
	ImageView img3;
	@BindView(id = R.id.img4, click = true)
	ImageView img4;
	@BindView(id = R.id.img5, click = true)
	ImageView img5;
	@BindView(id = R.id.img6, click = true)
	ImageView img6;
	@BindView(id = R.id.img7, click = true)
	ImageView img7;
	@BindView(id = R.id.img8, click = true)
	ImageView img8;

	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;

	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;

	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_yqhy);
	}

	@Override
	protected void initData() {
		super.initData();
		// The SDK is set up here, before any button can reach showShare.
		ShareSDK.initSDK(this);
		tv_title.setText("手指动一动，红包免费送");
		btn_right.setText("我的好友");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;

		case R.id.img1:
			showShare(true, QZone.NAME);
			break;

		case R.id.img4:
			showShare(true, Wechat.NAME);
			break;

		case R.id.img3:
			showShare(true, WechatMoments.NAME);
			break;

		case R.id.img5:
			showShare(true, ShortMessage.NAME);
			break;

		case R.id.img8:
			showShare(true, SinaWeibo.NAME);
			break;

		case R.id.img2:
			showShare(true, QQ.NAME);
			break;

		case R.id.img6:
			showShare(true, Renren.NAME);
			break;

		case R.id.img7:
			showShare(true, TencentWeibo.NAME);
			break;

		case R.id.btn_right:
			showActivity(aty, MyFriendActivity.class);
			break;

		}
	}

	/**
	 * Builds a fresh share each time, with the link used in the text, the URL and the title URL,
	 * and locks it to the given platform.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ和QQ空间等平台使用
		String link = "https://shop.example/sharelogin.php?sharecode=" + PreferenceUtils.getValue("sharecode", "");
		oks.setTitle("小食堂外卖现金券五元");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("点击领取红包 \n" + link);
		oks.setUrl(link);
		oks.setImageUrl("https://shop.example/logo2.png");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(link);

		// Authorization goes through the SDK's own flow rather than single sign-on in an installed
		// client app.
		oks.disableSSOWhenAuthorize();
		oks.setPlatform(platform);

		// 启动分享界面
		oks.show(aty);
	}

	/**
	 * Only initializes the share SDK with the given context; it shows nothing itself.
	 */
	public void show(Context context) {
		initSDK(context);
	}

	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

}
