/*
 * Request callback: success gets the parsed reply, error gets a JLCode status.
 */
package com.garrimex.http.response;

public interface Listener<T> {
	public void success(T result);

	public void error(int status, String msg);
}
