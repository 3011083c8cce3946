/*
 * Holds one saved delivery address as plain string fields: id, address, contact name, phone and
 * default flag.
 */
package com.garrimex.entities;

public class AddressList {
	private String id;
	private String address;
	private String contactname;
	private String phone;
	private String defaultflag;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getContactname() {
		return contactname;
	}

	public String getPhone() {
		return phone;
	}

	public String getDefaultflag() {
		return defaultflag;
	}
}
