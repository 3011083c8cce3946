/*
 * Carries a rebateNo and rebateMoney pair as strings, each null until set through its setter.
 */
package com.garrimex.entities;

public class FlSussace {
	private String rebateNo;
	private String rebateMoney;

	public String getRebateNo() {
		return rebateNo;
	}

	public String getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateNo(String rebateNo) {
		this.rebateNo = rebateNo;
	}

	public void setRebateMoney(String rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

}
