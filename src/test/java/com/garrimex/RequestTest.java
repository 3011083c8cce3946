/*
 * Points both request types at an HTML page instead of a JSON endpoint: a POST expecting a JSON
 * object and a GET expecting a JSON array. Each has an anonymous listener that records its outcome
 * as a string. The test waits until both have called back, sorts the strings so the arrival order
 * does not matter, and expects both to have ended in error with status 0 and the same failure
 * message.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;

import com.garrimex.http.BaseURL;
import com.garrimex.http.request.JsonArrayRequest;
import com.garrimex.http.request.JsonRequest;
import com.garrimex.http.response.JsonArrayResponse;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests every screen sends through: a reply that is not JSON reaches the listener as a failure. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void aPageInsteadOfJsonIsReportedAsAFailedRequest() {
		AppEnv.server();
		List<String> got = new ArrayList<String>();
		String page = BaseURL.BASE_URL + "activity/1.html";
		new JsonRequest<Object>(new Listener<JsonResponse<Object>>() {
			public void success(JsonResponse<Object> result) {
				got.add("object success");
			}

			public void error(int status, String msg) {
				got.add("object " + status + " " + msg);
			}
		}) {
			// The TypeToken subclass keeps the full generic type, which erasure would otherwise
			// lose, and hands it to the request for parsing.
			public Type getType() {
				return new TypeToken<JsonResponse<Object>>() {}.getType();
			}
		}.post(page, new RequestParams());
		new JsonArrayRequest<Object>(new Listener<JsonArrayResponse<Object>>() {
			public void success(JsonArrayResponse<Object> result) {
				got.add("list success");
			}

			public void error(int status, String msg) {
				got.add("list " + status + " " + msg);
			}
		}) {
			public Type getType() {
				return new TypeToken<JsonArrayResponse<Object>>() {}.getType();
			}
		}.get(page, new RequestParams());
		AppEnv.waitFor(() -> got.size() == 2);
		// A null comparator sorts by natural string order, which puts the "list" entry before the
		// "object" entry.
		got.sort(null);
		assertEquals("[list 0 数据请求失败, object 0 数据请求失败]", got.toString());
	}
}
