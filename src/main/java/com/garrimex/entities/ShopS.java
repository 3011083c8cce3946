/*
 * Mutable data holder for one shop: identity and contact details, position, pricing and delivery
 * terms, business and reservation status, distance values, gift and coupon settings, and a list of
 * Favor entries. Every field except that list is a string, and no method converts, validates or
 * links one field to another.
 */
package com.garrimex.entities;

import java.util.List;

/*
 * 商家信息
 * 
 * isdestine 1 可以预定。0 不可以 分类排序更新时间需要一个day,因为是商家是每天的时间，所以动态匹配
 * divdiliver=1：商家配送 2：平台配送 3：商家+平台配送
 * 
 * */
public class ShopS {
	/**
	 * Code fields such as isdestine and divdiliver are text, so test them with string equality
	 * like "1".equals(isdestine).
	 */
	private String isdestine;
	private String point;
	private String id;
	private String shopname;
	private String shoplogo; // 商家logo
	private String shopbacklogo; // 店铺背景
	private String phone;
	private String address;
	private String cx_info;
	private String closetime;
	private String allcount;
	/**
	 * Coordinates are strings, and no numeric form is kept, so parse both before any distance
	 * computation.
	 */
	private String lat;
	private String lng;
	/**
	 * Start price and delivery cost are text and must be parsed before any arithmetic.
	 */
	private String startprice;
	private String deliverycost;
	private String startdelivertime;
	private String shoptype;
	private String collectid;
	private String businessstatus;
	/**
	 * sortdistance and distance are separate fields; setting one leaves the other unchanged.
	 */
	private String sortdistance;
	private String distance;
	/**
	 * Null until setFavor runs, which callers must tell apart from an empty list.
	 */
	private List<Favor> favor;
	private String reachtime;
	private String divdiliver;
	private String firstorder;
	/**
	 * The coupon and gift settings below are independent strings; nothing here checks that
	 * giftname is set when sendgift is.
	 */
	private String minmoneysendcoupon;
	private String giftcondition;
	private String giftname;
	private String sendgift;
	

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

	public String getFirstorder() {
		return firstorder;
	}

	public void setFirstorder(String firstorder) {
		this.firstorder = firstorder;
	}

	public String getDivdiliver() {
		return divdiliver;
	}

	public void setDivdiliver(String divdiliver) {
		this.divdiliver = divdiliver;
	}

	public List<Favor> getFavor() {
		return favor;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getFavor.
	 */
	public void setFavor(List<Favor> favor) {
		this.favor = favor;
	}

	public String getBusinessstatus() {
		return businessstatus;
	}

	/**
	 * Any string is accepted as the business status; no code set is enforced here.
	 */
	public void setBusinessstatus(String businessstatus) {
		this.businessstatus = businessstatus;
	}

	public String getCollectid() {
		return collectid;
	}

	public void setCollectid(String collectid) {
		this.collectid = collectid;
	}

	public String getSortdistance() {
		return sortdistance;
	}

	/**
	 * Stores the value as given; distance is not recomputed or synchronized.
	 */
	public void setSortdistance(String sortdistance) {
		this.sortdistance = sortdistance;
	}

	public String getIsdestine() {
		return isdestine;
	}

	public void setIsdestine(String isdestine) {
		this.isdestine = isdestine;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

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

	public String getCx_info() {
		return cx_info;
	}

	public void setCx_info(String cx_info) {
		this.cx_info = cx_info;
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

	public String getLat() {
		return lat;
	}

	/**
	 * Setting lat alone leaves lng unchanged, so update both to move the shop.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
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

	public String getShoptype() {
		return shoptype;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getReachtime() {
		return reachtime;
	}

	/**
	 * Plain assignment, like the other setters; no format is enforced.
	 */
	public void setReachtime(String reachtime) {
		this.reachtime = reachtime;
	}
}
