/*
 * City record with four public string fields that can be read directly or through the getters and
 * setters.
 */
package com.garrimex.entities;

public class Citys {
	public String region_id;
	public String region_name;
	public String first_char;
	public String center_point;

	/**
	 * Sets all four fields in argument order; with no no-argument constructor, every instance is
	 * built with supplied values, nulls included.
	 */
	public Citys(String region_id, String region_name, String first_char,
			String center_point) {
		super();
		this.region_id = region_id;
		this.region_name = region_name;
		this.first_char = first_char;
		this.center_point = center_point;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getFirst_char() {
		return first_char;
	}

	public void setFirst_char(String first_char) {
		this.first_char = first_char;
	}

	public String getCenter_point() {
		return center_point;
	}

	public void setCenter_point(String center_point) {
		this.center_point = center_point;
	}
}
