/*
 * Serializable record of an orderid, a shopid and a list of CouPon entries.
 */
package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

public class TgjDetail implements Serializable {
	private String orderid;
	private String shopid;
	private List<CouPon> coupon;

	public String getOrderid() {
		return orderid;
	}

	public String getShopid() {
		return shopid;
	}

	public List<CouPon> getCoupon() {
		return coupon;
	}

	/**
	 * Serializable as well, since serializing TgjDetail writes its coupon elements too;
	 * QgjModel.CouPons extends it and inherits all five fields.
	 */
	public static class CouPon implements Serializable {
		private String id;
		private String consumecode;
		private String price;
		private String status;
		private String goodsid;

		public String getId() {
			return id;
		}

		public String getConsumecode() {
			return consumecode;
		}

		public String getPrice() {
			return price;
		}

		public String getStatus() {
			return status;
		}

		public String getGoodsid() {
			return goodsid;
		}
	}
}
