/*
 * Gson-filled single-object reply; status is checked against JLCode.SUCCESS.
 */
package com.garrimex.http.response;

public class JsonResponse<T> {
	public int status;
	public String msg;
	public T data;
}
