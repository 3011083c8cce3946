/*
 * Serializable element of CityLIst.lists with id, cityname and child_nums strings, each with a
 * getter and a setter, so it serializes along with its parent.
 */
package com.garrimex.entities;

import java.io.Serializable;

public class xianList implements Serializable {
	private String id;
	private String cityname;
	private String child_nums;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getChild_nums() {
		return child_nums;
	}

	public void setChild_nums(String child_nums) {
		this.child_nums = child_nums;
	}
}
