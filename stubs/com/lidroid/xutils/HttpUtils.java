// Working replacement of xUtils' HttpUtils: real HTTP through HttpURLConnection on a small thread pool, answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "http");
		t.setDaemon(true);
		return t;
	});
	/** Requests sent whose answer is not yet posted to the main thread, for tests that let no answer outlive them. */
	public static final AtomicInteger IN_FLIGHT = new AtomicInteger();
	private final int timeout;

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	/** Only GET answers would be cached; nothing is kept here. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/**
	 * Returns nothing, whereas xUtils' send returns an HttpHandler that can cancel the request,
	 * and the callback here gets only onSuccess or onFailure, never xUtils' onStart or onLoading.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		IN_FLIGHT.incrementAndGet();
		POOL.execute(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method.name());
				if (method == HttpMethod.POST) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", params.getContentType());
					try (OutputStream out = c.getOutputStream()) {
						params.writeTo(out);
					}
				}
				int code = c.getResponseCode();
				if (code >= 300) {
					final String msg = code + " " + c.getResponseMessage();
					c.disconnect();
					main.post(() -> callBack.onFailure(new HttpException(msg, null), msg));
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = c.getInputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
				}
				final ResponseInfo<String> info = new ResponseInfo<String>(body.toString("UTF-8"));
				main.post(() -> callBack.onSuccess(info));
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
			} finally {
				IN_FLIGHT.decrementAndGet();
			}
		});
	}
}
