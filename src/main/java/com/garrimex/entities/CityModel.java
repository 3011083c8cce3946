/*
 * Serializable wrapper around a list of CityLIst entries with a plain getter and setter; the list
 * is null until set.
 */
package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {

	private static final long serialVersionUID = 2430340668226013693L;

	List<CityLIst> list;

	public List<CityLIst> getList() {
		return list;
	}

	public void setList(List<CityLIst> list) {
		this.list = list;
	}
	
	
}
