/*
 * Lets the user pick a place near a map location and hands its name and address back to the
 * launching screen, using the AMap map and device location but a remote HTTP geocoder for
 * addresses and nearby POIs. The start position comes from saved preferences. After that, the
 * first device fix and every camera stop give an address string, which getDataFor turns back into
 * coordinates, stores in lat/lng and passes to getData. getData asks the geocoder for POIs around
 * that location and keeps the parsed model in adressModel, which both lists' click handlers read.
 * Text typed in the search box is geocoded and loads POIs around it without changing lat/lng.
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
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.AdressBaiduAdapter;
import com.garrimex.entities.BaiduAdressModel;
import com.garrimex.http.HttpApi;
import com.garrimex.map.JLGeocodeSearch;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.utils.ViewUtils;
import com.garrimex.widgets.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers no search listeners of its own; addresses and POIs arrive through HTTP callbacks.
 */
public class BaiduMapActivity5 extends BaseActivity {

    @BindView(click = false, id = R.id.list)
    private ListView list;
    @BindView(click = true, id = R.id.tv_back)
    TextView tv_back;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(click = false, id = R.id.list1)
    private ListView list1;
    @BindView(id = R.id.et_search)
    ClearEditText et;

    AdressBaiduAdapter adapter;
    AdressBaiduAdapter adapter1;

    private MapView mapView;
    private AMap aMap;
    private LatLng mLatLng = null;
    private JLGeocodeSearch mJLGeocodeSearch = JLGeocodeSearch.create();
    /**
     * Zoom level used when centring on the device fix.
     */
    private float zoom = 16;
    /**
     * Centre used whenever getData is called with null coordinates.
     */
    double lng;
    double lat;
    /**
     * The last parsed geocoder response. Every successful getData replaces it, including search
     * lookups, so both lists index the most recent response.
     */
    BaiduAdressModel adressModel;
    private boolean isGeocodeSearch = false;
    private boolean isCameraChange = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_baidu_map2);
    }

    /** 控件初始化 */
    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // Stored values and their fallbacks are parsed with Double.valueOf, which throws
        // NumberFormatException for a non-numeric stored value.
        lat = Double.valueOf(PreferenceUtils.getValue("lat", "30.536414"));
        lng = Double.valueOf(PreferenceUtils.getValue("lng", "107.569662"));
        mapView = (MapView) ViewUtils.getView(aty, R.id.mapView);

        mapView.onCreate(savedInstanceState);

        initLocation();
        setMapListener();

    }
    /**
     * Forward-geocodes the address with isSearch false, which overwrites lat/lng and then reloads
     * POIs around them.
     */
    private void setCurrentAddress(String currentAddress) {
        getDataFor(currentAddress, false);
    }

    private void initLocation() {
        // 初始化定位
        LocationManager.create().init(aty);
        // 设置定位结果监听
        LocationManager.create().setJLAMapLocationResultListener(
                new LocationManager.JLAMapLocationResultListener() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        // 设置更新地图Camera
                        mLatLng = new LatLng(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude());
                        aMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(mLatLng, zoom));

                        // 获取定位信息
                        String address = aMapLocation.getAddress();

                        // A fix starts two loads: one through forward geocoding of the fix
                        // address, and one directly from the fix coordinates below. Which response
                        // lands last is not fixed.
                        setCurrentAddress(address);
                        // Only the first fix is used; later centre changes come from camera moves.
                        LocationManager.create().stopLocation();
                        isCameraChange=false;
                        isGeocodeSearch=false;
                        lat = mLatLng.latitude;
                        lng = mLatLng.longitude;
                        getData(null, null);
                    }

                    @Override
                    public void onLocationFailure(String errorMsg) {
                        ToastUtils.showToast(aty, errorMsg);
                    }
                });
    }

    private void setMapListener() {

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
                        // The formatted address, not the queried point, drives the next lookup, so
                        // the stored centre becomes wherever the geocoder places that address.
                        setCurrentAddress(address);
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
                // Each finished camera move reverse geocodes the target, and the resulting address
                // feeds setCurrentAddress.
                mLatLng = cameraPosition.target;
                mJLGeocodeSearch.queryAddress(cameraPosition.target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change that leaves text geocodes it as a search; emptying the box hides the
                // second list.
                if (et.getText().length() > 0) {
                    getDataFor(et.getText().toString(), true);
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
                et.setText("");
                list1.setVisibility(View.GONE);
                et.clearFocus();
                // Reloads POIs around the stored centre, which searches never change.
                getData(null, null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = getIntent();
                // Returns the tapped POI's address as "address" and its name as "name" with result
                // code 10086; position must fall within the current adressModel POI list.
                intent.putExtra("address", adressModel.getPois().get(position).getAddr());
                intent.putExtra("name", adressModel.getPois().get(position).getName());
                setResult(10086, intent);
                AtyManager.create().finishActivity(aty);

            }
        });

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = getIntent();
                // Reads the same adressModel POI list as the main list, so a position here maps to
                // that response's rows.
                intent.putExtra("address", adressModel.getPois().get(position).getAddr());
                intent.putExtra("name", adressModel.getPois().get(position).getName());
                setResult(10086, intent);
                AtyManager.create().finishActivity(aty);

            }
        });
    }

    /**
     * Asks the geocoder for nearby POIs around a location. Non-null lngs selects the given
     * coordinate strings, for example getData("28.1", "112.9"); null uses the lat and lng fields,
     * concatenated as doubles.
     */
    protected void getData(final String lats, final String lngs) {

        String url;
        if (lngs != null) {
            url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderReverse&location="
                    + lats + "," + lngs + "&output=json&pois=1";
        } else
            url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderReverse&location="
                    + lat + "," + lng + "&output=json&pois=1";

        // The response is handled on the callback's thread, and adressModel is written there.
        HttpApi.httpPost(url, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // strip the JSONP callback wrapper
                result = result.substring(29, result.length() - 1);
                LogUtils.i("CompanyDetailActivity", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optString gives an empty string when the response has no "result" key.
                    String res = object.optString("result");
                    adressModel = GsonUtil
                            .parseObject(res, BaiduAdressModel.class);
                    // Only a non-empty POI list is passed on; flag is true for lookups from the
                    // stored centre (null lats) and false for search lookups.
                    if (adressModel != null
                            && adressModel.getPois().size() > 0)
                        refresh(adressModel, lats == null ? true : false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the lists keep whatever they showed before.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Forward-geocodes an address string; isSearch decides whether the found coordinates become
     * the stored centre.
     */
    protected void getDataFor(String adress, final boolean isSearch) {
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderOption&output=json&address="
                + adress;
        HttpApi.httpPost(url, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // strip the JSONP callback wrapper
                result = result.substring(27, result.length() - 1);
                LogUtils.i("CompanyDetailActivity", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String res = object.optString("result");
                    int stuas = object.optInt("status");
                    // Only status 0 continues; any other status ends the lookup silently.
                    if (stuas == 0) {
                        JSONObject object2 = new JSONObject(res)
                                .getJSONObject("location");
                        // A search passes the coordinate strings straight to getData and leaves
                        // lat/lng unchanged. Otherwise the fields are overwritten, so a later
                        // tv_back reload uses this location.
                        if (isSearch)
                            getData(object2.getString("lat"),
                                    object2.getString("lng"));
                        else {
                            lat = Double.valueOf(object2.getString("lat"));
                            lng = Double.valueOf(object2.getString("lng"));
                            getData(null, null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public void refresh(BaiduAdressModel adressModel, boolean flag) {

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
        mapView.onDestroy();
    }

}
