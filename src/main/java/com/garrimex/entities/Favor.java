/*
 * A key and value string pair, read through getters only.
 */
package com.garrimex.entities;

public class Favor {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
