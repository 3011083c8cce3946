/*
 * Shows the current user's account tab and routes its entries to other screens. onResume creates
 * the DBManger on first use. If the "isLogin" preference is "true", it shows the logged-in header,
 * starts getData for the stored uid and at once fills the view from the database through
 * refreshView. When the request succeeds, getData stores the fresh UserInfo and calls refreshView
 * again, so the screen first shows the stored record and then the server's. Clicks on entries that
 * need a login either open their screen or start the login activity for a result and record a code
 * in status, which onTabActivityResult later uses to open the screen the user asked for.
 */
package com.garrimex.fragments;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.DaijinjuanActivity;
import com.garrimex.activity.HelpCenterActivity;
import com.garrimex.activity.LoginActivity2;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.MyCollectionActivity;
import com.garrimex.activity.MyFlACtivity;
import com.garrimex.activity.MyMessageActivity;
import com.garrimex.activity.MyTgjActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.SettingActivity;
import com.garrimex.activity.UserInfoActivity;
import com.garrimex.activity.YouhuijuanActivity;
import com.garrimex.activity.YqhyAvtivity;
import com.garrimex.activity.base.OnTabActivityResultListener;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.UserInfo;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.SelectableRoundedImageView;

// 我的 Fragment
public class MeFragment extends BaseFragment implements OnTabActivityResultListener{

	@BindView(id=R.id.tv_title,click=false) TextView tv_title;
	@BindView(id=R.id.imgbtn_back,click=false) ImageButton imgbtn_back;
	@BindView(id=R.id.imgbtn_login,click=true) ImageButton imgbtn_login;
	@BindView(id=R.id.imgbtn_touxiang,click=false) SelectableRoundedImageView imgbtn_touxiang;
	@BindView(id=R.id.phone,click=true)LinearLayout phone;
	
	@BindView(id=R.id.tv_phone,click=false) TextView tv_phone;
	@BindView(id=R.id.tv_money,click=false) TextView tv_money;
	
	@BindView(id=R.id.red_icon1,click=false) TextView red_icon1;
	@BindView(id=R.id.red_icon2,click=false) TextView red_icon2;
	
	@BindView(id=R.id.tv_num_sc,click=false) TextView tv_num_sc;
	@BindView(id=R.id.tv_num_qgj,click=false) TextView tv_num_qgj;
	@BindView(id=R.id.tv_setting,click=true) TextView tv_setting;
	@BindView(id=R.id.tv_helpcenter,click=true) TextView tv_helpcenter;
	@BindView(id=R.id.tv_myfriend,click=true) TextView tv_myfriend;
	@BindView(id=R.id.tv_myfl,click=true) TextView tv_myfl;
	@BindView(id=R.id.tv_daijinjuan,click=true) TextView tv_daijinjuan;
	@BindView(id=R.id.tv_youhuijuan,click=true) TextView tv_youhuijuan;
	@BindView(id=R.id.rl_collection,click=true) RelativeLayout rl_collection;
	@BindView(id=R.id.rl_mytgj,click=true) RelativeLayout rl_mytgj;
	@BindView(id=R.id.rl_true,click=true) RelativeLayout rl_true;
	@BindView(id=R.id.rl_false,click=true) RelativeLayout rl_false;
	/**
	 * Bound to the bbbb view id; it shows info's business phone when logged in and is cleared in
	 * onResume otherwise.
	 */
	@BindView(id=R.id.bbbb,click=false) TextView tv_businessphone;
	@BindView(id=R.id.tv_mymessage,click=true) TextView tv_mymessage;
	/**
	 * Created in onResume before its own refreshView call; refreshView and getData's callback both
	 * call it without a null check.
	 */
	DBManger dbManger;
	/**
	 * Record last read by refreshView; it stays null until a logged-in refresh finds one, and
	 * while null the phone entry shows the not-set toast.
	 */
	UserInfo info;


	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means layout parameters on the layout's top element are not
		// resolved against container.
		return inflater.inflate(R.layout.fragment_me, null);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的");
		imgbtn_back.setVisibility(View.GONE);
	}
	/**
	 * Code of the screen to open after login: 1 collection, 2 MyTgj, 3 MyFl, 4 Yqhy, 6 Daijinjuan,
	 * 7 MyMessage, 8 Youhuijuan; written only when a login is started below and read in
	 * onTabActivityResult.
	 */
	int status=0;
	/**
	 * 
	 * 监听
	 * 
	 */
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		((MainActivity)getActivity()).setOnTabActivityResultListener(this);
		switch (v.getId()) {
		case R.id.phone:
			// Both checks are needed: the login flag alone does not mean refreshView has loaded a
			// record into info.
			if (AppUtils.isLogin() && info != null) {
				PopUtils.initpopupWindow(phone, info.getBusinessphone(),aty, "立即联系示例店招商电话？");
			} else {
				ToastUtils.showToast(aty, "尚未设置招商电话，敬请期待！");
			}
			break;
		case R.id.imgbtn_login:
			this.showActivity(aty, LoginActivity2.class);
			break;
			// 查看个人详情
		case R.id.rl_true:
			this.showActivity(aty, UserInfoActivity.class);
			break;
			// 收藏
		case R.id.rl_collection:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, MyCollectionActivity.class);
			}else{
				// Login is started for a result and the target code recorded, so a successful
				// login reopens the collection screen; the entries below follow the same pattern
				// with their own codes.
				this.showActivityForResult(aty, LoginActivity2.class);
				status=1;
		}
			
			break;
		case R.id.rl_mytgj:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, MyTgjActivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=2;
		}
			break;
		case R.id.tv_mymessage:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, MyMessageActivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=7;
			}
			break;
		case R.id.tv_myfl:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, MyFlACtivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=3;
		}
			break;
		case R.id.tv_myfriend:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, YqhyAvtivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=4;
		}
			break;
		case R.id.tv_daijinjuan:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, DaijinjuanActivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=6;
		}
			break;
		case R.id.tv_youhuijuan:
			if (AppUtils.isLogin()) {
				this.showActivity(aty, YouhuijuanActivity.class);
			}else{
				this.showActivityForResult(aty, LoginActivity2.class);
				status=8;
			}
			break;
		// Help center and settings open without a login check, so they never set status.
		case R.id.tv_helpcenter:
			this.showActivity(aty, HelpCenterActivity.class);
			break;
		// 设置
		case R.id.tv_setting:
			this.showActivity(aty, SettingActivity.class);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(dbManger==null){
			dbManger=new DBManger(aty);
		}
		if (PreferenceUtils.getValue("isLogin", "false").equals("true")) {
			rl_true.setVisibility(View.VISIBLE);
			rl_false.setVisibility(View.GONE);
			// The request finishes later; refreshView below first shows whatever the database
			// already holds.
			getData(PreferenceUtils.getValue("uid", ""));
		} else {
			rl_true.setVisibility(View.GONE);
			rl_false.setVisibility(View.VISIBLE);
			// Only the business phone is cleared here; refreshView's logged-out branch resets the
			// counts, badges and nickname.
			tv_businessphone.setText("");
		}
		refreshView();
	}


	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10010 forwards; any other result leaves the user on this tab.
		if(resultCode == 10010){
		if(status==1){
			this.showActivity(aty, MyCollectionActivity.class);
		}else if(status==2){
			this.showActivity(aty, MyTgjActivity.class);
		}
		else if(status==3){
			this.showActivity(aty, MyFlACtivity.class);
		}
		else if(status==4){
			this.showActivity(aty, YqhyAvtivity.class);
		}
		else if(status==5){
			this.showActivity(aty, HelpCenterActivity.class);
		}
		else if(status==6){
			this.showActivity(aty, DaijinjuanActivity.class);
		}else if(status==7){
			this.showActivity(aty, MyMessageActivity.class);
		}else if(status==8){
			this.showActivity(aty, YouhuijuanActivity.class);
		}
	}
	}
	public void refreshView()
	{
		if (PreferenceUtils.getValue("isLogin", "false").equals("true")) {
			// If find returns null, none of the views below change, so they keep whatever was
			// shown before.
			info=dbManger.find(1);
		if(info!=null)
		{
			tv_businessphone.setText(info.getBusinessphone());
			tv_money.setText("账户余额："+info.getMoney());
			tv_phone.setText(info.getNickname());
    	 		if(info.getFace()!=null && info.getFace().length()>0){
    				// With the is_threelogin flag false, face is passed through BaseURL.imgUrl
    				// before loading; with it true, face is loaded as given.
    				if(!PreferenceUtils.getValue("is_threelogin", false)){
    					Picasso.with(aty).load(BaseURL.imgUrl(info.getFace())).into(imgbtn_touxiang);
    				}else{
    					Picasso.with(aty).load(info.getFace()).into(imgbtn_touxiang);
    				}
    			}
    			tv_num_sc.setText(info.getCollectnum());
    			tv_num_qgj.setText(info.getPurchasenum());
    			// Both badges are made visible first so that a badge hidden on an earlier refresh
    			// can reappear; each is then hidden if its count text is exactly "0", otherwise it
    			// shows the count, so "3" shows 3 and "0" hides it.
    			red_icon1.setVisibility(View.VISIBLE);
    			red_icon2.setVisibility(View.VISIBLE);
    			if(info.getNoreadmessagenum().equals("0"))
    			{
    				red_icon1.setVisibility(View.GONE);
    			}
    			else
    			{
    				red_icon1.setText(info.getNoreadmessagenum());
    			}
    			if(info.getNogetrebatenum().equals("0"))
    			{
    				red_icon2.setVisibility(View.GONE);
    			}
    			else{
    				red_icon2.setText(info.getNogetrebatenum());
    			}
				}
		}
		else
		{
			// Logged-out state: counts read "0", both badges are hidden and the nickname is
			// cleared.
			tv_num_sc.setText("0");
			tv_num_qgj.setText("0");
			red_icon1.setVisibility(View.GONE);
			red_icon2.setVisibility(View.GONE);
			tv_phone.setText("");
		}
	 }
	 protected void getData(String uid) {
		  
		 // Sends the uid as the userid form field; it comes from the "uid" preference, whose
		 // default is an empty string.
		 RequestParams params = HttpApi.crateParams();
		 params.addBodyParameter("userid", uid);
		 HttpApi.httpPost("https://api.example/apindex/refreshinfo", params, new RequestCallBack<String>() {

			 @Override
			 public void onSuccess(ResponseInfo<String> responseInfo) {
				 String result = responseInfo.result;
				 LogUtils.i("CompanyDetailActivity", result);
				 JsonResult jr = JsonResult.getJsonResult(result);
				 // A null result or a status other than Config.SUCCESS leaves preferences, cache,
				 // database and views unchanged.
				 if(jr != null && Config.SUCCESS.equals(jr.getStatus())){
					 List<UserInfo> userinfo = GsonUtil.parseArray(jr.getData(), UserInfo.class);
					 // Only the first parsed record is used, so the data array must hold at least
					 // one.
					 UserInfo m=  userinfo.get(0);
					 // Rewriting these preferences keeps the next onResume's login check and uid
					 // in step with the server's reply.
					 PreferenceUtils.setValue("isLogin","true" );
					 PreferenceUtils.setValue("uid", m.getUid());
					 PreferenceUtils.setValue("sharecode", m.getSharecode());
					 jlCache.put("user",m);
					 // Updates when the table already has rows and inserts otherwise, so repeated
					 // refreshes work whether or not a record was stored before.
					 if(dbManger.getCount()>0){
							dbManger.update(m);
						}else {
							dbManger.save(m);
						}
					 // Redraws through refreshView, which reads back from the database rather than
					 // using m directly.
					 refreshView();
				 }
			 }
			 // Failures are ignored: no message appears and the view keeps the database values
			 // drawn in onResume.
			 @Override
			 public void onFailure(HttpException error, String msg) {
				 
			 }
		 });
	} 

}
