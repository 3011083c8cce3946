package com.garrimex.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.garrimex.utils.NetStateUtils;
import com.garrimex.utils.ToastUtils;

/**
 * http请求数据
 * 
 */
public class HttpApi {
	private final static int CACHE_TIME = 20 * 1000;
	private static final int CONNTIMEOUT = 15 * 1000;
	/**
	 * One shared client serves all requests and is built with the 15-second timeout.
	 */
	private static HttpUtils http = new HttpUtils(CONNTIMEOUT);

	/**
	 * 实例化数据携带对象
	 * 
	 */
	public static RequestParams crateParams() {
		return new RequestParams();
	}

	public static void setCache() {
		http.configCurrentHttpCacheExpiry(CACHE_TIME);
	}

	/**
	 * 发送Get请求
	 * 
	 * @param url
	 *            请求地址
	 * @param callBack
	 *            回调结果监听
	 */
	public static void httpGet(String url, RequestCallBack<String> callBack) {
		http(HttpMethod.GET, url, null, callBack);
	}

	/**
	 * 发送Get请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数数据
	 * @param callBack
	 *            回调结果监听
	 */
	public static void httpGet(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		http(HttpMethod.GET, url, params, callBack);
	}

	/**
	 * 发送Post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数数据
	 * @param callBack
	 *            回调结果监听
	 */
	public static void httpPost(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		http(HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 发送请求，无网络时提示
	 * 
	 * @param method
	 *            请求类型
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数数据
	 * @param callBack
	 *            回调结果监听
	 */
	private static void http(HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		// The 20-second cache expiry is set again before every request, so it applies whether or
		// not setCache was called.
		http.configCurrentHttpCacheExpiry(CACHE_TIME);
		// 是否打印LOG
		LogUtils.allowD = true;
		if (params != null) {
			if (params.getQueryStringParams() != null) {
				LogUtils.d(url + params.getQueryStringParams().toString());
			}
			params.getEntity();
		} else {
			// A null params is replaced by an empty one before sending.
			params = new RequestParams();
		}
		// Without a network, only a toast is shown and the request is never sent. Neither
		// onSuccess nor onFailure of callBack runs, so callers waiting on a callback get none.
		if (NetStateUtils.isNetConnected())
			http.send(method, url, params, callBack);
		else
			ToastUtils.showNoNetworkToast();
	}

}
