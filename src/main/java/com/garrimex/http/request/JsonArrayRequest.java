/*
 * Sends a GET or POST through HttpApi and parses the string reply into a JsonArrayResponse whose
 * element type comes from the subclass's getType(). The listener gets success only when the parsed
 * status equals JLCode.SUCCESS. Any other status shows the server msg as a toast and skips the
 * listener. No network, a transport failure or unparseable JSON go to listener.error. The listener
 * may be null, and each call site checks it first.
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
import com.garrimex.http.response.JsonArrayResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.NetStateUtils;
import com.garrimex.utils.ToastUtils;

import java.lang.reflect.Type;

public abstract class JsonArrayRequest<T> {
	private final static String TAG = JsonArrayRequest.class.getSimpleName();

	private Listener<JsonArrayResponse<T>> mListener;

	public JsonArrayRequest(Listener<JsonArrayResponse<T>> listener) {
		this.mListener = listener;
	}

	/**
	 * Any method other than POST, including null, falls back to GET.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params) {
		if (HttpRequest.HttpMethod.POST.equals(method)) {
			post(url, params);
		} else {
			get(url, params);
		}
	}

	public void post(String url, RequestParams params) {
		// Offline, the listener gets error 5 and nothing is sent.
		if (!isNetConnected()) {
			return;
		}
		HttpApi.httpPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null body is dropped without any callback to the listener.
				String result = responseInfo.result;
				LogUtils.i(TAG, result);
				if (result != null) {
					JsonArrayResponse<T> mJsonArrayResponse = parse(result);
					// null here means parse has already reported JLCode.FAILURE, so nothing more
					// is done.
					if (mJsonArrayResponse != null) {
						if (JLCode.SUCCESS == mJsonArrayResponse.status) {
							if (mListener != null) {
								mListener.success(mJsonArrayResponse);
							}
						} else {
							// A reply that parsed but carries another status never reaches the
							// listener; the user only sees msg.
							ToastUtils.showToast(MainApp.getContext(),
									mJsonArrayResponse.msg);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's error and msg are not passed on; every transport failure reports
				// the same fixed message.
				responseError();
			}
		});
	}

	/**
	 * json值是array
	 *
	 * @param url
	 * @param params
	 */
	public void get(String url, RequestParams params) {
		// Same offline check and reply handling as post; only the HttpApi call differs.
		if (!isNetConnected()) {
			return;
		}
		HttpApi.httpGet(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i(TAG, result);
				if (result != null) {
					JsonArrayResponse<T> mJsonArrayResponse = parse(result);
					if (mJsonArrayResponse != null) {
						if (JLCode.SUCCESS == mJsonArrayResponse.status) {
							if (mListener != null) {
								mListener.success(mJsonArrayResponse);
							}
						} else {
							ToastUtils.showToast(MainApp.getContext(),
									mJsonArrayResponse.msg);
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
	 * Shows the no-network toast and sends JLCode.NET_ERROR before returning false, so callers
	 * just return.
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
	private JsonArrayResponse<T> parse(String result) {
		try {
			// The full reply is parsed as getType(), so that type must describe the whole
			// envelope, not just T.
			return new GsonBuilder().create().fromJson(result, getType());
		} catch (JsonParseException e) {
			responseError();
			return null;
		}
	}

	/**
	 * Both overloads report JLCode.FAILURE; this one supplies the fixed default message.
	 */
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
	 * Subclasses usually return an anonymous TypeToken of the envelope, as UpdateAgent does for
	 * JsonRequest.
	 */
	public abstract Type getType();
}
