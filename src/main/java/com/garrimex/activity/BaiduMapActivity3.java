/*
 * Lets the user pick a place from a map screen and hands its name and district back to the
 * launching screen. The first device fix centres the camera and records lat, lng and city, then
 * loads the first page of nearby points of interest. Each time the camera stops, reverse geocoding
 * of the new centre resets paging and reloads. Text typed in the search box requests input tips
 * for the current city, which appear in a second list. Both async callbacks feed refresh, which
 * uses page and mState to decide whether to clear or append rows and which pull gesture to end.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.AdressBaiduAdapter;
import com.garrimex.adapters.AdressBaiduAdapter2;
import com.garrimex.map.JLGeocodeSearch;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.ToastUtils;
import com.garrimex.utils.ViewUtils;
import com.garrimex.widgets.ClearEditText;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every PoiSearch it starts and for refresh_view's pull gestures, so
 * search results and paging requests come back to this one instance.
 */
public class BaiduMapActivity3 extends BaseActivity implements
        PoiSearch.OnPoiSearchListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * POI rows backed by adressModel through adapter, so a click position is used directly as an
     * index into adressModel.
     */
    @BindView(click = false, id = R.id.list)
    private ListView list;
    @BindView(click = true, id = R.id.tv_back)
    TextView tv_back;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    /**
     * Tip rows, hidden while the search box is empty; a click position indexes adressModel2.
     */
    @BindView(click = false, id = R.id.list1)
    private ListView list1;
    @BindView(id = R.id.et_search)
    ClearEditText et;

    AdressBaiduAdapter adapter;
    /**
     * Replaced by a new instance on every tips response rather than notified.
     */
    AdressBaiduAdapter2 adapter1;

    @BindView(id = R.id.refresh_view)
    PullToRefreshLayout refresh_view;

    private MapView mapView;
    private AMap aMap;
    private LatLng mLatLng = null;
    private JLGeocodeSearch mJLGeocodeSearch = JLGeocodeSearch.create();
    private float zoom = 17;
    /**
     * Default city for POI and tip queries until the first successful fix replaces it with the
     * located city.
     */
    String city = "长沙市";
    /**
     * Centre of the 500 m POI search, written by the device fix and by each reverse-geocode
     * result.
     */
    double lng;
    double lat;
    /**
     * One-based page of POI results: onRefresh and camera moves set it to 1, and onLoadMore
     * increments it before querying.
     */
    int page = 1;
    /**
     * Rows gathered across pages; cleared only when a page-1 POI result arrives, so later pages
     * append.
     */
    List<PoiItem> adressModel = new ArrayList<PoiItem>();
    /**
     * Current tips, replaced as a whole on each tips response.
     */
    List<Tip> adressModel2 = new ArrayList<Tip>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_baidu_map2);
    }

    /** 控件初始化 */
    @Override
    protected void initWidget(Bundle savedInstanceState) {
        mapView = (MapView) ViewUtils.getView(aty, R.id.mapView);

        // The map view is created here before setMapListener asks it for its AMap.
        mapView.onCreate(savedInstanceState);

        initLocation();
        setMapListener();
        // Tips are passed with flag false and a null POI list, so refresh leaves the POI rows
        // alone and only rebuilds the tip list.
        inputtips = new Inputtips(this, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                refresh(null,false, tipList);
            }
        });

        refresh_view.setOnRefreshListener(this);
    }

    public void getItems() {

        // An empty keyword combined with the pipe-separated category list and city restricts
        // results to those categories. With page size 15, page 2 asks for rows 16 to 30 of the
        // matches.
        PoiSearch.Query query = new PoiSearch.Query("",
                "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",
                city);
        query.setPageSize(15);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // LatLonPoint takes latitude first; the bound limits matches to a 500 m radius around the
        // stored centre.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat,
                lng), 500));
        poiSearch.setOnPoiSearchListener(this);
        // Results arrive asynchronously in onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    Inputtips inputtips;

    /**
     * Queries tips for key within the current city; an AMapException is only printed, so no tips
     * appear for that keystroke.
     */
    public void requestTips(String key) {
        try {
            inputtips.requestInputtips(key, city);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentAddress(String currentAddress) {
    }

    private void initLocation() {
        // 初始化定位
        LocationManager.create().init(aty);
        // 设置定位结果监听
        LocationManager.create().setJLAMapLocationResultListener(
                new LocationManager.JLAMapLocationResultListener() {
                    // Animating the camera here can also end in onCameraChangeFinish, which starts
                    // a reverse geocode and a second page-1 load of the same area.
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        // 设置更新地图Camera
                        mLatLng = new LatLng(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude());
                        aMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(mLatLng, zoom));

                        // 获取定位信息
                        String address = aMapLocation.getAddress();

                        setCurrentAddress(address);
                        // Only the first fix is used; after this, centre changes come only from
                        // camera moves.
                        LocationManager.create().stopLocation();
                        lat = mLatLng.latitude;
                        lng = mLatLng.longitude;
                        // Later POI and tip queries use the located city instead of the default.
                        city = aMapLocation.getCity();
                        getItems();
                    }

                    @Override
                    public void onLocationFailure(String errorMsg) {
                        ToastUtils.showToast(aty, errorMsg);
                    }
                });
    }

    private void setMapListener() {

        // aMap is assigned here, and the location callback dereferences it when a fix arrives.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new JLCameraChangeListener());
        mJLGeocodeSearch.init(aty);
        mJLGeocodeSearch
                .setJLRegeocodeResult(new JLGeocodeSearch.JLRegeocodeResult() {
                    @Override
                    public void regeocodeResult(RegeocodeResult regeocodeResult) {
                        String address = regeocodeResult.getRegeocodeAddress()
                                .getFormatAddress();
                        setCurrentAddress(address);
                        lat = regeocodeResult.getRegeocodeQuery().getPoint()
                                .getLatitude();
                        lng = regeocodeResult.getRegeocodeQuery().getPoint()
                                .getLongitude();

                        // page 1 with mState 0 makes refresh clear the old rows and finish neither
                        // pull gesture.
                        page = 1;
                        mState = 0;
                        getItems();
                    }
                });
    }

    private class JLCameraChangeListener implements
            AMap.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Each finished camera move stores the target and reverse geocodes it; the result
            // callback then reloads nearby POIs.
            mLatLng = cameraPosition.target;
            mJLGeocodeSearch.queryAddress(cameraPosition.target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // et is used right after super.onCreate, so it must already be bound by then.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change that leaves text sends a tips request; emptying the box hides the
                // tip list.
                if (et.getText().length() > 0) {
                    requestTips(et.getText().toString());
                    list1.setVisibility(View.VISIBLE);
                } else {
                    list1.setVisibility(View.GONE);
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

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaves without setting a result.
                AtyManager.create().finishActivity();
                break;
            case R.id.tv_back:
                // Clears the search and reloads POIs using the current page and mState; if page is
                // 3, page 3 is fetched again and appended.
                et.setText("");
                list1.setVisibility(View.GONE);
                et.clearFocus();
                getItems();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Returns the tapped POI's district name as "address" and its title as "name" with result
        // code 10086.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = getIntent();
                intent.putExtra("address", adressModel.get(position).getAdName());
                intent.putExtra("name", adressModel.get(position).getTitle());
                setResult(10086, intent);
                AtyManager.create().finishActivity(aty);

            }
        });

        // Returns the tapped tip's district as "address" and its name as "name" with result code
        // 10086.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = getIntent();
                intent.putExtra("address", adressModel2.get(position).getDistrict());
                intent.putExtra("name", adressModel2.get(position).getName());
                setResult(10086, intent);
                AtyManager.create().finishActivity(aty);

            }
        });
    }

    /**
     * Ends whichever pull gesture mState names before touching the data. Example: page 1, mState
     * 1, 15 POIs finishes the refresh, clears the list and adds 15 rows; then page 2, mState 2, 15
     * POIs finishes the load-more and appends them, giving 30 rows.
     */
    public void refresh(List<PoiItem> adressModel, boolean flag,
                        List<Tip> adressModel2) {
        if (mState == 2)
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        else if (mState == 1)
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);

        // A page-1 clear needs a non-null POI list, so tip responses never wipe the POI rows.
        if (page == 1 && this.adressModel != null && adressModel != null)
            this.adressModel.clear();
        if (adressModel != null)
            this.adressModel.addAll(adressModel);
        // A null tip list keeps the current tips; a non-null one replaces them.
        if (adressModel2 != null) {
            this.adressModel2.clear();
            this.adressModel2.addAll(adressModel2);
        }
        if (flag) {
            // The POI adapter is made once and bound to the adressModel field, so later calls only
            // need notifyDataSetChanged.
            if (adapter == null) {
                adapter = new AdressBaiduAdapter(aty, this.adressModel, true);
                list.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            list1.setVisibility(View.VISIBLE);
            // The new tip adapter wraps the list passed in, not the adressModel2 field.
            adapter1 = new AdressBaiduAdapter2(aty, adressModel2, false);
            list1.setAdapter(adapter1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get the activity's lifecycle calls forwarded to it so the map can
        // resume, pause, save state and release resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates too, in case the activity closes before any fix arrives.
        LocationManager.create().stopLocation();
        mapView.onDestroy();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // getPois may be empty. On a later page that simply adds nothing, but page stays advanced.
        // A failed search gives no result: the rows stay and the pull gesture is finished.
        refresh(result == null ? null : result.getPois(), true, null);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Sets page back to 1 and mState to 1 so the result replaces the rows and ends the refresh
        // gesture.
        page = 1;
        mState = 1;
        getItems();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Increments page before the query, so from page 1 this asks for page 2, and mState 2
        // makes the result append and end the load-more gesture.
        page++;
        mState = 2;
        getItems();
    }

}
