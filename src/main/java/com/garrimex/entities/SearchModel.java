/*
 * A name and num string pair, read through getters only.
 */
package com.garrimex.entities;

public class SearchModel {
	private String name;
	private String num;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
