/*
 * Integer status codes: SUCCESS is 1, FAILURE 0 and NET_ERROR 5, all derived from SUCCESS.
 */
package com.garrimex.http;

public class JLCode {
	
	public static final int SUCCESS = 1;

	public static final int FAILURE = SUCCESS - 1;
	
	public static final int NET_ERROR = SUCCESS + SUCCESS + SUCCESS + SUCCESS +SUCCESS;

}
