/*
 * One goods entry: id, name, costs, counts and flags, all held as strings, plus multidetail, a
 * list of SizeModel entries. Only getters exist, so nothing here fills or checks the values.
 */
package com.garrimex.entities;

import java.util.List;

public class GoodsLists {
	private String id;
	private String name;
	private String cost;
	private String bagcost;
	private String img;
	private String introduce;
	private String issellout;
	private String monthcount;
	private String sellcount;
	private String unit;
	private String multispecification;
	/**
	 * Never initialized here, so it is null unless set from outside; check before iterating.
	 */
	private List<SizeModel> multidetail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCost() {
		return cost;
	}

	public String getBagcost() {
		return bagcost;
	}

	public String getImg() {
		return img;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIssellout() {
		return issellout;
	}

	public String getMonthcount() {
		return monthcount;
	}

	public String getSellcount() {
		return sellcount;
	}

	public String getUnit() {
		return unit;
	}

	public String getMultispecification() {
		return multispecification;
	}

	public List<SizeModel> getMultidetail() {
		return multidetail;
	}
}
