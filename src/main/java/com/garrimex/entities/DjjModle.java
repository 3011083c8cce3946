/*
 * Seven string fields read through getters only, so values such as minmoney and price stay text
 * and must be parsed before any arithmetic.
 */
package com.garrimex.entities;

public class DjjModle {
	private String id;
	private String name;
	/**
	 * isused is a string, not a boolean, so any check compares its text.
	 */
	private String isused;
	private String minmoney;
	private String price;
	private String shopname;
	private String validate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsused() {
		return isused;
	}

	public String getMinmoney() {
		return minmoney;
	}

	public String getPrice() {
		return price;
	}

	public String getShopname() {
		return shopname;
	}

	public String getValidate() {
		return validate;
	}
}
