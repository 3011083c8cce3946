/*
 * Shows a paged list of nearby shops that can be filtered by category, area and sort order, with a
 * search button and an address bar that relocates on tap. initData reads the category and keywords
 * from the launching Intent, preloads the category and area trees, and starts the first list
 * request through the refresh layout. The three filter tabs share one popup field. Choosing an
 * entry updates the filter fields, resets page to 1 and calls getDataAll, and
 * handleResponseSuccessData then replaces or extends shoplist depending on page. mState records
 * whether the running request is a refresh (1) or a load-more (2), so the matching indicator can
 * be ended.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.ShopAdapter;
import com.garrimex.app.MainApp;
import com.garrimex.entities.CityLIst;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.Location;
import com.garrimex.entities.ShopS;
import com.garrimex.entities.ShopType;
import com.garrimex.http.HttpApi;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.JLRefreshViewHolder;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边商家
 */
public class ShopsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Handed to every PopUtils call that builds a filter menu.
     */
    @BindView(id = R.id.view_div)
    private View view_div;

    /*标题信息*/
    @BindView(click = false, id = R.id.tv_title)
    private TextView tv_title;

    /**
     * Handles pull-to-refresh and load-more; the delegate set in initData routes both into
     * getDataAll.
     */
    @BindView(id = R.id.bandShopRefreshLayout)
    private BGARefreshLayout mRefreshLayout;
    /**
     * Category tab: its text is bigName, and tapping it opens the category menu.
     */
    @BindView(click = true, id = R.id.select1)
    private TextView select1;
    /**
     * Area tab: shows the chosen district or street name.
     */
    @BindView(click = true, id = R.id.select2)
    private TextView select2;
    /**
     * Sort tab: shows the chosen sort label.
     */
    @BindView(click = true, id = R.id.select3)
    private TextView select3;
    /**
     * Created on the first refreshView call and reused afterwards.
     */
    private ShopAdapter adapter;
    /*返回*/
    @BindView(click = true, id = R.id.imgbtn_back)
    private TextView imgbtn_back;
    @BindView(click = true, id = R.id.imgbtn_search)
    private TextView imgbtn_search;
    /**
     * One popup shared by all three tabs, so opening a menu replaces the reference to the previous
     * one; every item handler dismisses through this field.
     */
    PopupWindow popu;
    @BindView(click = true, id = R.id.adress)
    private TextView adress;
    @BindView(id = R.id.bandShopListView)
    private ListView listview;
    /**
     * Page number sent with the next list request. Every filter change, refresh and relocation
     * resets it to 1, and handleResponseSuccessData advances it.
     */
    int page = 1;
    /**
     * Name of the current top-level category, shown in the title and on the category tab.
     */
    String bigName;
    /**
     * Filter values sent by getDataAll, where an empty string means no filter. bigclass comes from
     * the Intent and later from the category menu, region and street come from the area menu, and
     * sort is the 1-based index of the chosen sort label.
     */
    String bigclass;
    String smallclass = "";
    String region = "";
    String street = "";
    String sort = "";
    String keywords = "";
    /**
     * These stay null until their first request succeeds; widgetClick checks for null to decide
     * whether to fetch before opening a menu.
     */
    List<CityLIst> cityLIsts;
    List<ShopType> shopTypes;
    /**
     * Sort labels in list order; index 0 is sent as sort 1.
     */
    List<String> datas;
    /**
     * Rows shown in the list; the item click reads the shop id from here by position.
     */
    List<ShopS> shoplist;
    /**
     * Static indices passed to PopUtils as the selected group; the item handlers read the chosen
     * group's sub-list at this index.
     */
    public static int cityDex = 0;
    public static int typeDex;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any fix started by initLocation so it does not keep running after the screen is
        // gone.
        LocationManager.create().stopLocation();
    }

    /**
     * Syncs the title and category tab with the current filters, then refetches once loading has
     * started. When keywords is longer than one character, the title shows a generic
     * all-categories label instead of bigName.
     */
    public void refreshTv() {
        tv_title.setText(bigName);
        if (keywords.length() > 1) {
            tv_title.setText("全部分类");
        } else {
            tv_title.setText(bigName);
        }

        select1.setText(bigName);
        // loadStarted stays false until autoRefreshing runs. This keeps the first refreshTv call in
        // initData from firing a list request before the refresh layout is set up; the auto
        // refresh issues that first request instead.
        if (loadStarted) {
            getDataAll();

        }

    }

    @Override
    public void widgetClick(View v) {
        // A tab whose data is not loaded yet fetches it with showMenu true, so its menu opens from
        // the response callback instead.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                AtyManager.create().finishActivity();
                break;
            case R.id.imgbtn_search:
                showActivity(aty, SearchActivity.class);
                break;
            case R.id.adress: {
                // The relocating text stays until the location listener in initLocation replaces
                // it.
                adress.setText("正在重新定位...");
                initLocation();
            }

            break;
            case R.id.select1:
                if (shopTypes == null) {
                    getTypeData(true);
                } else {
                    showOne(v);
                }

                break;
            case R.id.select2:
                if (cityLIsts == null) {

                    getData(true);
                } else {
                    showTwo(v);
                }
                break;
            case R.id.select3:
                // The sort menu needs no server data. If a popup is open it is dismissed first,
                // and in both cases a fresh sort popup is built and the tab is highlighted.
                if (popu != null && popu.isShowing()) {
                    popu.dismiss();
                    popu = PopUtils.showFlagPopupwindow(datas,
                            new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // sort is 1-based: picking the fourth label sends sort 4.
                                    sort = (position + 1) + "";
                                    select3.setText(datas.get(position));
                                    popu.dismiss();
                                    page = 1;
                                    getDataAll();

                                }
                            },
                            view_div);
                    selectType(v, true);
                } else {
                    popu = PopUtils.showFlagPopupwindow(datas,
                            new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    sort = (position + 1) + "";
                                    select3.setText(datas.get(position));
                                    popu.dismiss();
                                    page = 1;
                                    getDataAll();

                                }
                            },
                            view_div);
                    selectType(v, true);
                }
                // Whatever dismisses the popup, the tab styling is reset here.
                popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        selectType(v, false);
                    }
                });

                break;
        }
    }

    /**
     * Toggles the category menu. A tap while a popup is showing closes it; otherwise a menu for
     * shopTypes opens with typeDex as the selected group.
     */
    public void showOne(final View v) {
        if (popu != null && popu.isShowing()) {
            popu.dismiss();
            selectType(v, false);
        } else {
            popu = PopUtils.showTypePopupwindow2(shopTypes,

                    new android.widget.AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 selects the whole category (empty smallclass). Position n
                            // maps to sub-list entry n-1, so position 3 sends the id at index 2.
                            bigName = shopTypes.get(typeDex).getName();
                            if (position == 0) {
                                smallclass = "";
                            } else {
                                smallclass = shopTypes.get(typeDex).getLists().get(position - 1)
                                        .getId();
                            }
                            bigclass = shopTypes.get(typeDex).getId();
                            page = 1;
                            // refreshTv updates the labels and, once loading has started, issues
                            // the request with page already reset.
                            refreshTv();
                            popu.dismiss();
                        }
                    }, view_div, typeDex,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popu.dismiss();
                        }
                    });

            selectType(v, true);
        }
        // This listener is set after dismiss has already run in the closing branch, which is why
        // that branch calls selectType itself.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectType(v, false);
            }
        });
    }

    /**
     * Same toggle pattern as showOne, applied to the city's districts and their streets, with
     * cityDex as the selected group.
     */
    public void showTwo(final View v) {
        if (popu != null && popu.isShowing()) {
            popu.dismiss();
            selectType(v, false);
        } else {
            popu = PopUtils.showTypePopupwindow(cityLIsts,
                    new android.widget.AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 means the whole district: street is cleared and the tab
                            // shows the district name. Otherwise street gets the id of sub-entry
                            // position-1. region is set in both cases.
                            if (position == 0) {
                                select2.setText(cityLIsts.get(cityDex).getCityname());
                                street = "";
                            } else {
                                select2.setText(cityLIsts.get(cityDex).getLists().get(position - 1).getCityname());
                                street = cityLIsts.get(cityDex).getLists().get(position - 1).getId();
                            }
                            region = cityLIsts.get(cityDex).getId();
                            popu.dismiss();
                            selectType(v, false);
                            page = 1;
                            getDataAll();


                        }
                    }, view_div, cityDex,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popu.dismiss();
                        }
                    });
            selectType(v, true);
        }
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectType(v, false);
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shops);
    }

    @Override
    protected void initData() {
        super.initData();

        // The launching Intent must carry name and a numeric bigclass, because Integer.valueOf
        // throws on null or non-numeric text.
        bigName = getIntent().getStringExtra("name");
        bigclass = getIntent().getStringExtra("bigclass");
        // typeDex is bigclass minus one, so bigclass "3" gives index 2. A bigclass of "0" gives
        // -1, which is replaced by 8.
        typeDex = Integer.valueOf(bigclass) - 1;
        if (typeDex < 0) {
            typeDex = 8;
        }
        // A missing keywords extra becomes an empty string, which getDataAll treats as no keyword
        // filter.
        keywords = getIntent().getStringExtra("keywords") == null ? "" : getIntent().getStringExtra("keywords");
        shoplist = new ArrayList<>();
        datas = new ArrayList<>();
        datas.add("智能排序");
        datas.add("好评优先");
        datas.add("速度优先");
        datas.add("距离优先");
        /*处理点击事件*/
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(aty, ShopDetailActivity.class);
                // The click position is used directly as an index into shoplist.
                intent.putExtra("shopid", shoplist.get(position).getId());
                aty.startActivity(intent);
            }
        });
        // Shows the last stored address, or the failure text if none was saved.
        adress.setText("当前位置：" + PreferenceUtils.getValue("adress", "定位失败，位置不明。"));
        // Runs before the refresh layout is wired; loadStarted is still false, so only the labels
        // change.
        refreshTv();
        // Both menus are preloaded without a dialog. A tab tapped before its data arrives fetches
        // again, this time with the dialog.
        getTypeData(false);
        getData(false);

        // 设置下拉刷新和上拉加载更多的风格
        JLRefreshViewHolder mRefreshViewHolder = new JLRefreshViewHolder(aty, true);
        //设置下拉刷新和上拉加载
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
        // Both gestures go through getDataAll. Refresh restarts from page 1, while load-more keeps
        // whatever page handleResponseSuccessData left. Returning true lets the layout show its
        // loading-more state.
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                page = 1;
                mState = 1;
                getDataAll();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                mState = 2;
                getDataAll();
                return true;
            }

        });
        autoRefreshing();

    }
    /**
     * beginRefreshing triggers the delegate, which sets page 1 and mState 1 and fetches. loadStarted is
     * set afterwards so later category changes refetch through refreshTv.
     */
    private void autoRefreshing() {
        mRefreshLayout.beginRefreshing();
        loadStarted = true;
    }

    /*获取分类*/
    protected void getTypeData(final boolean showMenu) {
        // Loads the category tree for the stored city id, which defaults to "1". With showMenu
        // true, a loading dialog covers the wait and the category menu opens on success. An error
        // status shows the server message, and a network failure only closes the dialog.
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("id", PreferenceUtils.getValue("city_id", "1"));
        if (showMenu) {
            showLoadingDialog();
        }
        HttpApi.httpPost("https://shop.example/apindex/allcategorydatas", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadingDialogNotime();
                        String result = responseInfo.result;
                        LogUtils.i("CompanyDetailActivity", result);
                        JsonResult jr = JsonResult.getJsonResult(result);
                        if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                            shopTypes = GsonUtil.parseArray(jr.getData(), ShopType.class);
                            if (showMenu) {
                                showOne(select1);
                            }

                        } else if (jr != null) {
                            ToastUtils.showToast(aty, jr.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissLoadingDialogNotime();
                    }
                });
    }

    /*获取二级数据*/
    protected void getData(final boolean showMenu) {
        // Same flow as getTypeData, but for the city's district and street tree; on success it
        // opens the area menu when showMenu is true.
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("id", PreferenceUtils.getValue("city_id", "1"));
        if (showMenu) {
            showLoadingDialog();
        }
        HttpApi.httpPost("https://shop.example/apindex/cityselect", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadingDialog();
                        String result = responseInfo.result;
                        LogUtils.i("CompanyDetailActivity", result);
                        JsonResult jr = JsonResult.getJsonResult(result);
                        if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                            cityLIsts = GsonUtil.parseArray(jr.getData(), CityLIst.class);
                            if (showMenu) {
                                showTwo(select2);
                            }
                        } else if (jr != null) {
                            ToastUtils.showToast(aty, jr.getMsg());

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissLoadingDialog();
                    }
                });
    }

    /*商家列表*/
    protected void getDataAll() {
        // Sends every current filter plus page and the stored coordinates, which fall back to
        // "0.0" until a fix has been saved. keywords is added only when non-empty.
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("id", PreferenceUtils.getValue("city_id", "1"));
        params.addBodyParameter("bigclass", bigclass);
        params.addBodyParameter("smallclass", smallclass);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("region", region);
        params.addBodyParameter("street", street);
        params.addBodyParameter("sort", sort);
        params.addBodyParameter("lat", PreferenceUtils.getValue("lat", "0.0"));
        params.addBodyParameter("lng", PreferenceUtils.getValue("lng", "0.0"));
        if (keywords.length() > 0) {
            params.addBodyParameter("keywords", keywords);
        }
        HttpApi.httpPost("https://shop.example/apindex/shoplists", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.i("CompanyDetailActivity", result);
                        JsonResult jr = JsonResult.getJsonResult(result);
                        // Only a success status with parsed rows reaches
                        // handleResponseSuccessData, which ends the indicator.
                        if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                            List<ShopS> data = GsonUtil.parseArray(jr.getData(), ShopS.class);
                            handleResponseSuccessData(data);
                        } else if (jr != null) {
                            ToastUtils.showToast(aty, jr.getMsg());
                        }
                    }

                    // A failed list request ends the refresh or load-more indicator and leaves
                    // page as it was.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mState == 2) {
                            mRefreshLayout.endLoadingMore();
                        } else if (mState == 1) {
                            mRefreshLayout.endRefreshing();
                        }
                    }
                });
    }

    /**
     * 处理数据
     *
     * @param datas
     */
    private void handleResponseSuccessData(List<ShopS> datas) {
        // Ends the indicator that matches the gesture that started this request.
        if (mState == 2) {
            mRefreshLayout.endLoadingMore();
        } else if (mState == 1) {
            mRefreshLayout.endRefreshing();
        }
        // Page 1 replaces the list; any later page appends to it.
        if (page == 1 && shoplist != null) {
            shoplist.clear();
        }
        shoplist.addAll(datas);
        refreshView();
        // Page advance rules: an empty load-more leaves page alone; fewer than 10 rows advance it
        // only on load-more; 10 or more rows always advance it. For example, a refresh with 10
        // rows moves page from 1 to 2, a load-more with 4 rows moves it from 2 to 3, and an empty
        // load-more then leaves it at 3.
        if (datas.size() == 0 && mState == 2) {

        } else if (datas.size() < 10) {
            if (mState == 2) {
                page++;
            }
        } else {
            page++;
        }
    }

    public void refreshView() {
        // The adapter is created and attached once; later calls only hand it the current shoplist.
        if (adapter == null) {
            adapter = new ShopAdapter(aty);
            listview.setAdapter(adapter);
        }
        adapter.refresh(shoplist);
    }

    /**
     * 改状态
     *
     * @param v
     * @param isShow
     */
    public void selectType(View v, boolean isShow) {
        // Resets all three tabs to black with the closed-arrow drawable, then, when isShow is
        // true, marks v orange with the open-arrow drawable. setBounds is needed because
        // setCompoundDrawables draws each drawable at its current bounds. v must be a TextView,
        // since it is cast.
        Resources res = getResources();
        Drawable img_on = res.getDrawable(R.drawable.top_go);
        Drawable img_off = res.getDrawable(R.drawable.buttom_go_san);
        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        select1.setTextColor(getResources().getColor(R.color.black));
        select1.setCompoundDrawables(null, null, img_off, null);
        select2.setTextColor(getResources().getColor(R.color.black));
        select2.setCompoundDrawables(null, null, img_off, null);
        select3.setTextColor(getResources().getColor(R.color.black));
        select3.setCompoundDrawables(null, null, img_off, null);

        TextView tv = (TextView) v;
        if (isShow) {
            tv.setTextColor(getResources().getColor(R.color.orange));
            tv.setCompoundDrawables(null, null, img_on, null);
        }

    }

    /**
     * Same page and mState handling as the refresh delegate in initData, for the
     * PullToRefreshLayout callback interface.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        mState = 1;
        getDataAll();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mState = 2;
        getDataAll();
    }

    /**
     * Starts a location request. A successful fix is stored in MainApp and in preferences, where
     * getDataAll later reads lat and lng.
     */
    private void initLocation() {
        LocationManager.create().init(this);
        LocationManager.create().setJLAMapLocationResultListener(new LocationManager.JLAMapLocationResultListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                // Autoboxing into Double; the values are stored as strings so getDataAll can
                // send them as lat and lng.
                Double latitude = location.getLatitude();
                Double longitude = location.getLongitude();
                Location mLocation = new Location();
                mLocation.setLatLng(new LatLng(latitude, longitude));
                mLocation.setLatitude(latitude);
                mLocation.setLongitude(longitude);
                String city = location.getCity();
                mLocation.setCity(city);
                mLocation.setLocCity(city);
                mLocation.setAddrStr(location.getAddress());
                MainApp.setUserLoc(mLocation);
                PreferenceUtils.setValue("adress", location.getAddress());
                PreferenceUtils.setValue("city", mLocation.getCity());
                PreferenceUtils.setValue("lat", "" + latitude);
                PreferenceUtils.setValue("lng", "" + longitude);
                // Location is stopped after the first successful fix so one tap on the address
                // gives one update. The list is then reloaded from page 1 with the new coordinates.
                LocationManager.create().stopLocation();
                adress.setText("当前位置：" + PreferenceUtils.getValue("adress", "定位失败，位置不明。"));
                page = 1;
                getDataAll();
            }

            @Override
            public void onLocationFailure(String errorMsg) {
                // Shows the last stored address again so the relocating text does not remain.
                ToastUtils.showToast(aty, errorMsg);
                adress.setText("当前位置：" + PreferenceUtils.getValue("adress",
                        "定位失败，位置不明。"));
            }
        });
    }

    /**
     * Becomes true once autoRefreshing has run, and nothing here sets it back to false.
     */
    private boolean loadStarted = false;
}
