/*
 * Data holder for one record with id, nickname, shop name, consume and rebate amounts, consume
 * time and an isuse flag, all kept as strings; each field is null until its setter runs.
 */
package com.garrimex.entities;

public class FlModel {
	private String id;
	private String nickname;
	private String shopname;
	/**
	 * Amounts are text, so callers must parse them before any arithmetic; an unparseable value is
	 * not detected here.
	 */
	private String consumemoney;
	private String rebatemoney;
	private String consumetime;
	private String isuse;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getShopname() {
		return shopname;
	}

	public String getConsumemoney() {
		return consumemoney;
	}

	public String getRebatemoney() {
		return rebatemoney;
	}

	public String getConsumetime() {
		return consumetime;
	}

	public String getIsuse() {
		return isuse;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setConsumemoney(String consumemoney) {
		this.consumemoney = consumemoney;
	}

	public void setRebatemoney(String rebatemoney) {
		this.rebatemoney = rebatemoney;
	}

	public void setConsumetime(String consumetime) {
		this.consumetime = consumetime;
	}

	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}

	
	
	
	
	
	
	
}
