/*
 * Holds one shop-detail payload as two independent lists: groups of goods, each a Goods with an
 * id, a name and its own list of GoodsLists, and ShopInfo records made almost entirely of text
 * fields plus one Double and two lists. Nothing here computes or validates anything. Every setter
 * stores the reference it is given and every getter hands that same reference back, so a list
 * passed in stays shared with the caller, and every field is null until set. Goods and ShopInfo
 * are non-static inner classes, so building one in code needs an enclosing instance, as in
 * detail.new Goods().
 */
package com.garrimex.entities;

import java.util.List;

public class ShopsDetail {
	/**
	 * Declared without an access modifier, unlike shopinfo, so any class in com.garrimex.entities
	 * can read or replace it directly, bypassing the setter.
	 */
	List< Goods> goodstype;
	public List<Goods> getGoodstype() {
		return goodstype;
	}
	public void setGoodstype(List<Goods> goodstype) {
		this.goodstype = goodstype;
	}
	/**
	 * Nothing here ties entries of shopinfo to entries of goodstype; the two lists are set and
	 * read independently.
	 */
	private List<ShopInfo> shopinfo;

	
	public List<ShopInfo> getShopinfo() {
		return shopinfo;
	}
	public void setShopinfo(List<ShopInfo> shopinfo) {
		this.shopinfo = shopinfo;
	}
	/**
	 * Being an inner class, each Goods keeps a hidden reference to the ShopsDetail that created
	 * it, though it reads none of the outer fields.
	 */
	public class Goods
	{
		private  String id;
		private  String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Returns the stored list itself, or null if setGoodslists was never called; the field is
		 * declared below its accessors, which Java allows.
		 */
		public List<GoodsLists> getGoodslists() {
			return goodslists;
		}
		public void setGoodslists(List<GoodsLists> goodslists) {
			this.goodslists = goodslists;
		}
		private List<GoodsLists> goodslists;
	}
	/**
	 * Nearly every value is kept as text exactly as received, so callers parse numbers,
	 * coordinates and times themselves.
	 */
	public class ShopInfo
	{
		 private String id;
		 private String shopname;
		 private String shoplogo;
		 private String shopbacklogo;
		 private String point;
		 private  String phone;
		 private  String address;
		 private  String bigclass;
		 private  String smallclass;
		 private  String cx_info;
		 private  String notice_info;
		 private  String closetime;
		 private  String allcount;
		 private  String commentcount;


		 
		 private  String lat;
		 private  String lng;
		 private  String isdestine;
		 public String getOutService() {
			return outService;
		}
		public void setOutService(String outService) {
			this.outService = outService;
		}
		private  String outService;

	

		public String getSendgift() {
			return sendgift;
		}
		public void setSendgift(String sendgift) {
			this.sendgift = sendgift;
		}
		public String getGiftname() {
			return giftname;
		}
		public void setGiftname(String giftname) {
			this.giftname = giftname;
		}
		public String getGiftcondition() {
			return giftcondition;
		}
		public void setGiftcondition(String giftcondition) {
			this.giftcondition = giftcondition;
		}
		public String getMinmoneysendcoupon() {
			return minmoneysendcoupon;
		}
		public void setMinmoneysendcoupon(String minmoneysendcoupon) {
			this.minmoneysendcoupon = minmoneysendcoupon;
		}
		/**
		 * One of the few non-text fields: a list of strings, stored and returned by reference like
		 * the rest, so editing the returned list changes this record.
		 */
		public List<String> getPaymenttype() {
			return paymenttype;
		}
		public void setPaymenttype(List<String> paymenttype) {
			this.paymenttype = paymenttype;
		}
		public String getFirstorder() {
			return firstorder;
		}
		public void setFirstorder(String firstorder) {
			this.firstorder = firstorder;
		}
		private  String sendgift;
		private  String giftname;
		private  String giftcondition;
		private  String minmoneysendcoupon;
		private List< String > paymenttype;
		private  String firstorder;
		
		
		/**
		 * Stored by reference like paymenttype; null until set, and an empty list is kept as given
		 * rather than turned into null.
		 */
		public List<Favor> getFavor() {
			return favor;
		}
		public void setFavor(List<Favor> favor) {
			this.favor = favor;
		}
		private List<Favor> favor;
		
		
		
		
		/**
		 * Unlike the text fields this is a boxed Double; it is null until set, and unboxing that
		 * null into a primitive double throws NullPointerException.
		 */
		public Double getDivdiliver() {
			return divdiliver;
		}
		public void setDivdiliver(Double divdiliver) {
			this.divdiliver = divdiliver;
		}
		private  Double divdiliver;
		
		public String getCollection() {
			return collection;
		}
		public void setCollection(String collection) {
			this.collection = collection;
		}
		private String collection;
	
		
		
		
		public String getOpentime() {
			return opentime;
		}
		public void setOpentime(String opentime) {
			this.opentime = opentime;
		}
		
		
		
		
		private  String opentime;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getShopname() {
			return shopname;
		}
		public void setShopname(String shopname) {
			this.shopname = shopname;
		}
		public String getShoplogo() {
			return shoplogo;
		}
		public void setShoplogo(String shoplogo) {
			this.shoplogo = shoplogo;
		}
		
		public String getShopbacklogo() {
			return shopbacklogo;
		}
		public void setShopbacklogo(String shopbacklogo) {
			this.shopbacklogo = shopbacklogo;
		}
		public String getPoint() {
			return point;
		}
		public void setPoint(String point) {
			this.point = point;
		}
		
		
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getBigclass() {
			return bigclass;
		}
		public void setBigclass(String bigclass) {
			this.bigclass = bigclass;
		}
		public String getSmallclass() {
			return smallclass;
		}
		public void setSmallclass(String smallclass) {
			this.smallclass = smallclass;
		}
		
	
		
		
		
		public String getCx_info() {
			return cx_info;
		}
		public void setCx_info(String cx_info) {
			this.cx_info = cx_info;
		}
		public String getNotice_info() {
			return notice_info;
		}
		public void setNotice_info(String notice_info) {
			this.notice_info = notice_info;
		}
		
	
		
		

		public String getClosetime() {
			return closetime;
		}
		public void setClosetime(String closetime) {
			this.closetime = closetime;
		}
		public String getAllcount() {
			return allcount;
		}
		public void setAllcount(String allcount) {
			this.allcount = allcount;
		}
		public String getCommentcount() {
			return commentcount;
		}
		public void setCommentcount(String commentcount) {
			this.commentcount = commentcount;
		}
		
	
		
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getIsdestine() {
			return isdestine;
		}
		public void setIsdestine(String isdestine) {
			this.isdestine = isdestine;
		}
		
		
		
		
		
		
		
		
		public String getStartprice() {
			return startprice;
		}
		public void setStartprice(String startprice) {
			this.startprice = startprice;
		}
		public String getDeliverycost() {
			return deliverycost;
		}
		public void setDeliverycost(String deliverycost) {
			this.deliverycost = deliverycost;
		}
		public String getStartdelivertime() {
			return startdelivertime;
		}
		public void setStartdelivertime(String startdelivertime) {
			this.startdelivertime = startdelivertime;
		}
		/**
		 * These are strings rather than numbers, so comparing or summing them needs parsing first;
		 * compared as text, "12" sorts before "5" because '1' comes before '5'.
		 */
		private  String startprice;
		private  String deliverycost;
		private  String startdelivertime;
		
		
		
		
		
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getReachtime() {
			return reachtime;
		}
		public void setReachtime(String reachtime) {
			this.reachtime = reachtime;
		}
		public String getSortdistance() {
			return sortdistance;
		}
		public void setSortdistance(String sortdistance) {
			this.sortdistance = sortdistance;
		}
		/**
		 * distance and sortdistance are separate text fields; this class derives neither from the
		 * other, so each must be set on its own.
		 */
		private  String distance;
		private  String reachtime;
		private  String sortdistance;
		public String getShopcatalog() {
			return shopcatalog;
		}
		public void setShopcatalog(String shopcatalog) {
			this.shopcatalog = shopcatalog;
		}
		private String shopcatalog;

	   
		
		
		
		 
		 
	}
}
