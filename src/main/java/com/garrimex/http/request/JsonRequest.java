/*
 * Sends and parses requests like JsonArrayRequest, but the reply's data is a single T parsed as a
 * JsonResponse. post and get treat a non-success status differently. post sends it to the listener
 * as JLCode.FAILURE with the server msg. get only shows that msg as a toast and leaves the
 * listener uncalled.
 */
package com.garrimex.http.request;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrimex.app.MainApp;
import com.garrimex.http.HttpApi;
import com.garrimex.http.JLCode;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.NetStateUtils;
import com.garrimex.utils.ToastUtils;

import java.lang.reflect.Type;

public abstract class JsonRequest<T> {
	private final static String TAG = JsonRequest.class.getSimpleName();

	private Listener<JsonResponse<T>> mListener;

	public JsonRequest(Listener<JsonResponse<T>> listener) {
		this.mListener = listener;
	}

	/**
	 * Non-POST methods, null included, go through get.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params) {
		if (HttpRequest.HttpMethod.POST.equals(method)) {
			post(url, params);
		} else {
			get(url, params);
		}
	}

	public void post(String url, RequestParams params) {
		if (!isNetConnected()) {
			return;
		}
		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i(TAG, result);
				// Null bodies are ignored without notifying the listener.
				if (result != null) {
					JsonResponse<T> mJsonResponse = parse(result);
					// null means parse has already sent the failure to the listener.
					if (mJsonResponse != null) {
						if (JLCode.SUCCESS == mJsonResponse.status) {
							if (mListener != null) {
								mListener.success(mJsonResponse);
							}
						} else {
							// Unlike get, the caller learns of a rejected status through
							// listener.error.
							responseError(mJsonResponse.msg);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Connection failures always report the fixed default message, ignoring the
				// library's msg.
				responseError();
			}
		});
	}

	public void get(String url, RequestParams params) {
		if (!isNetConnected()) {
			return;
		}
		HttpApi.httpGet(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i(TAG, result);
				if (result != null) {
					JsonResponse<T> mJsonResponse = parse(result);
					if (mJsonResponse != null) {
						if (JLCode.SUCCESS == mJsonResponse.status) {
							if (mListener != null) {
								mListener.success(mJsonResponse);
							}
						} else {
							// Here a rejected status only produces a toast; the listener hears
							// nothing.
							ToastUtils.showToast(MainApp.getContext(),
									mJsonResponse.msg);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				responseError();
			}
		});
	}

	/**
	 * With no network: toast, then JLCode.NET_ERROR to the listener, then false so post and get
	 * return before sending.
	 */
	private boolean isNetConnected() {
		if (!NetStateUtils.isNetConnected()) {
			ToastUtils.showNoNetworkToast();
			if (mListener != null) {
				mListener.error(JLCode.NET_ERROR, "网络未连接");
			}
			return false;
		}
		return true;
	}

	/** The reply, or null when it is not JSON of getType(): that is reported as a failed request. */
	private JsonResponse<T> parse(String result) {
		try {
			// A new Gson is built per call; getType() must name the JsonResponse envelope, not T
			// alone.
			return new GsonBuilder().create().fromJson(result, getType());
		} catch (JsonParseException e) {
			responseError();
			return null;
		}
	}

	private void responseError() {
		if (mListener != null) {
			responseError("数据请求失败");
		}
	}

	private void responseError(String msg) {
		if (mListener != null) {
			mListener.error(JLCode.FAILURE, msg);
		}
	}

	/**
	 * Subclasses supply the envelope type, e.g. a TypeToken of JsonResponse of their data class.
	 */
	public abstract Type getType();
}
