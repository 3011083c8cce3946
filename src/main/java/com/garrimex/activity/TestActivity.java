/*
 * Handles the screen opened from a JPush notification: it shows the activity layout, reads the
 * push message's extras from the launching intent and maps the extra JSON string onto a JPushModel
 * through GsonUtil.
 */
package com.garrimex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garrimex.entities.JPushModel;
import com.garrimex.utils.GsonUtil;

//用户自定义的Activity，可使用极光PUSH推送服务参数
public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		TextView contentView = new TextView(this);//new TextView构造函数
		contentView.setText("用户自定义打开的Activity");
		getIntent();//获取intent对象
		Bundle bundle = getIntent().getExtras();//获取intent的bundle参数值
		System.out.println(getIntent()+"");
		setContentView(R.layout.activity);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//获取极光推送附加字段的参数值
		// GsonUtil maps the JSON text of the push extras onto JPushModel's fields.
		JPushModel pushData = GsonUtil.parseObject(extra, JPushModel.class);
	}
}
