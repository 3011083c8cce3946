/*
 * One order with its ids, buyer details, pay type and total price as strings, plus a list of Goods
 * lines. Goods is a nested type separate from OrderModel.Goods and adds goodsid, goodscost and
 * guigeid.
 */
package com.garrimex.entities;

import java.util.List;

public class OrderDetail {
	private String orderid;
	private String orderno;
	private String shopid;
	private String shopname;
	private String buytime;
	private String buyerphone;
	private String buyeraddress;
	private String content;
	private String paytype;
	private String totalprice;
	/**
	 * Never initialized here, so it is null unless set from outside; check before iterating.
	 */
	private List<Goods> goods;

	public String getOrderid() {
		return orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getBuytime() {
		return buytime;
	}

	public String getBuyerphone() {
		return buyerphone;
	}

	public String getBuyeraddress() {
		return buyeraddress;
	}

	public String getContent() {
		return content;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public static class Goods {
		private String goodsid;
		private String goodsname;
		/**
		 * goodscount and goodscost are text; parse both before multiplying, e.g. "2" and "3.5"
		 * give 7.0.
		 */
		private String goodscount;
		private String goodscost;
		private String guigeid;

		public String getGoodsid() {
			return goodsid;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public String getGoodscount() {
			return goodscount;
		}

		public String getGoodscost() {
			return goodscost;
		}

		public String getGuigeid() {
			return guigeid;
		}
	}
}
