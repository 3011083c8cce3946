// Working replacement of xUtils' HttpException: a failed request (no answer or an HTTP error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
