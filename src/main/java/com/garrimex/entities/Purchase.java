/*
 * Data holder for a timed purchase event: current, begin and end times as strings, an int status,
 * an isremind flag and a list of purchaseLists items, each describing one offered goods entry with
 * prices, counts and sell-out data.
 */
package com.garrimex.entities;

import java.util.List;

public class Purchase {
	private String currenttime;
	private String begintime;
	private String endtime;
	/**
	 * The only numeric field; it defaults to 0 when never set, while every string field defaults
	 * to null.
	 */
	private int status;
	private String isremind;
	/**
	 * Package-private and null until setPurchaselists runs; the setter stores the caller's list
	 * reference, so later changes to that list show through the getter.
	 */
	List<purchaseLists> purchaselists;

	public String getIsremind() {
		return isremind;
	}

	public void setIsremind(String isremind) {
		this.isremind = isremind;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public List<purchaseLists> getPurchaselists() {
		return purchaselists;
	}

	public void setPurchaselists(List<purchaseLists> purchaselists) {
		this.purchaselists = purchaselists;
	}

	/**
	 * Non-static inner class: each item needs an enclosing Purchase, so outside code creates one
	 * as purchase.new purchaseLists().
	 */
	public class purchaseLists {
		private String id;
		private String goodsid;
		private String shopid;
		private String shopname;
		/**
		 * Both prices are text; compare or subtract them only after parsing.
		 */
		private String purchaseprice;
		private String groupprice;
		private String img;
		private String name;
		/**
		 * Count fields are strings too; a difference such as allcount "100" minus salednum "30"
		 * needs both values parsed to yield 70.
		 */
		private String allcount;
		private String salednum;
		private String attentionnum;
		/**
		 * The sell-out flag and its time are independent strings; nothing keeps them consistent.
		 */
		private String issellout;
		private String sellouttime;
		private String usedtime;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUsedtime() {
			return usedtime;
		}

		public void setUsedtime(String usedtime) {
			this.usedtime = usedtime;
		}

		public String getAllcount() {
			return allcount;
		}

		public void setAllcount(String allcount) {
			this.allcount = allcount;
		}

		public String getSalednum() {
			return salednum;
		}

		public void setSalednum(String salednum) {
			this.salednum = salednum;
		}

		public String getAttentionnum() {
			return attentionnum;
		}

		public void setAttentionnum(String attentionnum) {
			this.attentionnum = attentionnum;
		}

		public String getIssellout() {
			return issellout;
		}

		public void setIssellout(String issellout) {
			this.issellout = issellout;
		}

		public String getSellouttime() {
			return sellouttime;
		}

		public void setSellouttime(String sellouttime) {
			this.sellouttime = sellouttime;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public String getShopid() {
			return shopid;
		}

		public void setShopid(String shopid) {
			this.shopid = shopid;
		}

		public String getShopname() {
			return shopname;
		}

		public void setShopname(String shopname) {
			this.shopname = shopname;
		}

		public String getPurchaseprice() {
			return purchaseprice;
		}

		public void setPurchaseprice(String purchaseprice) {
			this.purchaseprice = purchaseprice;
		}

		public String getGroupprice() {
			return groupprice;
		}

		public void setGroupprice(String groupprice) {
			this.groupprice = groupprice;
		}

		public String getImg() {
			return img;
		}

		/**
		 * Stores the image string as given, without checks.
		 */
		public void setImg(String img) {
			this.img = img;
		}

	}

}
