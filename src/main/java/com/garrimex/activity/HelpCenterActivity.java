/*
 * A static help menu. The back button closes the screen, the tv_gywm and yhxy entries both open
 * WeinfoActivity with a "type" of "1" or "2" and a title, and the tv_yjfk entry opens
 * YjfkActivity.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;

public class HelpCenterActivity extends BaseActivity {

	@BindView(id=R.id.imgbtn_back, click=true)
	ImageButton imgbtn_back;
	@BindView(id=R.id.tv_title, click=false)
	TextView tv_title;
	@BindView(id=R.id.tv_gywm, click=true)
	TextView tv_gywm;
	@BindView(id=R.id.yhxy, click=true)
	TextView yhxy;
	
	@BindView(id=R.id.tv_yjfk, click=true)
	TextView tv_yjfk;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_help_center);
	}
	
	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("帮助中心");
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only views bound with click = true reach this switch; tv_title has no case.
		switch(v.getId()){
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.tv_gywm:
			// A single WeinfoActivity serves both entries, told apart by the "type" extra.
			Intent intent_gywm = new Intent(aty,WeinfoActivity.class);
			intent_gywm.putExtra("type", "1");
			intent_gywm.putExtra("title", "关于我们");
			startActivity(intent_gywm);
			break;
		case R.id.yhxy:
			Intent intent_yhxy = new Intent(aty,WeinfoActivity.class);
			intent_yhxy.putExtra("type", "2");
			intent_yhxy.putExtra("title", "用户协议");
			startActivity(intent_yhxy);
			break;
		case R.id.tv_yjfk:
			showActivity(aty, YjfkActivity.class);
			break;
		}
	}

}
