/*
 * Gson-filled list reply; status is checked against JLCode.SUCCESS.
 */
package com.garrimex.http.response;

import java.util.List;

public class JsonArrayResponse<T> {
	public int status;
	public String msg;
	public List<T> data;
}
