/*
 * Mutable id, name and child_nums strings with getters and setters; it is the element type of
 * ShopType's lists.
 */
package com.garrimex.entities;

public class ShopInfo {
	private String id;
	private String name;
	private String child_nums;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChild_nums() {
		return child_nums;
	}

	public void setChild_nums(String child_nums) {
		this.child_nums = child_nums;
	}
}
