/*
 * Shows a text document chosen by the "type" intent extra. initData sets the title from the
 * "title" extra, stores type and at once calls getData, which posts type to the server. On a
 * success status the data field is parsed into a list of XieyiModel and the first item's content
 * is shown. An empty list, a failed status or a network failure leaves the text view unchanged,
 * with only the loading dialog closed.
 */
package com.garrimex.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.XieyiModel;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;

import java.util.List;

public class WeinfoActivity extends BaseActivity{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.content, click = false)
	TextView content;
	String type;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_we_info);
	}

	@Override
	protected void initData() {
		super.initData();
		// getStringExtra returns null when the extra or the extras bundle is missing, so the title
		// is left blank instead of throwing.
		tv_title.setText(getIntent().getStringExtra("title"));
		// Read once here and sent by getData; a null type is added to the request as it stands.
		type= getIntent().getStringExtra("type");
		getData();
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		}
	}
	protected void getData() {
		showLoadingDialog();
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("type", type);
		HttpApi.httpPost("https://api.example/apindex/protocolSerial",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							List<XieyiModel> models = GsonUtil.parseArray(
									jr.getData(), XieyiModel.class);
							// Only the first element is used; any later elements in the list are
							// ignored.
							if (models != null && models.size() > 0) {
								refresh(models.get(0));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});
	}

	public void refresh(XieyiModel model) {
		content.setText(model.getContent());
	}
}
