/*
 * Three ids, orderid, orderno and userid, as strings exposed through getters only.
 */
package com.garrimex.entities;

public class OrderOk {
	private String orderid;
	private String orderno;
	private String userid;

	public String getOrderid() {
		return orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getUserid() {
		return userid;
	}
}
