/*
 * An id, name and nums, plus lists, a list of ShopInfo entries exposed through a getter.
 */
package com.garrimex.entities;

import java.util.List;

public class ShopType {
	private String id;
	private String name;
	private String nums;
	private List<ShopInfo> lists;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNums() {
		return nums;
	}

	public List<ShopInfo> getLists() {
		return lists;
	}
}
