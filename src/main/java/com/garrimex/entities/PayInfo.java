/*
 * A mutable line: goods and guige ids, name and price as strings, with num and postion as ints
 * that start at 0. Every field has a getter and a setter.
 */
package com.garrimex.entities;

public class PayInfo {
	private String goodsid;
	private String guigeid;
	private String name;
	/**
	 * price is text while num is an int, so a line total needs price parsed first, e.g. "2.50"
	 * times 3 gives 7.5.
	 */
	private String price;
	private int num;
	private int postion;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGuigeid() {
		return guigeid;
	}

	public void setGuigeid(String guigeid) {
		this.guigeid = guigeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
}
