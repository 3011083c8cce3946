/*
 * Address record with contact name, address, phone, num and shopnum strings, each behind getters
 * and setters.
 */
package com.garrimex.entities;

/**
 * 用户收货地址
 * 
 */
public class InfoAderss {

	String contactname;
	String address; // 收货地址
	String phone; // 电话
	String num;
	String shopnum;

	
	public String getShopnum() {
		return shopnum;
	}

	public void setShopnum(String shopnum) {
		this.shopnum = shopnum;
	}
	public String getContactname() {
		return contactname;
	}
	public String getAddress() {
		return address;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}

	/**
	 * Alias of getAddress: both read the same field, so they always agree.
	 */
	public String getAdress() {
		return address;
	}

	public String getNum() {
		return num;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Alias of setAddress; a call through either name overwrites the value read by both getters.
	 */
	public void setAdress(String adress) {
		this.address = adress;
	}

	public void setNum(String num) {
		this.num = num;
	}

	
}
