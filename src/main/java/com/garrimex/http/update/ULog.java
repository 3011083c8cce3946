package com.garrimex.http.update;

/** The update answer: where the new APK is. */
public class ULog {
	/**
	 * Null when the answer carried no downURL.
	 */
	private String downURL;

	public String getDownURL() {
		return downURL;
	}
}
