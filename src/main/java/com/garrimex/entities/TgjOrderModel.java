/*
 * Holds a single userid string, read through its getter.
 */
package com.garrimex.entities;

public class TgjOrderModel {
	private String userid;

	public String getUserid() {
		return userid;
	}
}
