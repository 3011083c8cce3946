// Working replacement of xUtils' HttpRequest, for its HttpMethod names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils' HttpMethod also has others such as PUT and DELETE.
		 */
		GET, POST
	}
}
