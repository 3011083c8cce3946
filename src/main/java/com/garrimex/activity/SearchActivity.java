/*
 * Runs the search screen, which offers three ways to choose keywords for ShopsActivity: a grid of
 * hot words, a list of past searches and a list of live suggestions. On start, initData asks the
 * server for the hot words of the saved city and reloads the history list that jlCache keeps under
 * "ss". Each text change sends a suggestion request and switches between the suggestion panels and
 * the hot-word/history panels. The lists data, searchModel and searchHistory are filled by these
 * steps, and the item click handlers read them by position. Any tap opens ShopsActivity with the
 * keywords and then closes this screen.
 */
package com.garrimex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.HotCityAdapter;
import com.garrimex.adapters.SearchingAdapter;
import com.garrimex.adapters.StringAdapters;
import com.garrimex.entities.HostSearch;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.SearchModel;
import com.garrimex.entities.SsjlModel;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.SystemBarTintManager;
import com.garrimex.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.et_search)
	ClearEditText searchInput;
	/**
	 * Its clicks reach widgetClick under R.id.tv, where the search history is wiped.
	 */
	@BindView(id = R.id.tv, click = true)
	TextView clearHistoryView;
	@BindView(id = R.id.tv_back, click = true)
	TextView tv_back;
	@BindView(id = R.id.list1, click = false)
	ListView list1;
	@BindView(id = R.id.list2, click = false)
	ListView list2;
	@BindView(id = R.id.girdview, click = false)
	GridView gridView;
	StringAdapters historyAdapter;
	SearchingAdapter suggestionAdapter;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.ll_lsjl, click = false)
	LinearLayout ll_lsjl;
	@BindView(id = R.id.ll_false, click = false)
	LinearLayout ll_false;
	@BindView(id = R.id.ll_host, click = false)
	LinearLayout ll_host;
	/**
	 * Starts empty and is filled from jlCache in initData. It grows only when a suggestion is
	 * tapped and is saved back under "ss" each time, so list1 positions match its indexes.
	 */
	List<String> searchHistory = new ArrayList<String>();
	/**
	 * Replaced by every successful suggestion reply; list2 clicks index into whatever list was
	 * loaded last.
	 */
	List<SearchModel> searchModel;
	/**
	 * Set only when the hot-word request succeeds; gridView clicks index into it.
	 */
	List<HostSearch> data;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
				this);
		systemBarTintManager.setStatusBarTintEnabled(true);
		systemBarTintManager.setStatusBarTintResource(R.color.white);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.tv_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.tv:
			// Clears the list in memory, saves the empty list under the same "ss" key so the
			// history stays empty on the next visit, then refreshes the adapter and hides the
			// panel.
			searchHistory.clear();
			SsjlModel s = new SsjlModel();
			s.setStrings(searchHistory);
			jlCache.put("ss", s);
			historyAdapter.refresh(searchHistory);
			ll_lsjl.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// Suggestions stay hidden until the user types something.
		list2.setVisibility(View.GONE);
		// The hot-word request is asynchronous, so the grid adapter is set later in the callback
		// and not during initData.
		getDataAll();
		super.initData();
		// A null result means nothing has been saved yet, and the history then starts empty.
		SsjlModel model = (SsjlModel) jlCache.getAsObject("ss");
		if (model != null) {
			searchHistory.addAll(model.getStrings());
		}
		// With no saved entries the history panel is hidden; a new entry makes it visible again.
		if (searchHistory.size() < 1) {
			ll_lsjl.setVisibility(View.GONE);
		}
		historyAdapter = new StringAdapters(aty);
		list1.setAdapter(historyAdapter);
		historyAdapter.refresh(searchHistory);
		suggestionAdapter = new SearchingAdapter(aty);
		list2.setAdapter(suggestionAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", "全部分类");
				bundle.putString("bigclass", "0");
				bundle.putString("keywords", data.get(position).getHotwords());
				// This AtyManager call comes before showActivity, so it acts on an earlier
				// ShopsActivity and not on the one about to open; the last call then closes this
				// screen.
				AtyManager.create().finishActivity(ShopsActivity.class);
				showActivity(aty, ShopsActivity.class, bundle);
				AtyManager.create().finishActivity();

			}
		});
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Adds the tapped suggestion name to the history and saves it before leaving. The
				// same name can be added more than once.
				searchHistory.add(searchModel.get(position).getName());
				SsjlModel s = new SsjlModel();
				s.setStrings(searchHistory);
				jlCache.put("ss", s);
				historyAdapter.refresh(searchHistory);
				ll_lsjl.setVisibility(View.VISIBLE);
				bundle.putString("name", "全部分类");
				bundle.putString("bigclass", "0");
				bundle.putString("keywords", searchModel.get(position).getName());
				AtyManager.create().finishActivity(ShopsActivity.class);
				showActivity(aty, ShopsActivity.class, bundle);
				AtyManager.create().finishActivity();
			}
		});
		// 单击历史搜索智能列表
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", "全部分类");
				bundle.putString("bigclass", "0");
				// The position maps straight into searchHistory because list1's adapter was
				// refreshed with that same list.
				bundle.putString("keywords", searchHistory.get(position));
				AtyManager.create().finishActivity(ShopsActivity.class);
				showActivity(aty, ShopsActivity.class, bundle);
				AtyManager.create().finishActivity();
			}
		});
		// 列表搜索智能提示
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the length of the field itself. Any non-empty text shows the suggestion
				// area and hides hot words and history; empty text reverses this.
				if (searchInput.getText().length() > 0) {
					list2.setVisibility(View.VISIBLE);
					ll_false.setVisibility(View.VISIBLE);
					ll_host.setVisibility(View.GONE);
					ll_lsjl.setVisibility(View.GONE);
					// Sends one request for every change, including each typed character.
					getData();
				} else {
					ll_host.setVisibility(View.VISIBLE);
					ll_lsjl.setVisibility(View.VISIBLE);
					list2.setVisibility(View.GONE);
					ll_false.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Posts the city id saved in preferences, or "10" when none is stored. The loading dialog is
	 * dismissed on both success and failure.
	 */
	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("id",
				PreferenceUtils.getValue("city_id", "10"));
		showLoadingDialog();
		HttpApi.httpPost("https://api.example/apindex/hotwordsLists", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						// Only a reply whose status equals Config.SUCCESS fills the grid; any
						// other reply leaves it without an adapter.
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							data = GsonUtil.parseArray(jr.getData(),
									HostSearch.class);
							gridView.setAdapter(new HotCityAdapter(aty, data));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});

	}

	/**
	 * Sends the current text with the city id. No loading dialog is shown, so typing is not
	 * interrupted.
	 */
	protected void getData() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("id",
				PreferenceUtils.getValue("city_id", "10"));
		params.addBodyParameter("keywords", searchInput.getText().toString());
		HttpApi.httpPost("https://api.example/apindex/searchShopByName", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
							searchModel = GsonUtil.parseArray(jr.getData(),
									SearchModel.class);
							suggestionAdapter.refresh(searchModel);
							// A null or empty result shows ll_false in place of list2, and a
							// non-empty one does the reverse.
							if (searchModel == null || searchModel.size() < 1) {
								ll_false.setVisibility(View.VISIBLE);
								list2.setVisibility(View.GONE);
							} else {
								ll_false.setVisibility(View.GONE);
								list2.setVisibility(View.VISIBLE);
							}
						}
					}

					// A failed request leaves the previous suggestions and panel state as they
					// were.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

}
