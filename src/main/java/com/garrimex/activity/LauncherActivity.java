/*
 * A splash screen that starts background work and moves on after a fixed delay. initWidget
 * initialises the push service, requests the city list and caches it in jlCache under "city", and
 * starts location. After 3000 ms it replaces itself with MainActivity through skipActivity. The
 * timer waits for none of these, so the switch happens on time whether or not the request or the
 * fix has come back. A successful fix is kept in MainApp and in preferences under "adress",
 * "city", "lat" and "lng".
 */
package com.garrimex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.app.MainApp;
import com.garrimex.entities.CityLIst;
import com.garrimex.entities.CityModel;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.Location;
import com.garrimex.http.HttpApi;
import com.garrimex.map.LocationManager;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.SystemBarTintManager;
import com.garrimex.utils.ToastUtils;

import java.util.List;

public class LauncherActivity extends BaseActivity{

	@SuppressLint("InlinedApi")
	@Override
	public void setRootView() {
		// The title feature has to be requested before setContentView, as Android rejects feature
		// requests once content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launcher);
		
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if ( AppUtils.isKitKat()) {  
			setTranslucentStatus(true);   
		}  
		SystemBarTintManager tintManager = new SystemBarTintManager(this);  
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setStatusBarTintResource(R.color.white);//通知栏所需颜色  

	}
	
	@Override
	protected void initWidget() {
		init();
		getData();
		initLocation();
		// The delay is fixed at 3 seconds from initWidget, not from the end of any of the calls
		// above.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				skipActivity(aty, MainActivity.class);
			}
		}, 3000);
	}
	private void init(){
        JPushInterface.init(getApplicationContext());
    }
	
	protected void getData() {
        RequestParams params = HttpApi.crateParams();
        
		HttpApi.httpPost("https://api.example/city/citylists", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    // The cities are wrapped in a CityModel before caching; after a failed or
                    // unsuccessful answer this code writes nothing to the cache.
                    List<CityLIst> cityLIsts = GsonUtil.parseArray(jr.getData(), CityLIst.class);
                    CityModel cityModel = new CityModel();
                    cityModel.setList(cityLIsts);
                    jlCache.put("city", cityModel);
                } else if (jr != null) {
                    ToastUtils.showToast(aty,jr.getMsg());
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }
	
	
	private void initLocation(){
        LocationManager.create().init(this);
        LocationManager.create().setJLAMapLocationResultListener(new LocationManager.JLAMapLocationResultListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // Coordinates are stored twice, as a LatLng and as separate values, and the city
                // goes in as both city and locCity. Preferences keep them as text, e.g. 31.2
                // becomes "31.2".
                Double latitude = aMapLocation.getLatitude();
                Double longitude = aMapLocation.getLongitude();
                Location mLocation = new Location();
                mLocation.setLatLng(new LatLng(latitude, longitude));
                mLocation.setLatitude(latitude);
                mLocation.setLongitude(longitude);
                String city = aMapLocation.getCity();
                mLocation.setCity(city);
                mLocation.setLocCity(city);
                mLocation.setAddrStr(aMapLocation.getAddress());
                MainApp.setUserLoc(mLocation);
                PreferenceUtils.setValue("adress", aMapLocation.getAddress());
                PreferenceUtils.setValue("city", mLocation.getCity());
                PreferenceUtils.setValue("lat", latitude+"");
                PreferenceUtils.setValue("lng", longitude+"");
                    
                // Updates stop after the first success, so only one fix is stored per launch.
                LocationManager.create().stopLocation();
                
                
            }
            
            @Override
            public void onLocationFailure(String errorMsg) {
                // A failure only shows the message; this code then stores no location and leaves
                // the preferences untouched.
                ToastUtils.showToast(aty, errorMsg);
            }
        });
    }
}
