/*
 * Shows the user's rebate records in a pull-to-refresh list and lets the user claim rebates,
 * either from btn_next or for one record through the adapter's update callback. getDataAll posts
 * the page to myRebate. handleResponseSuccessData closes the matching refresh or load-more
 * indicator and merges the page into datas, and refreshView then shows either the list with its
 * bottom bar or the empty view. mState records which gesture started a load: 1 for refresh and 2
 * for load-more. A successful claim opens a popup with the claimed count and amount, and
 * dismissing the popup reloads page 1.
 */
package com.garrimex.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garrimex.adapters.MyFlAadpter;
import com.garrimex.entities.FlModel;
import com.garrimex.entities.FlSussace;
import com.garrimex.entities.JsonResult;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFlACtivity extends BaseActivity implements MyFlAadpter.MyFlResult, PullToRefreshLayout.OnRefreshListener {

	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.list)
	ListView list;
	@BindView(id = R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	@BindView(click = false, id = R.id.tv_title)
	TextView tv_title;
	@BindView(id = R.id.ll_false)
	LinearLayout ll_false;
	@BindView(id = R.id.buttom)
	LinearLayout buttom;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myfl);
	}

	MyFlAadpter adapter;
	PopupWindow popupWindow;
   /**
    * Next page to fetch. Refresh and popup dismissal reset it to 1, and it advances after a full
    * page of 10.
    */
   int page = 1;
	List<FlModel> datas = new ArrayList<FlModel>();

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的返利");
		refresh_view.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		getDataAll();
	}
    private void handleResponseSuccessData(List<FlModel> data) {
    	// The indicator that matches the gesture is closed before the data is merged; any other
    	// mState value closes neither.
    	if(mState == 2){
    		refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    	}else if(mState == 1){
    		refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
    	}
		// Page 1 replaces the list; later pages append.
		if (page == 1 && datas != null) {
			datas.clear();
		}

		datas.addAll(data);
		refreshView();
		// For example, 10 records advance page; 4 records on a load-more turn load-more off and
		// show a toast; fewer than 10 on a refresh leave load-more on and page unchanged.
		if (data.size() == 0 && mState == 2) {
			ToastUtils.showToast(aty, "没有数据！");
		} else if (data.size() < 10) {
			if (mState == 2){
				refresh_view.setLoadMore(false);
				ToastUtils.showToast(aty, "数据以加载完毕！");
			}
		} else {
			++page;
		}
	}

	protected void getDataAll() {
		String url = "https://shop.example/apindex/myRebate";
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
		params.addBodyParameter("page", page+"");
		showLoadingDialog();
		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					boolean success = Config.SUCCESS.equals(jr.getStatus());
					if (success) {
						List<FlModel> data = GsonUtil.parseArray(jr.getData(), FlModel.class);
						handleResponseSuccessData(data);
					} else {
						ToastUtils.showToast(aty, jr.getMsg());
						refresh_view.failFinish(mState);
					}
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
	 * 刷新列表
	 */
	public void refreshView() {
		if (adapter == null) {
			adapter = new MyFlAadpter(aty);
			list.setAdapter(adapter);
			// The activity registers itself as the adapter's MyFlResult listener, so a claim made
			// from a row comes back through update.
			adapter.setMyFlResult(this);
		}
		adapter.refresh(datas);
		// With no records, the list and the bottom bar are hidden together and ll_false is shown.
		if(datas.size() > 0){
			refresh_view.setVisibility(View.VISIBLE);
			buttom.setVisibility(View.VISIBLE);
			ll_false.setVisibility(View.GONE);
		}else{
			refresh_view.setVisibility(View.GONE);
			buttom.setVisibility(View.GONE);
			ll_false.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * btn_next calls this with null, and update calls it with an id supplied by the adapter.
	 */
	protected void getData(String rebateid) {
		String url = "https://shop.example/apindex/getRebate";
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
		params.addBodyParameter("rebateid", rebateid);
		showLoadingDialog();
		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialogNotime();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					boolean success = Config.SUCCESS.equals(jr.getStatus());
					// A success status that carries the no-rebate message counts as nothing to
					// claim. Only a parsed FlSussace opens the popup and returns; otherwise the
					// server message is shown as a toast, after the fixed no-rebate toast on the
					// else path.
					if (success && !jr.getMsg().equals("暂时没有可以领取的返利")) {
						FlSussace flSussace = GsonUtil.parseObject(jr.getData(), FlSussace.class);
						if (flSussace != null) {
							initpopupWindow(list, flSussace);
							return;
						}
					}else{
						ToastUtils.showToast(aty, "暂时没有可以领取的返利");
					}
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh restarts at page 1 and re-enables load-more, which a short load-more page may
		// have turned off.
		page = 1;
		refresh_view.setLoadMore(true);
		mState = 1;
		getDataAll();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mState =2;
		getDataAll();
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			getData(null);
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		}
	}

	@Override
	public void update(String id) {
		getData(id);
	}

	private void initpopupWindow(View parent, FlSussace flSussace) {
		// If a popup is already showing, this call only dismisses it; its dismiss listener then
		// reloads the list, and no new popup opens.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		} else {
			View contentView1 = LayoutInflater.from(this).inflate(R.layout.popu_fanli, null);
			popupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView content = (TextView) contentView1.findViewById(R.id.content);
			// The message is built from the rebate count and amount, and the span below depends on
			// the exact lengths of this fixed text.
			content.setText("恭喜您：领取" + flSussace.getRebateNo() + "位好友的返利，共计：" + flSussace.getRebateMoney() + "元，本次返利现金已经存入您的 账户当中，请你到个人中心[我的余额]查看！");
			Button btn1 = (Button) contentView1.findViewById(R.id.btn1);
    		 //构造对象  
    		   SpannableStringBuilder builder=new   SpannableStringBuilder(content.getText().toString());  
    		   ForegroundColorSpan  redSpan=new   ForegroundColorSpan(getResources().getColor(R.color.orange_text));  
    		   // The span runs from index 3, just after the three-character greeting, to the end
    		   // of the amount: 3 + count length + 13 fixed characters around the count + amount
    		   // length. For example, a count of "2" and an amount of "5.00" give 3 + 1 + 13 + 4 =
    		   // 21, ending right after "5.00".
    		   builder.setSpan(redSpan, 3,  3 + flSussace.getRebateNo().length() + 13 + flSussace.getRebateMoney().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
    		   content.setText(builder);  
  	  
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			 ColorDrawable cd = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(cd);
			// 设置弹出窗体的背景
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			// The activity window is dimmed to 0.4 alpha while the popup shows; onDismiss restores
			// it to 1.
			lp.alpha = 0.4f;  
			getWindow().setAttributes(lp);  
			// 设置可以获取焦点
			
			popupWindow.setOutsideTouchable(true);  
			popupWindow.setFocusable(true);
			// The popup is centered over the parent of the view passed in, here the list's parent.
			popupWindow.showAtLocation(((View) parent.getParent()), Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() { 
					    WindowManager.LayoutParams lp = getWindow().getAttributes();  
					    lp.alpha = 1f;  
					    getWindow().setAttributes(lp);  
					    // Closing the popup reloads from page 1, so the list reflects the claim.
					    page = 1;
						getDataAll();
					
				}
			});
		}

	}
}
