/*
 * Lists the user's messages in a pull-to-refresh ListView, using the same page-by-page loading as
 * the friend list, and opens a detail screen for a tapped row. getDataAll posts the user id and
 * page number and passes the parsed MessageModel items to handleResponseSuccessData. That method
 * merges them into datas and calls refreshView. A menu button opens a popup whose confirm action
 * calls getData with an empty id, which posts to the mark-message endpoint. page, datas and the
 * inherited mState are shared by the refresh, load-more and initial load paths.
 */
package com.garrimex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.MyMessageAdapter;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.MessageModel;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@BindView(click = true, id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(click = true, id = R.id.img_shouchang)
	ImageButton img_shouchang;
	@BindView(click = false, id = R.id.list)
	ListView list;
	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;
	MyMessageAdapter adapter;
	int page=1;
	List<MessageModel> datas=new ArrayList<MessageModel>();
	/**
	 * Kept in a field so the popup's own click handlers can dismiss it. It is replaced each time
	 * the menu button is tapped.
	 */
	PopupWindow window;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mymessage);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
			case R.id.img_shouchang:
				// The first listener sends the mark request and closes the popup; the second only
				// closes it.
				window = PopUtils.initpopupWindowOneSelect(v, aty, "全部标记为已读", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getData("");
						window.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						window.dismiss();
					}
				}, "");
				break;
		}
	}
	/**
	 * Posts a mark-message request for the user. A non-empty messageid adds that id, while an
	 * empty one sends only userid. Any parsed reply is shown as a toast, and the message list is
	 * not fetched again afterwards.
	 */
	protected void getData(String messageid) {
		RequestParams params = HttpApi.crateParams();
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
			if (messageid.length() > 0) {
				params.addBodyParameter("messageid", messageid);
			}
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/markMessage", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					
				}
				if(jr!=null){
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}
	@Override
	protected void initData() {
	super.initData();
		tv_title.setText("我的消息");
		refresh_view.setOnRefreshListener(this);
		img_shouchang.setVisibility(View.VISIBLE);
		img_shouchang.setImageDrawable(getResources().getDrawable(R.drawable.diandiandian));
		getDataAll();
		// Passes the tapped message's title, time, content and id as Bundle strings, using
		// position directly as an index into datas.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("title", datas.get(position).getTitle());
				bundle.putString("time", datas.get(position).getAddtime());
				bundle.putString("content", datas.get(position).getContent());
				bundle.putString("id", datas.get(position).getId());
				showActivity(aty, MessageDetailActivity.class, bundle);
			}
		});
	}
	/**
	 * Follows the same paging rules as the friend screen: page 1 replaces datas, later pages are
	 * appended, and page advances only when 10 or more items arrive. Example: a load-more at page
	 * 3 that returns 6 items appends them, shows the end-of-data toast, turns load-more off and
	 * keeps page at 3.
	 */
	private void handleResponseSuccessData(List<MessageModel> data) {
		// mState: 2 = loading more, 1 = refreshing
		if (mState == 2) {
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else if (mState == 1) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		if (page == 1 && datas != null) {
			datas.clear();
		}
		datas.addAll(data);
		refreshView();

		// An empty load-more page shows the no-data toast but does not turn load-more off.
		if (data.size() == 0 && mState==2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			if (mState == 2) {
				refresh_view.setLoadMore(false);
				ToastUtils.showToast(aty, "数据以加载完毕！");
			}
		} else {
			page++;
		}
	}

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
			params.addBodyParameter("page", page+"");
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/messageLists", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// Any status other than Config.SUCCESS shows the message and ends the current
				// gesture as failed; a null parse result skips both.
				if(jr!=null&&Config.SUCCESS.equals(jr.getStatus())){
					List<MessageModel> data = GsonUtil.parseArray(jr.getData(),MessageModel.class);
					handleResponseSuccessData(data);
				}else if(jr!=null){
					ToastUtils.showToast(aty, jr.getMsg());
					refresh_view.failFinish(mState);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				refresh_view.failFinish(mState);
			}
		});
	}

	/**
	 * Creates and attaches the adapter once, then passes it the whole datas list on every call.
	 */
	public void refreshView() {
		if (adapter == null) {
			adapter = new MyMessageAdapter(aty);
			list.setAdapter(adapter);
		}
		adapter.refresh(datas);
		if(datas.size()>0){
			refresh_view.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// page is reset before the request so that handleResponseSuccessData sees page 1 and
		// clears the old rows.
		page = 1;
		refresh_view.setLoadMore(true);
		mState = 1;
		getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is left unchanged here. After a full page it already points at the next one; after
		// a short page it still points at that page, and load-more was switched off.
		mState = 2;
		getDataAll();
		
	}
}
