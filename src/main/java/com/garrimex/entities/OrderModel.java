/*
 * An order summary: shop fields, status, total price, order time and delivery fields as strings.
 * It holds goods twice, as the goodslists string and as goodsdetaillists, a list of the nested
 * Goods with just a name and a count.
 */
package com.garrimex.entities;

import java.util.List;

public class OrderModel {
	private String id;
	private String shopid;
	private String shopname;
	private String shoplogo;
	/**
	 * status is a string, so any check compares its text.
	 */
	private String status;
	private String totalprice;
	private String ordertime;
	private String dno;
	private String deliverinfo;
	private String dilivername;
	private String goodslists;
	private List<Goods> goodsdetaillists;

	public String getId() {
		return id;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getDno() {
		return dno;
	}

	public String getDeliverinfo() {
		return deliverinfo;
	}

	public String getDilivername() {
		return dilivername;
	}

	public String getGoodslists() {
		return goodslists;
	}

	public List<Goods> getGoodsdetaillists() {
		return goodsdetaillists;
	}

	/**
	 * A type distinct from OrderDetail.Goods despite the same simple name; qualify it with its
	 * outer class where both are used.
	 */
	public static class Goods {
		private String goodsname;
		private String goodscount;

		public String getGoodsname() {
			return goodsname;
		}

		public String getGoodscount() {
			return goodscount;
		}
	}
}
