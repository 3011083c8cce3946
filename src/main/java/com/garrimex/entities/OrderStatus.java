/*
 * Mutable data holder for one order's tracking state: identifiers, shop and deliverer details, a
 * status code and the times of each order stage, all stored as strings with no validation or
 * conversion.
 */
package com.garrimex.entities;

/**
 * 订单状态为30,40,50,90更新时间里放到你对应你自己的状态的时间即可；如是50订单成功状态；更新时间绿色字体部分；如时间为空，下面状态栏为灰色；50状态对应的是配送员信息；
 * 1.orderid 订单编号 2.shopid 商家编号 3.shopname 商家商家 4.phone 商家电话 5.status订单状态
 * 30接单，40外卖出发，50订单成功，90取消订单 6. buytime待付款 7.canceltime 自动取消时间。
 * 8.tradesuccesstime 支付成功时间 9. confirmtime 下单时间 10.readytime 商家接单 11.
 * startdilivertime 开始配送 12.isplatformdeliver 是否是平台配送 5是平台配送 其他是商家配送
 * 13.belongdiliverid 配送员编号 14. reachtime 送达时间。 15.dilivername 配送员姓名
 * 16.diliverphone 配送员电话
 */
public class OrderStatus {
	/**
	 * Every field starts null and stays so until its setter runs.
	 */
	private String orderid;
	private String shopid;
	private String shopname;
	private String phone;
	/**
	 * The status code is text, so compare with string equality such as "50".equals(status); a
	 * numeric comparison needs parsing first.
	 */
	private String status;
	/**
	 * Stage times below are unparsed strings; this class neither orders nor formats them, and it
	 * does not check one against another.
	 */
	private String buytime;
	private String canceltime;
	private String tradesuccesstime;
	private String confirmtime;
	private String readytime;
	private String startdilivertime;
	/**
	 * Delivery mode flag kept as text; nothing here ties it to the deliverer fields below, which
	 * may be set or null independently.
	 */
	private String isplatformdeliver;
	private String belongdiliverid;
	private String reachtime;
	private String dilivername;
	private String diliverphone;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Stores any string, including codes outside those listed above, without checks.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getCanceltime() {
		return canceltime;
	}

	public void setCanceltime(String canceltime) {
		this.canceltime = canceltime;
	}

	public String getTradesuccesstime() {
		return tradesuccesstime;
	}

	public void setTradesuccesstime(String tradesuccesstime) {
		this.tradesuccesstime = tradesuccesstime;
	}

	public String getConfirmtime() {
		return confirmtime;
	}

	public void setConfirmtime(String confirmtime) {
		this.confirmtime = confirmtime;
	}

	public String getReadytime() {
		return readytime;
	}

	public void setReadytime(String readytime) {
		this.readytime = readytime;
	}

	public String getStartdilivertime() {
		return startdilivertime;
	}

	public void setStartdilivertime(String startdilivertime) {
		this.startdilivertime = startdilivertime;
	}

	public String getIsplatformdeliver() {
		return isplatformdeliver;
	}

	/**
	 * Accepts any string; deciding between platform and shop delivery from it is up to the caller.
	 */
	public void setIsplatformdeliver(String isplatformdeliver) {
		this.isplatformdeliver = isplatformdeliver;
	}

	public String getBelongdiliverid() {
		return belongdiliverid;
	}

	public void setBelongdiliverid(String belongdiliverid) {
		this.belongdiliverid = belongdiliverid;
	}

	public String getReachtime() {
		return reachtime;
	}

	/**
	 * Stores the delivered time as given; nothing updates status alongside it.
	 */
	public void setReachtime(String reachtime) {
		this.reachtime = reachtime;
	}

	public String getDilivername() {
		return dilivername;
	}

	public void setDilivername(String dilivername) {
		this.dilivername = dilivername;
	}

	public String getDiliverphone() {
		return diliverphone;
	}

	/**
	 * Plain assignment; the phone text is not validated or normalized.
	 */
	public void setDiliverphone(String diliverphone) {
		this.diliverphone = diliverphone;
	}

}
