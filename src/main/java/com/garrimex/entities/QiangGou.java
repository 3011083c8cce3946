/*
 * A shop with its address, distance, coordinates and phone, plus a list of the nested Goods
 * entries and a list of PjModel comments. All scalar values are strings and only getters exist, so
 * parsing and checks happen outside this class.
 */
package com.garrimex.entities;

import java.util.List;

public class QiangGou {
	private String shopid;
	private String shopname;
	private String address;
	private String distance;
	/**
	 * lat and lng are strings; both must be converted to numbers before they can form a map
	 * position.
	 */
	private String lat;
	private String lng;
	private String phone;
	private List<Goods> goods;
	private List<PjModel> comments;

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getPhone() {
		return phone;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public List<PjModel> getComments() {
		return comments;
	}

	/**
	 * Each entry carries groupprice and marketprice, perordermax, count and allsellcount, and its
	 * period split into separate startdate, enddate, starttime and endtime strings, so a full
	 * start moment needs a date and a time joined.
	 */
	public static class Goods {
		private String goodsid;
		private String name;
		private String img;
		private String groupprice;
		private String marketprice;
		private String perordermax;
		private String count;
		private String allsellcount;
		private String introduce;
		private String startdate;
		private String enddate;
		private String starttime;
		private String endtime;
		private String userule;

		public String getGoodsid() {
			return goodsid;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public String getGroupprice() {
			return groupprice;
		}

		public String getMarketprice() {
			return marketprice;
		}

		public String getPerordermax() {
			return perordermax;
		}

		public String getCount() {
			return count;
		}

		public String getAllsellcount() {
			return allsellcount;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getStartdate() {
			return startdate;
		}

		public String getEnddate() {
			return enddate;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getUserule() {
			return userule;
		}
	}
}
