/*
 * Serializable element of GoodsLists.multidetail: id, specification, price, issellout, sellcount
 * and count, all strings with getters only.
 */
package com.garrimex.entities;

import java.io.Serializable;

public class SizeModel implements Serializable {
	private String id;
	private String specification;
	private String price;
	/**
	 * issellout is text, not a boolean, so any check compares its text.
	 */
	private String issellout;
	private String sellcount;
	private String count;

	public String getId() {
		return id;
	}

	public String getSpecification() {
		return specification;
	}

	public String getPrice() {
		return price;
	}

	public String getIssellout() {
		return issellout;
	}

	public String getSellcount() {
		return sellcount;
	}

	public String getCount() {
		return count;
	}
}
