/*
 * Shows a web page: the title comes from the "title" extra and the address from the "url" extra,
 * which goes to JLWebView.setLoadUrl. widgetClick finishes the activity without checking which
 * view was clicked.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.widgets.JLWebView;

public class WebInfoActivity extends BaseActivity {

	@BindView(id = R.id.tv_title)
	private TextView tv_title;
	@BindView(id = R.id.infoWebView)
	private JLWebView infoWebView;
	@BindView(id = R.id.imgbtn_back, click = true)
	private ImageButton btn_back;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_good_info);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		AtyManager.create().finishActivity();
	}

	@Override
	protected void initData() {
		// The intent must carry extras, because getExtras() is dereferenced directly.
		tv_title.setText(getIntent().getExtras().getString("title"));
		String data = getIntent().getStringExtra("url");
		infoWebView.setLoadUrl(data);
	}
}
