package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so coupon entries must be too. CouPons gets that from TgjDetail.CouPon.
 */
public class QgjModel implements Serializable {
	private String orderid;
	private String shopid;
	private String shopname;
	private String name;
	private List<CouPons> coupon;

	public String getOrderid() {
		return orderid;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getName() {
		return name;
	}

	public List<CouPons> getCoupon() {
		return coupon;
	}

	/** A voucher of the purchase: the same fields as the refund screen's TgjDetail.CouPon. */
	public static class CouPons extends TgjDetail.CouPon {
	}
}
