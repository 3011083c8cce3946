package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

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

	public static class CouPons implements Serializable {
		private String id;
		private String consumecode;
		private String price;
		private String status;
		/** Passed on to the refund screen's TgjDetail. */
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
	}
}
