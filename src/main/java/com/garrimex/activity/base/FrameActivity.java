/*
 * Base activity that fixes the startup order for its subclasses. onCreate hides the title, adds
 * the activity to AtyManager, calls setRootView, runs annotation view binding, creates
 * PreferenceUtils, then initialize and registerBroadcast. onDestroy first unregisters broadcasts,
 * then removes the activity from AtyManager. Clicks go to widgetClick. The hook methods are empty
 * by default, so subclasses override only the ones they need.
 */
package com.garrimex.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.garrimex.utils.AnnotateUtil;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.PreferenceUtils;

/**
 * 框架Activity
 */
public abstract class FrameActivity extends FragmentActivity implements
		View.OnClickListener, ISkipActivity, IViewActivity, IBroadcastReg {
	/**
	 * Data is loaded before the widgets are set up, so the widget hooks can use it. The
	 * no-argument hook runs before the Bundle hook.
	 */
	public void initialize(Bundle savedInstanceState) {
		initData();
		initWidget();
		initWidget(savedInstanceState);
	}

	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 控件响应事件
	 *
	 * @param v
	 */
	public void widgetClick(View v) {

	}


	/**
	 * 注册广播监听
	 */
	public void registerBroadcast() {
	}

	/**
	 * 注销广播监听
	 */
	public void unRegisterBroadcast() {
	}

	/**
	 * 初始化数据（如果有）
	 */
	protected void initData() {

	}

	/**
	 * 初始化控件
	 */
	protected void initWidget() {

	}

	/**
	 * 初始化控件（有传递参数）
	 */
	protected void initWidget(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content view is set, which is why it runs
		// ahead of setRootView.
		super.onCreate(savedInstanceState);
		// 隐藏标题

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加到Activity堆
		AtyManager.create().addActivity(this);

		setRootView();
		// 依赖注入
		AnnotateUtil.initBindView(this);

		// 初始化SharedPreferenceUtil
		PreferenceUtils.create(this);

		// Runs after PreferenceUtils is created, so the init hooks can use it. Broadcast
		// registration comes last, once the widgets exist.
		initialize(savedInstanceState);
		registerBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unRegisterBroadcast();
		// 将Activity从堆栈移除
		AtyManager.create().finishActivity(this);
	}
}
