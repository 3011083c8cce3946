/*
 * Shows one shop as three tabbed fragments with a favourite button in the title; the shop id comes
 * from the "shopid" extra and is kept in a static field for the tabs. The favourite state is
 * fetched with the shop's goods list and kept in collection; pressing the button adds or removes
 * the favourite, or first opens the login when nobody is logged in. Results of started activities
 * are split by request code: 10087 is the login answer and reloads the favourite, and any other
 * goes to the listener a tab registers.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.activity.base.OnTabActivityResultListener;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.ShopsDetail;
import com.garrimex.fragments.ShopDetailFragment1;
import com.garrimex.fragments.ShopDetailFragment2;
import com.garrimex.fragments.ShopDetailFragment3;
import com.garrimex.http.BaseURL;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

/**
 * 店铺详情: goods and cart, comments and shop info as three tabs.
 */
public class ShopDetailActivity extends BaseActivity {
	/** The shop shown; the tabs and GoodsDetailActivity read it. */
	public static String shopid;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.img_shouchang, click = true)
	ImageButton img_shouchang;
	/** The user's favourite id of this shop (shop info's collection), "0" when it is none. */
	String collection = "0";
	@BindView(id = R.id.tv_1, click = true)
	TextView tv_1;
	@BindView(id = R.id.tv_2, click = true)
	TextView tv_2;
	@BindView(id = R.id.tv_3, click = true)
	TextView tv_3;
	/**
	 * Created once per activity; switchTab adds each on first use and then only shows or hides it,
	 * so a tab keeps its state when left.
	 */
	private Fragment[] fragments = {new ShopDetailFragment1(), new ShopDetailFragment2(), new ShopDetailFragment3()};
	/**
	 * Set by a tab that starts activities itself; without it, results other than 10087 reach no
	 * tab.
	 */
	private OnTabActivityResultListener onTabActivityResultListener;

	public void setOnTabActivityResultListener(OnTabActivityResultListener onTabActivityResultListener) {
		this.onTabActivityResultListener = onTabActivityResultListener;
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shop_detail);
	}

	/**
	 * Empty, without super, so no fragment state is saved and a recreated screen starts from its
	 * own new fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void initData() {
		super.initData();
		shopid = getIntent().getStringExtra("shopid");
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		tv_title.setText("店铺详情");
		switchTab(0);
		getCollection();
	}

	/** Shows the favourite button, gray or red from the shop info's collection for the logged-in user. */
	private void getCollection() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid", shopid);
		// Without a login no userid is sent, and the button is still drawn from the collection the
		// server returns.
		if (AppUtils.isLogin()) {
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		}
		HttpApi.httpPost(BaseURL.GOODS_LISTS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JsonResult jr = JsonResult.getJsonResult(responseInfo.result);
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					// Only the first shopinfo entry is read; its collection is "0" for no
					// favourite, else the favourite's id, which changeCollection needs for
					// removal.
					showCollection(GsonUtil.parseObject(jr.getData(), ShopsDetail.class).getShopinfo().get(0).getCollection());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void showCollection(String collection) {
		this.collection = collection;
		img_shouchang.setVisibility(View.VISIBLE);
		img_shouchang.setImageResource("0".equals(collection) ? R.drawable.shouchang_gray : R.drawable.shouchang_red);
	}

	/** Adds the shop to the user's favourites, or removes it when it is one. */
	private void changeCollection() {
		// Decided from the state at the press: "0" adds with userid and shopid, and any other
		// value removes by that id.
		final boolean add = "0".equals(collection);
		RequestParams params = HttpApi.crateParams();
		if (add) {
			params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
			params.addBodyParameter("shopid", shopid);
		} else {
			params.addBodyParameter("id", collection);
		}
		showLoadingDialog();
		HttpApi.httpPost(add ? BaseURL.ADD_COLLECTION : BaseURL.DELCOLLECTION, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				JsonResult jr = JsonResult.getJsonResult(responseInfo.result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						// An add answers with the new favourite's id in data, which is kept so a
						// second press can remove it, e.g. data "57" turns the button red and the
						// next press posts id=57; a removal resets to "0".
						showCollection(add ? jr.getData() : "0");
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

	/** Adds a tab's fragment on first use, then shows it and hides the others. */
	private void switchTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragments[index].isAdded()) {
			ft.add(R.id.fragment_content, fragments[index]);
		}
		TextView[] tabs = {tv_1, tv_2, tv_3};
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.orange : R.color.default_text_color));
		}
		ft.commit();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.img_shouchang:
			if (AppUtils.isLogin()) {
				changeCollection();
			} else {
				// the login, as the checkout opens it; its own request code keeps the answer from the goods tab
				Intent intent = new Intent(aty, LoginActivity2.class);
				intent.putExtra("show", true);
				startActivityForResult(intent, 10087);
			}
			break;
		case R.id.tv_1:
			switchTab(0);
			break;
		case R.id.tv_2:
			switchTab(1);
			break;
		case R.id.tv_3:
			switchTab(2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled before super; a login answer with any result code refetches the state, as the
		// user may now be logged in.
		if (requestCode == 10087) {
			getCollection();
		} else if (onTabActivityResultListener != null) {
			onTabActivityResultListener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
