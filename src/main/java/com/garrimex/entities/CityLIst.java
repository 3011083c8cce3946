/*
 * A Serializable record with id, cityname, nums and a list of xianList entries, which are
 * Serializable too, so the whole object graph can be serialized.
 */
package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

public class CityLIst implements Serializable {
	private String id;
	private String cityname;
	private String nums;
	private List<xianList> lists;

	public String getId() {
		return id;
	}

	public String getCityname() {
		return cityname;
	}

	public String getNums() {
		return nums;
	}

	public List<xianList> getLists() {
		return lists;
	}
}
