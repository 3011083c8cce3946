/*
 * Carries one user's profile as plain text fields behind getter/setter pairs, with no parsing or
 * checks, so counts, money and flags come back exactly as the strings they were set to. It
 * implements Serializable with a fixed serialVersionUID, so a serialized copy can still be read
 * after compatible field changes. In the shown code an instance is parsed from a JSON array, then
 * written to DBManger and a cache, and its fields are then copied into the profile screen.
 */
package com.garrimex.entities;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Keeping this at 1L makes Java serialization treat old and new layouts of the class as the
	 * same version: fields added later read back as null, and fields no longer declared are
	 * ignored.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String face;
	private String sex;
	private String birthday;
	private String phone;
	private String money;
	private String ispush;
	private String address;
	private String nickname;
	private String isthreelogin;
	private String isremind;
	private String sharecode;
	private String receiveaddress;
	private String contactname;
	private String purchasenum;
	/**
	 * Counts are held as text; the profile screen hides the matching badge only when the value is
	 * exactly "0".
	 */
	private String noreadmessagenum;
	private String nogetrebatenum;
	private String businessphone;
	private String collectnum;
    private  String receivephone;
	
	public String getReceivephone() {
		return receivephone;
	}
	public void setReceivephone(String receivephone) {
		this.receivephone = receivephone;
	}
	public String getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(String collectnum) {
		this.collectnum = collectnum;
	}
	public String getIsremind() {
		return isremind;
	}
	public String getSharecode() {
		return sharecode;
	}
	public String getReceiveaddress() {
		return receiveaddress;
	}
	public String getContactname() {
		return contactname;
	}
	public String getPurchasenum() {
		return purchasenum;
	}
	public String getNoreadmessagenum() {
		return noreadmessagenum;
	}
	public String getNogetrebatenum() {
		return nogetrebatenum;
	}
	public String getBusinessphone() {
		return businessphone;
	}
	public void setIsremind(String isremind) {
		this.isremind = isremind;
	}
	public void setSharecode(String sharecode) {
		this.sharecode = sharecode;
	}
	public void setReceiveaddress(String receiveaddress) {
		this.receiveaddress = receiveaddress;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}
	public void setNoreadmessagenum(String noreadmessagenum) {
		this.noreadmessagenum = noreadmessagenum;
	}
	public void setNogetrebatenum(String nogetrebatenum) {
		this.nogetrebatenum = nogetrebatenum;
	}
	public void setBusinessphone(String businessphone) {
		this.businessphone = businessphone;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIsthreelogin() {
		return isthreelogin;
	}
	public void setIsthreelogin(String isthreelogin) {
		this.isthreelogin = isthreelogin;
	}
	/**
	 * Static and returns the constant, so it works without an instance; static fields are not part
	 * of the serialized state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getIspush() {
		return ispush;
	}
	public void setIspush(String ispush) {
		this.ispush = ispush;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
