// Plain stand-in for AMap's AMapException: an error code (0 = none).
package com.amap.api.services.core;

public class AMapException extends Exception {
	private final int code;

	public AMapException(int code) {
		super("AMap error " + code);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
