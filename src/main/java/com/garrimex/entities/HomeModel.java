/*
 * Groups banner and middleadv lists of Banner, a hotshop list of ShopS and one Purchase.
 * setHotshop is the only setter and replaces the whole list reference.
 */
package com.garrimex.entities;

import java.util.List;

public class HomeModel {
	private List<Banner> banner;
	private List<Banner> middleadv;
	private List<ShopS> hotshop;
	private Purchase purchase;

	public List<Banner> getBanner() {
		return banner;
	}

	public List<Banner> getMiddleadv() {
		return middleadv;
	}

	public List<ShopS> getHotshop() {
		return hotshop;
	}

	public void setHotshop(List<ShopS> hotshop) {
		this.hotshop = hotshop;
	}

	public Purchase getPurchase() {
		return purchase;
	}
}
