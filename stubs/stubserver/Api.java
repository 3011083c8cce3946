// Working replacement of the app's server: one handler per path the app calls, each computed from
// the in-memory state (Store) and the request's form fields.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Store.*;

final class Api {
	/** The {status, msg, data} envelope; a null data is left out. */
	static class Reply {
		final int status;
		final String msg;
		final Object data;

		Reply(int status, String msg, Object data) {
			this.status = status;
			this.msg = msg;
			this.data = data;
		}
	}

	static final Map<String, Function<Map<String, String>, Reply>> ROUTES = new HashMap<>();
	private static final Random RANDOM = new Random();

	static Reply ok(String msg, Object data) {
		return new Reply(1, msg, data);
	}

	static Reply fail(String msg) {
		return new Reply(0, msg, null);
	}

	/** A form field, "" when missing, empty or the text "null". */
	static String param(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = Math.max(1, (int) number(param(p, "page")));
		return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10)));
	}

	static boolean usable(Voucher v, User u, String shopid, double sub) {
		return v != null && v.uid.equals(u.uid) && usage(v).equals("0") && sub >= number(v.minmoney)
				&& (shopid == null ? v.shopid == null : shopid.equals(v.shopid));
	}

	static Voucher voucher(String id) {
		for (Voucher v : db.vouchers) if (v.id.equals(id)) return v;
		return null;
	}

	static boolean first(User u, Shop s) {
		for (Order o : db.orders)
			if (o.uid.equals(u.uid) && o.shopid.equals(s.id) && !o.status.equals("7") && !o.status.equals("8")) return false;
		return true;
	}

	static Row row(String goodsid, Object num, String name, String price, String guigeid) {
		Row r = new Row();
		r.goodsid = goodsid;
		r.num = String.valueOf(num);
		r.name = name;
		r.price = price;
		r.guigeid = guigeid;
		return r;
	}

	/** Prices o.items at shop s: fills o.rows, o.sub and o.total, or returns why it cannot. */
	static String price(Order o, User u, Shop s, Voucher v, Voucher sv) {
		List<Row> rows = new ArrayList<>();
		double sub = 0, bag = 0;
		int count = 0;
		for (Row it : o.items) {
			Goods g = goods(s, it.goodsid);
			int n = (int) number(it.num);
			if (g == null || n < 1) return "商品信息有误，请重新下单";
			String name = g.name, price = g.cost;
			int stock = g.stock;
			if (!it.guigeid.equals("0")) {
				Spec sp = null;
				for (Spec x : g.specs) if (x.id.equals(it.guigeid)) sp = x;
				if (sp == null) return "商品规格有误，请重新下单";
				name += "-" + sp.name;
				price = sp.price;
				stock = sp.stock;
			}
			if (stock < n) return name + "库存不足";
			rows.add(row(g.id, n, name, price, it.guigeid));
			sub += n * number(price);
			bag += n * number(g.bag);
			count += n;
		}
		if (rows.isEmpty()) return "请选择商品";
		double delivery = number(s.deliverycost), total = sub + delivery + bag;
		if (delivery > 0) rows.add(row("-1", 1, "配送费", s.deliverycost, "0"));
		if (bag > 0) rows.add(row("-2", count, "餐盒费", money(bag), "0"));
		if (number(s.divdiliver) > 0 && sub >= number(s.divdiliver)) {
			rows.add(row("-3", 1, "满" + number(s.divdiliver) + "减配送费", "-" + s.deliverycost, "0"));
			total -= delivery;
		}
		if (o.payment.equals("1")) {
			if (number(s.firstorder) > 0 && first(u, s)) {
				rows.add(row("-6", 1, "首单立减", "-" + s.firstorder, "0"));
				total -= number(s.firstorder);
			} else {
				for (int i = s.favor.size() - 1; i >= 0; i--) {
					Favor f = s.favor.get(i);
					if (sub >= number(f.key)) {
						rows.add(row("-5", 1, "满" + f.key + "元减" + f.value, "-" + f.value, "0"));
						total -= number(f.value);
						break;
					}
				}
			}
			if (v != null) {
				if (!usable(v, u, null, sub)) return "代金券不可用";
				rows.add(row("-4", 1, "(代金券)满" + v.minmoney + "元减" + v.price, "-" + v.price, "0"));
				total -= number(v.price);
			}
			if (sv != null) {
				if (!usable(sv, u, s.id, sub)) return "商家优惠券不可用";
				rows.add(row("-7", 1, "(商家优惠券)满" + sv.minmoney + "元减" + sv.price, "-" + sv.price, "0"));
				total -= number(sv.price);
			}
		}
		if (s.sendgift.equals("1") && number(s.giftcondition) > 0 && sub >= number(s.giftcondition))
			rows.add(row("-10", 1, "商品价格满" + s.giftcondition + "元送" + s.giftname, "0", "0"));
		o.rows = rows;
		o.sub = sub;
		o.total = money(total);
		return null;
	}

	/** Moves stock and sales by sign (+1 on order, -1 on cancel). */
	static void stock(Order o, int sign) {
		Shop s = shop(o.shopid);
		for (Row r : o.items) {
			Goods g = goods(s, r.goodsid);
			int n = (int) number(r.num);
			g.month += sign * n;
			if (r.guigeid.equals("0")) g.stock -= sign * n;
			else for (Spec x : g.specs) if (x.id.equals(r.guigeid)) x.stock -= sign * n;
		}
		s.allcount = String.valueOf(Integer.parseInt(s.allcount) + sign);
	}

	/** The shop's side of an order: it accepts after one step and starts delivery one step later. */
	static Order advance(Order o) {
		long now = now();
		if ((o.status.equals("1") || o.status.equals("5")) && now >= o.placed + STEP) {
			o.status = "6";
			o.accepted = o.placed + STEP;
		}
		if (o.status.equals("6") && now >= o.placed + 2 * STEP) {
			o.status = "12";
			o.delivering = o.placed + 2 * STEP;
		}
		return o;
	}

	static Rider rider(Order o) {
		return o.delivering == 0 ? null : db.riders.get(Integer.parseInt(o.id) % db.riders.size());
	}

	static Code code(Flash f, Buy b) {
		Code c = new Code();
		c.id = id();
		c.consumecode = String.format("%010d", RANDOM.nextInt(1000000000));
		c.price = f.price;
		c.goodsid = f.goodsid;
		b.coupon.add(c);
		return c;
	}

	/** The city's sale times: its own where the seed gives them, else the common ones. */
	static Sale sale(String city) {
		return db.flashsale.cities.getOrDefault(city, db.flashsale);
	}

	static int saleStatus(String city) {
		long now = now() / 1000;
		return now < sale(city).begin ? 1 : now < sale(city).end ? 2 : 3;
	}

	static User newUser(String phone) {
		User u = new User();
		u.uid = id();
		u.phone = phone;
		u.nickname = phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.uid;
		u.sharecode = "XST" + u.uid;
		db.users.add(u);
		return u;
	}

	static boolean matches(Shop s, String kw) {
		if (s.name.contains(kw)) return true;
		for (GType t : s.types) for (Goods g : t.goods) if (g.name.contains(kw)) return true;
		for (Cat c : db.categories)
			for (Cat sc : c.subs) if (sc.id.equals(s.small) && (sc.name.contains(kw) || c.name.contains(kw))) return true;
		return false;
	}

	static List<Shop> cityShops(String city) {
		List<Shop> list = new ArrayList<>();
		for (Shop s : db.shops) if (s.city.equals(city)) list.add(s);
		return list;
	}

	static Map<String, Object> flashItem(Flash f) {
		boolean out = f.saled >= f.allcount;
		return map("id", f.goodsid, "goodsid", f.goodsid, "shopid", f.shopid, "shopname", shop(f.shopid).name,
				"purchaseprice", f.price, "groupprice", f.marketprice, "img", IMG + "flash" + f.goodsid + ".png", "name", f.name,
				"allcount", String.valueOf(f.allcount), "salednum", String.valueOf(f.saled), "attentionnum", String.valueOf(f.attention),
				"issellout", out ? "1" : "0", "sellouttime", out ? time((sale(f.city).begin + f.soldafter) * 1000) : "",
				"usedtime", String.valueOf(out ? f.soldafter : 0));
	}

	static Map<String, Object> purchase(String city, User u) {
		List<Object> items = new ArrayList<>();
		for (Flash f : db.flashsale.items) if (f.city.equals(city)) items.add(flashItem(f));
		if (items.isEmpty()) return null;
		return map("currenttime", String.valueOf(now() / 1000), "begintime", String.valueOf(sale(city).begin),
				"endtime", String.valueOf(sale(city).end), "status", saleStatus(city), "isremind", u == null ? "0" : u.isremind,
				"purchaselists", items);
	}

	static Map<String, Object> orderModel(Order o) {
		advance(o);
		Shop s = shop(o.shopid);
		List<Object> goods = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		for (Row r : o.rows)
			if (number(r.goodsid) > 0) {
				goods.add(map("goodsname", r.name, "goodscount", r.num));
				text.append(text.length() > 0 ? "，" : "").append(r.name).append("x").append(r.num);
			}
		Rider rd = rider(o);
		return map("id", o.id, "dno", o.orderno, "status", o.status, "shopid", s.id, "shopname", s.name,
				"shoplogo", IMG + "shop" + s.id + ".png", "totalprice", o.total, "ordertime", o.time,
				"dilivername", rd == null ? "" : rd.name, "deliverinfo", rd == null ? "" : rd.name + " " + rd.phone,
				"goodslists", text.toString(), "goodsdetaillists", goods);
	}

	static Map<String, Object> myTgj(Buy b) {
		Flash f = flash(b.goodsid);
		List<Object> codes = new ArrayList<>();
		for (Code c : b.coupon)
			codes.add(map("id", c.id, "consumecode", c.consumecode, "price", c.price, "status", c.status, "goodsid", c.goodsid));
		return map("id", b.id, "orderid", b.id, "orderno", b.orderno, "shopid", f.shopid, "shopname", shop(f.shopid).name,
				"goodsid", f.goodsid, "name", f.name, "img", IMG + "flash" + f.goodsid + ".png", "price", f.price,
				"num", String.valueOf(b.num), "totalprice", money(b.num * number(f.price)), "buytime", b.time, "coupon", codes);
	}

	static List<Object> vouchers(User u, Map<String, String> p, boolean shops, boolean onlyUsable) {
		List<Object> list = new ArrayList<>();
		String shopid = param(p, "shopid");
		for (Voucher v : db.vouchers) {
			if (!v.uid.equals(u.uid) || (v.shopid != null) != shops || (onlyUsable && !usage(v).equals("0"))
					|| (shops && !shopid.isEmpty() && !shopid.equals(v.shopid))) continue;
			Map<String, Object> m = map("id", v.id, "name", v.name, "isused", usage(v), "validate", v.validate,
					"minmoney", v.minmoney, "price", v.price);
			if (shops) m.put("shopname", shop(v.shopid).name);
			list.add(m);
		}
		return page(list, p);
	}

	static Reply login(User u, boolean array) {
		return ok("登录成功", array ? List.of(userInfo(u)) : userInfo(u));
	}

	/** Shop order for the sort modes: 1 smart, 2 rating, 3 speed, 4 distance, else as seeded. */
	static Comparator<Shop> sort(String mode, Map<String, String> p) {
		switch (mode) {
		case "1":
			return Comparator.comparing((Shop s) -> s.status).thenComparing(s -> -number(s.allcount));
		case "2":
			return Comparator.comparing((Shop s) -> -point(s)).thenComparing(s -> -comments(s));
		case "3":
			return Comparator.comparingInt(s -> s.reach);
		case "4":
			return Comparator.comparingDouble(s -> distance(s, param(p, "lat"), param(p, "lng")));
		default:
			return Comparator.comparingInt(s -> 0);
		}
	}

	static {
		// ---- cities, home page, catalogue
		ROUTES.put("city/citylists", p -> {
			List<Object> list = new ArrayList<>();
			for (Area c : db.cities) list.add(areas(c, c.districts, "city"));
			return ok("获取成功", list);
		});
		ROUTES.put("apindex/cityselect", p -> {
			List<Object> list = new ArrayList<>();
			for (Area c : db.cities)
				if (c.id.equals(param(p, "id"))) for (Area dd : c.districts) list.add(areas(dd, dd.streets, "region"));
			return ok("获取成功", list);
		});
		ROUTES.put("apindex/index", p -> {
			List<Shop> shops = cityShops(param(p, "id"));
			shops.sort(Comparator.comparing((Shop s) -> -number(s.allcount)));
			List<Object> hot = new ArrayList<>();
			for (Shop s : shops.subList(0, Math.min(10, shops.size()))) hot.add(shopS(s, param(p, "lat"), param(p, "lng")));
			return ok("获取成功", map("banner", db.banners, "middleadv", db.ads, "hotshop", hot, "purchase", purchase(param(p, "id"), null)));
		});
		ROUTES.put("apindex/allcategorydatas", p -> {
			List<Shop> shops = cityShops(param(p, "id"));
			List<Object> list = new ArrayList<>();
			for (Cat c : db.categories) {
				List<Object> subs = new ArrayList<>();
				int all = 0;
				for (Shop s : shops) if (c.id.equals("0") || s.big.equals(c.id)) all++;
				for (Cat sc : c.subs) {
					int n = 0;
					for (Shop s : shops) if (s.small.equals(sc.id)) n++;
					subs.add(map("id", sc.id, "name", sc.name, "child_nums", String.valueOf(n)));
				}
				list.add(map("id", c.id, "name", c.name, "nums", String.valueOf(all), "lists", subs));
			}
			return ok("获取成功", list);
		});
		ROUTES.put("apindex/shoplists", p -> {
			String big = param(p, "bigclass"), small = param(p, "smallclass"), region = param(p, "region"), street = param(p, "street"), kw = param(p, "keywords");
			List<Shop> list = new ArrayList<>();
			for (Shop s : cityShops(param(p, "id")))
				if ((big.isEmpty() || big.equals("0") || s.big.equals(big)) && (small.isEmpty() || s.small.equals(small))
						&& (region.isEmpty() || s.region.equals(region)) && (street.isEmpty() || s.street.equals(street))
						&& (kw.isEmpty() || matches(s, kw))) list.add(s);
			list.sort(sort(param(p, "sort"), p));
			List<Object> out = new ArrayList<>();
			for (Shop s : page(list, p)) out.add(shopS(s, param(p, "lat"), param(p, "lng")));
			return ok("获取成功", out);
		});
		ROUTES.put("apindex/hotwordsLists", p -> {
			List<Object> list = new ArrayList<>();
			for (String w : db.hotwords)
				for (Shop s : cityShops(param(p, "id")))
					if (matches(s, w)) {
						list.add(map("id", String.valueOf(list.size() + 1), "hotwords", w));
						break;
					}
			return ok("获取成功", list);
		});
		ROUTES.put("apindex/searchShopByName", p -> {
			String kw = param(p, "keywords");
			List<Shop> shops = cityShops(param(p, "id"));
			Set<String> names = new LinkedHashSet<>();
			for (Shop s : shops) {
				names.add(s.name);
				for (GType t : s.types) for (Goods g : t.goods) names.add(g.name);
			}
			for (Cat c : db.categories) for (Cat sc : c.subs) names.add(sc.name);
			List<Map<String, Object>> list = new ArrayList<>();
			for (String n : names) {
				if (kw.isEmpty() || !n.contains(kw)) continue;
				int count = 0;
				for (Shop s : shops) if (matches(s, n)) count++;
				if (count > 0) list.add(map("name", n, "num", String.valueOf(count)));
			}
			list.sort(Comparator.comparing(m -> -Integer.parseInt((String) m.get("num"))));
			return ok("获取成功", list.subList(0, Math.min(10, list.size())));
		});

		// ---- shop page, comments, favourites
		ROUTES.put("apindex/goodslists", p -> {
			Shop s = shop(param(p, "shopid"));
			if (s == null) return fail("店铺不存在");
			List<Object> types = new ArrayList<>();
			for (GType t : s.types) {
				List<Object> goods = new ArrayList<>();
				for (Goods g : t.goods) {
					List<Object> specs = new ArrayList<>();
					int stock = g.specs.isEmpty() ? g.stock : 0;
					for (Spec x : g.specs) {
						stock += x.stock;
						specs.add(map("id", x.id, "specification", x.name, "price", x.price, "sellcount", String.valueOf(x.stock),
								"count", String.valueOf(x.stock), "issellout", x.stock > 0 ? "0" : "1"));
					}
					goods.add(map("id", g.id, "name", g.name, "img", IMG + "goods" + g.id + ".png", "cost", g.cost, "bagcost", g.bag,
							"issellout", stock > 0 ? "0" : "1", "sellcount", String.valueOf(stock), "monthcount", String.valueOf(g.month),
							"unit", g.unit, "introduce", g.intro, "multispecification", g.specs.isEmpty() ? "0" : "1", "multidetail", specs));
				}
				types.add(map("id", t.id, "name", t.name, "goodslists", goods));
			}
			return ok("获取成功", map("goodstype", types, "shopinfo", List.of(shopInfo(s, param(p, "lat"), param(p, "lng"), param(p, "userid")))));
		});
		ROUTES.put("apindex/checkisfirstorder", p -> {
			User u = user(param(p, "userid"));
			Shop s = shop(param(p, "shopid"));
			if (u == null || s == null) return fail("用户或店铺不存在");
			return first(u, s) ? ok("本店首单", null) : fail("您已在本店下过单");
		});
		ROUTES.put("apindex/shopcomments", p -> {
			List<Object> list = new ArrayList<>();
			for (Comment c : db.comments) if (c.shopid.equals(param(p, "shopid"))) list.add(comment(c));
			return ok("获取成功", page(list, p));
		});
		ROUTES.put("apindex/collectshopes", p -> {
			User u = user(param(p, "userid"));
			if (u == null) return fail("请先登录");
			List<Object> list = new ArrayList<>();
			for (Fav f : db.favs) {
				Shop s = shop(f.shopid);
				if (!f.uid.equals(u.uid) || !s.city.equals(param(p, "cityid"))) continue;
				Map<String, Object> m = shopS(s, param(p, "lat"), param(p, "lng"));
				m.put("collectid", f.id);
				list.add(m);
			}
			return ok("获取成功", page(list, p));
		});
		ROUTES.put("apindex/delcollection", p ->
				db.favs.removeIf(f -> f.id.equals(param(p, "id"))) ? ok("取消收藏成功", null) : fail("收藏不存在"));
		ROUTES.put("apindex/addcollection", p -> {
			User u = user(param(p, "userid"));
			Shop s = shop(param(p, "shopid"));
			if (u == null || s == null) return fail("用户或店铺不存在");
			for (Fav f : db.favs) if (f.uid.equals(u.uid) && f.shopid.equals(s.id)) return ok("已收藏", f.id);
			Fav f = new Fav();
			f.id = id();
			f.uid = u.uid;
			f.shopid = s.id;
			db.favs.add(f);
			return ok("收藏成功", f.id);
		});

		// ---- orders
		ROUTES.put("apindex/ordersubmit", p -> {
			Shop s = shop(param(p, "shopid"));
			String payment = param(p, "payment"), phone = param(p, "phone");
			if (s == null) return fail("店铺不存在");
			if (!s.status.equals("1") && !s.status.equals("2")) return fail("商家休息中，暂时不能下单");
			if (param(p, "address").isEmpty() || phone.isEmpty()) return fail("请填写收货信息");
			if (!payment.equals("1") && !payment.equals("2")) return fail("请选择支付方式");
			if (!s.pay.contains(payment.equals("1") ? "在线支付" : "货到付款")) return fail("本店不支持该支付方式");
			List<Row> items = new ArrayList<>();
			try {
				List<Row> rows = new Gson().fromJson(param(p, "goodslists"), new TypeToken<List<Row>>() {}.getType());
				for (Row r : rows) if (number(r.goodsid) > 0) items.add(r);
			} catch (RuntimeException e) {
				return fail("订单数据有误，请重新下单");
			}
			User u = param(p, "userid").isEmpty() ? byPhone(phone) : user(param(p, "userid"));
			if (u == null && !param(p, "userid").isEmpty()) return fail("用户不存在");
			Order o = new Order();
			o.payment = payment;
			o.items = items;
			User buyer = u != null ? u : new User();
			if (u == null) buyer.uid = "";
			Voucher v = param(p, "voucherid").isEmpty() ? null : voucher(param(p, "voucherid"));
			Voucher sv = param(p, "shopvoucherid").isEmpty() ? null : voucher(param(p, "shopvoucherid"));
			if ((v == null && !param(p, "voucherid").isEmpty()) || (sv == null && !param(p, "shopvoucherid").isEmpty()))
				return fail("优惠券不存在");
			String err = price(o, buyer, s, payment.equals("1") ? v : null, payment.equals("1") ? sv : null);
			if (err != null) return fail(err);
			if (u == null) {
				u = newUser(phone);
				u.pwd = "123456";
			}
			o.id = id();
			o.uid = u.uid;
			o.shopid = s.id;
			o.placed = now();
			o.time = time(o.placed);
			o.orderno = orderno(o.placed, o.id);
			o.status = payment.equals("1") ? "0" : "5";
			o.address = param(p, "address");
			o.phone = phone;
			o.content = param(p, "content");
			for (Voucher x : new Voucher[]{v, sv})
				if (x != null && payment.equals("1")) {
					x.isused = "1";
					x.orderid = o.id;
					o.used.add(x);
				}
			stock(o, 1);
			db.orders.add(0, o);
			return ok("下单成功", map("orderid", o.id, "orderno", o.orderno, "userid", u.uid));
		});
		ROUTES.put("apindex/orderlists", p -> {
			User u = user(param(p, "userid"));
			if (u == null) return fail("请先登录");
			String type = param(p, "type");
			List<Object> list = new ArrayList<>();
			for (Order o : db.orders) {
				if (!o.uid.equals(u.uid) || o.deleted) continue;
				String st = advance(o).status;
				if (type.equals("2") && !st.equals("0") || type.equals("3") && !List.of("1", "5", "6", "12").contains(st)
						|| type.equals("4") && !st.equals("9")) continue;
				list.add(orderModel(o));
			}
			return ok("获取成功", page(list, p));
		});
		ROUTES.put("apindex/orderDetail", p -> {
			Order o = order(param(p, "orderid"));
			if (o == null) return fail("订单不存在");
			List<Object> goods = new ArrayList<>();
			for (Row r : o.rows)
				goods.add(map("goodsid", r.goodsid, "goodsname", r.name, "goodscount", r.num, "goodscost", r.price, "guigeid", r.guigeid));
			return ok("获取成功", List.of(map("orderid", o.id, "shopid", o.shopid, "orderno", o.orderno, "buytime", o.time,
					"paytype", o.payment, "buyerphone", o.phone, "buyeraddress", o.address, "content", o.content,
					"shopname", shop(o.shopid).name, "totalprice", o.total, "goods", goods)));
		});
		ROUTES.put("apindex/orderStatus", p -> {
			Order o = order(param(p, "orderid"));
			if (o == null) return fail("订单不存在");
			Shop s = shop(advance(o).shopid);
			Rider rd = rider(o);
			return ok("获取成功", List.of(map("orderid", o.id, "shopid", s.id, "shopname", s.name, "phone", s.phone, "status", o.status,
					"buytime", o.time, "canceltime", time(o.cancelled), "tradesuccesstime", time(o.done), "confirmtime", time(o.accepted),
					"readytime", time(o.accepted), "startdilivertime", time(o.delivering), "isplatformdeliver", "5",
					"belongdiliverid", rd == null ? "" : String.valueOf(db.riders.indexOf(rd) + 1),
					"reachtime", time(o.placed + s.reach * 60000L).substring(11), "dilivername", rd == null ? "" : rd.name,
					"diliverphone", rd == null ? "" : rd.phone)));
		});
		ROUTES.put("apindex/cancelOrder", p -> {
			Order o = order(param(p, "orderid"));
			if (o == null) return fail("订单不存在");
			String was = advance(o).status;
			if (was.equals("8")) return fail("订单已经取消了");
			if (!List.of("0", "1", "5").contains(was)) return fail("商家已接单，不能取消订单");
			o.status = "8";
			o.cancelled = now();
			for (Voucher v : o.used) {
				v.isused = "0";
				v.orderid = null;
			}
			stock(o, -1);
			return ok(was.equals("1") ? "订单已取消，支付的款项将原路退回" : "订单已取消", null);
		});
		ROUTES.put("apindex/receiptGoods", p -> {
			Order o = order(param(p, "orderid"));
			if (o == null) return fail("订单不存在");
			if (!advance(o).status.equals("12")) return fail("订单还未配送，不能确认收货");
			o.status = "9";
			o.done = now();
			Shop s = shop(o.shopid);
			User u = user(o.uid);
			if (number(s.minmoneysendcoupon) > 0 && o.sub >= number(s.minmoneysendcoupon)) {
				Voucher v = new Voucher();
				v.id = id();
				v.uid = o.uid;
				v.shopid = s.id;
				v.name = s.name + "优惠券";
				v.minmoney = s.minmoneysendcoupon;
				v.price = s.couponprice;
				v.validate = time(now() + 30L * 86400000).substring(0, 10);
				db.vouchers.add(v);
			}
			if (u != null && u.inviter != null && user(u.inviter) != null) {
				Rebate r = new Rebate();
				r.id = id();
				r.uid = u.inviter;
				r.from = u.uid;
				r.shopid = s.id;
				r.consume = money(number(o.total));
				r.rebate = money(number(o.total) * 0.05);
				r.time = time(o.done);
				db.rebates.add(0, r);
			}
			return ok("确认收货成功", null);
		});
		ROUTES.put("apindex/customerdelete", p -> {
			Order o = order(param(p, "orderid"));
			if (o == null || !o.uid.equals(param(p, "userid"))) return fail("订单不存在");
			if (!List.of("7", "8", "9", "10").contains(advance(o).status)) return fail("订单进行中，不能删除");
			o.deleted = true;
			return ok("删除成功", null);
		});
		ROUTES.put("apindex/orderComment", p -> {
			User u = user(param(p, "userid"));
			Shop s = shop(param(p, "shopid"));
			if (u == null || s == null) return fail("评价信息有误");
			if (param(p, "content").isEmpty()) return fail("评论内容不能为空");
			if (!param(p, "couponid").isEmpty()) {
				Code code = null;
				for (Buy b : db.buys) for (Code c : b.coupon) if (b.uid.equals(u.uid) && c.id.equals(param(p, "couponid"))) code = c;
				if (code == null || !List.of("2", "4").contains(code.status)) return fail("该抢购券暂不能评价");
				code.status = "3";
			} else {
				Order o = order(param(p, "orderid"));
				if (o == null || !o.uid.equals(u.uid) || !o.shopid.equals(s.id) || !o.status.equals("9")) return fail("该订单不能评价");
				o.status = "10";
			}
			Comment c = new Comment();
			c.shopid = s.id;
			c.username = u.nickname;
			c.addtime = time(now());
			c.content = param(p, "content");
			int sum = 0;
			for (String k : new String[]{"taste", "servers", "speed"}) sum += Math.max(1, Math.min(5, (int) number(param(p, k).isEmpty() ? "5" : param(p, k))));
			c.score = Math.round(sum / 3f);
			for (String k : p.keySet()) if (k.startsWith("file:img")) c.imgs.add(IMG + "comment" + id() + ".jpg");
			db.comments.add(0, c);
			return ok("评价成功", null);
		});

		// ---- flash sale
		ROUTES.put("apindex/purchaselists", p -> {
			Map<String, Object> m = purchase(param(p, "id"), user(param(p, "userid")));
			return m == null ? fail("本城市暂无抢购活动") : ok("获取成功", m);
		});
		ROUTES.put("apindex/setOnOffRemind", p -> {
			User u = user(param(p, "userid"));
			if (u == null) return fail("请先登录");
			u.isremind = param(p, "isremind").equals("1") ? "1" : "0";
			return ok(u.isremind.equals("1") ? "开场提醒已开启" : "开场提醒已关闭", null);
		});
		ROUTES.put("apindex/groupBuy", p -> {
			Flash f = flash(param(p, "goodsid"));
			if (f == null) return fail("抢购商品不存在");
			Shop s = shop(f.shopid);
			List<Object> comments = new ArrayList<>();
			for (Comment c : db.comments) if (c.shopid.equals(s.id)) comments.add(comment(c));
			return ok("获取成功", List.of(map("shopid", s.id, "shopname", s.name, "address", s.address,
					"distance", dist(distance(s, param(p, "lat"), param(p, "lng"))), "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng),
					"phone", s.phone, "goods", List.of(map("goodsid", f.goodsid, "name", f.name, "img", IMG + "flash" + f.goodsid + ".png",
							"groupprice", f.price, "marketprice", f.marketprice, "perordermax", String.valueOf(f.perordermax),
							"count", String.valueOf(f.allcount), "allsellcount", String.valueOf(f.saled), "introduce", f.intro,
							"startdate", f.startdate, "enddate", f.enddate, "starttime", f.starttime, "endtime", f.endtime, "userule", f.userule)),
					"comments", comments)));
		});
		ROUTES.put("apindex/isPurchaseOK", p -> {
			Flash f = flash(param(p, "goodsid"));
			if (f == null) return fail("抢购商品不存在");
			int st = saleStatus(f.city) != 2 ? saleStatus(f.city) : f.saled >= f.allcount ? 4 : 2;
			return ok("获取成功", map("status", String.valueOf(st), "msg", new String[]{"", "抢购未开始", "可以抢购", "抢购已结束", "已抢光"}[st]));
		});
		ROUTES.put("apindex/purchaseOrderSubmit", p -> {
			User u = user(param(p, "userid"));
			Flash f = flash(param(p, "goodsid"));
			int num = (int) number(param(p, "num"));
			if (u == null) return fail("请先登录");
			if (f == null) return fail("抢购商品不存在");
			if (saleStatus(f.city) != 2) return fail(saleStatus(f.city) == 1 ? "抢购还未开始" : "抢购已经结束");
			if (num < 1 || num > f.perordermax) return fail("每单限购" + f.perordermax + "张");
			if (f.allcount - f.saled < num) return fail("库存不足");
			double amount = num * number(f.price);
			boolean balance = param(p, "paytype").equals("3");
			if (balance && number(u.money) < amount) return fail("余额不足");
			Buy b = new Buy();
			b.id = id();
			b.uid = u.uid;
			b.goodsid = f.goodsid;
			b.num = num;
			b.time = time(now());
			b.orderno = orderno(now(), b.id);
			b.paid = balance;
			db.buys.add(0, b);
			if (!balance) return ok("订单已提交，请尽快支付", map("orderid", b.id, "orderno", b.orderno, "userid", u.uid));
			u.money = money(number(u.money) - amount);
			for (int i = 0; i < num; i++) code(f, b);
			f.saled += num;
			if (f.saled >= f.allcount) f.soldafter = now() / 1000 - sale(f.city).begin;
			return ok("购买成功", "ok");
		});
		ROUTES.put("apindex/couponLists", p -> {
			User u = user(param(p, "userid"));
			if (u == null) return fail("请先登录");
			List<Object> list = new ArrayList<>();
			for (Buy b : db.buys) if (b.uid.equals(u.uid) && b.paid) list.add(myTgj(b));
			return ok("获取成功", page(list, p));
		});
		ROUTES.put("apindex/purchaseBackmoney", p -> {
			User u = user(param(p, "userid"));
			if (u == null) return fail("请先登录");
			List<String> ids = List.of(param(p, "idlists").split(","));
			double money = 0;
			for (Buy b : db.buys)
				for (Code c : b.coupon)
					if (b.uid.equals(u.uid) && ids.contains(c.id) && c.status.equals("1")) {
						c.status = "5";
						money += number(c.price);
					}
			if (money == 0) return fail("没有可以退款的抢购券");
			db.refunds.add(Map.of("uid", u.uid, "idlists", param(p, "idlists"), "backtype", param(p, "backtype"), "money", money(money),
					"reason", param(p, "reason"), "time", time(now())));
			return ok("退款申请已提交，请等待审核", null);
		});

		// ---- vouchers, rebates, friends
		ROUTES.put("apindex/myVoucher", p -> forUser(p, u -> ok("获取成功", vouchers(u, p, false, false))));
		ROUTES.put("apindex/voucherUnusedlist", p -> forUser(p, u -> ok("获取成功", vouchers(u, p, false, true))));
		ROUTES.put("apindex/myshopVoucher", p -> forUser(p, u -> ok("获取成功", vouchers(u, p, true, false))));
		ROUTES.put("apindex/shopvoucherUnusedlist", p -> forUser(p, u -> ok("获取成功", vouchers(u, p, true, true))));
		ROUTES.put("apindex/myRebate", p -> forUser(p, u -> {
			List<Object> list = new ArrayList<>();
			for (Rebate r : db.rebates)
				if (r.uid.equals(u.uid))
					list.add(map("id", r.id, "nickname", user(r.from).nickname, "shopname", shop(r.shopid).name, "consumemoney", r.consume,
							"rebatemoney", r.rebate, "consumetime", r.time, "isuse", r.isuse));
			return ok("获取成功", page(list, p));
		}));
		ROUTES.put("apindex/getRebate", p -> forUser(p, u -> {
			double sum = 0;
			Set<String> friends = new LinkedHashSet<>();
			for (Rebate r : db.rebates)
				if (r.uid.equals(u.uid) && r.isuse.equals("0") && (param(p, "rebateid").isEmpty() || r.id.equals(param(p, "rebateid")))) {
					r.isuse = "1";
					sum += number(r.rebate);
					friends.add(r.from);
				}
			if (friends.isEmpty()) return ok("暂时没有可以领取的返利", null);
			u.money = money(number(u.money) + sum);
			return ok("领取成功", map("rebateNo", String.valueOf(friends.size()), "rebateMoney", money(sum)));
		}));
		ROUTES.put("apindex/myfriends", p -> forUser(p, u -> {
			List<Object> list = new ArrayList<>();
			for (User f : db.users)
				if (u.uid.equals(f.inviter)) {
					double sum = 0;
					for (Rebate r : db.rebates) if (r.uid.equals(u.uid) && r.from.equals(f.uid)) sum += number(r.rebate);
					list.add(map("face", abs(f.face), "nickname", f.nickname, "rebatemoney", money(sum)));
				}
			return ok("获取成功", page(list, p));
		}));

		// ---- account
		ROUTES.put("member/loginAPI", p -> {
			User u = byPhone(param(p, "phone"));
			if (u == null) return fail("该手机号还没有注册");
			return !u.pwd.isEmpty() && u.pwd.equals(param(p, "pwd")) ? login(u, false) : fail("密码错误");
		});
		ROUTES.put("apindex/threeAPILogin", p -> {
			String openid = param(p, "type") + ":" + param(p, "openid");
			if (param(p, "openid").isEmpty()) return fail("授权失败");
			for (User u : db.users) if (openid.equals(u.openid)) return login(u, true);
			User u = newUser("");
			u.openid = openid;
			u.three = "1";
			u.face = param(p, "avatar");
			if (!param(p, "nickname").isEmpty()) u.nickname = param(p, "nickname");
			return login(u, true);
		});
		ROUTES.put("apindex/rapidRegLogin", p -> {
			if (param(p, "phone").isEmpty()) return fail("请输入手机号");
			User u = byPhone(param(p, "phone"));
			return login(u != null ? u : newUser(param(p, "phone")), false);
		});
		ROUTES.put("member/checkPhone", p -> {
			if (!param(p, "phone").matches("1\\d{10}")) return fail("请输入正确的手机号");
			return byPhone(param(p, "phone")) != null ? fail("手机号已经注册了") : ok("此手机号可以注册", List.of());
		});
		ROUTES.put("member/saveregesterAPI", p -> {
			if (byPhone(param(p, "phone")) != null) return fail("手机号已经注册了");
			if (!param(p, "phone").matches("1\\d{10}") || param(p, "pwd").isEmpty()) return fail("请输入手机号和密码");
			User u = newUser(param(p, "phone"));
			u.pwd = param(p, "pwd");
			return ok("注册成功", map("userid", u.uid));
		});
		ROUTES.put("member/updatepwd", p -> {
			User u = byPhone(param(p, "phone"));
			if (u == null) return fail("该手机号还没有注册");
			if (param(p, "pwd").isEmpty()) return fail("请输入新密码");
			u.pwd = param(p, "pwd");
			return ok("密码修改成功", null);
		});
		ROUTES.put("apindex/updateloginpwd", p -> forUser(p, u -> {
			if (!u.pwd.equals(param(p, "oldpwd"))) return fail("原密码错误");
			if (param(p, "pwd").isEmpty()) return fail("请输入新密码");
			u.pwd = param(p, "pwd");
			return ok("密码修改成功", null);
		}));
		ROUTES.put("apindex/refreshinfo", p -> forUser(p, u -> ok("获取成功", List.of(userInfo(u)))));
		ROUTES.put("member/updateInfo", p -> {
			User u = user(param(p, "uid"));
			String v = param(p, "value");
			if (u == null) return fail("请先登录");
			if (v.isEmpty()) return fail("请输入修改内容");
			switch (param(p, "pkey")) {
			case "sex": u.sex = v; break;
			case "nickname": u.nickname = v; break;
			case "birthday": u.birthday = v; break;
			case "phone":
				if (byPhone(v) != null) return fail("手机号已经注册了");
				u.phone = v;
				break;
			default: return fail("不能修改该项");
			}
			return ok("修改成功", null);
		});
		ROUTES.put("member/updateheadimg", p -> {
			User u = user(param(p, "uid"));
			if (u == null) return fail("请先登录");
			if (!p.containsKey("file:img")) return fail("请选择头像图片");
			u.face = "upload/face/" + u.uid + "_" + id() + ".jpg";
			return ok("头像修改成功", map("face", u.face));
		});
		ROUTES.put("apindex/myInfo", p -> forUser(p, u -> {
			int num = 0, shopnum = 0;
			for (Voucher v : db.vouchers)
				if (v.uid.equals(u.uid) && usage(v).equals("0")) {
					if (v.shopid == null) num++;
					else if (v.shopid.equals(param(p, "shopid"))) shopnum++;
				}
			Map<String, Object> m = map("num", String.valueOf(num), "shopnum", String.valueOf(shopnum));
			for (Addr a : db.addrs)
				if (a.uid.equals(u.uid) && (!m.containsKey("address") || a.defaultflag.equals("1")))
					m.putAll(map("address", a.address, "phone", a.phone, "contactname", a.contactname));
			return ok("获取成功", m);
		}));

		// ---- addresses, messages, texts, suggestions
		ROUTES.put("member/addresslist", p -> {
			User u = user(param(p, "uid"));
			if (u == null) return fail("请先登录");
			List<Object> list = new ArrayList<>();
			for (Addr a : db.addrs)
				if (a.uid.equals(u.uid))
					list.add(map("id", a.id, "address", a.address, "phone", a.phone, "contactname", a.contactname, "defaultflag", a.defaultflag));
			return ok("获取成功", list);
		});
		ROUTES.put("member/setdefaultAddress", p -> forUser(p, u -> {
			boolean found = false;
			for (Addr a : db.addrs) if (a.uid.equals(u.uid) && a.id.equals(param(p, "addressid"))) found = true;
			if (!found) return fail("地址不存在");
			for (Addr a : db.addrs) if (a.uid.equals(u.uid)) a.defaultflag = a.id.equals(param(p, "addressid")) ? "1" : "0";
			return ok("设置默认地址成功", null);
		}));
		ROUTES.put("member/addaddress", p -> {
			User u = user(param(p, "uid"));
			if (u == null) return fail("请先登录");
			if (param(p, "contactname").isEmpty() || param(p, "phone").isEmpty() || param(p, "address").isEmpty()) return fail("请填写完整的地址信息");
			Addr a = null;
			for (Addr x : db.addrs) if (x.uid.equals(u.uid) && x.id.equals(param(p, "id"))) a = x;
			if (a == null) {
				if (!param(p, "id").isEmpty()) return fail("地址不存在");
				a = new Addr();
				a.id = id();
				a.uid = u.uid;
				a.defaultflag = db.addrs.stream().anyMatch(x -> x.uid.equals(u.uid)) ? "0" : "1";
				db.addrs.add(a);
			}
			a.contactname = param(p, "contactname");
			a.phone = param(p, "phone");
			a.address = param(p, "address");
			return ok("保存成功", null);
		});
		ROUTES.put("member/deladdress", p ->
				db.addrs.removeIf(a -> a.id.equals(param(p, "addressid"))) ? ok("删除成功", null) : fail("地址不存在"));
		ROUTES.put("apindex/messageLists", p -> forUser(p, u -> {
			List<Msg> mine = new ArrayList<>();
			for (Msg m : db.messages) if (m.uid.equals(u.uid)) mine.add(m);
			mine.sort(Comparator.comparing((Msg m) -> m.addtime).reversed());
			List<Object> list = new ArrayList<>();
			for (Msg m : page(mine, p))
				list.add(map("id", m.id, "title", m.title, "description", m.description, "addtime", m.addtime, "content", m.content));
			return ok("获取成功", list);
		}));
		ROUTES.put("apindex/markMessage", p -> forUser(p, u -> {
			String id = param(p, "messageid");
			int n = 0;
			for (Msg m : db.messages)
				if (m.uid.equals(u.uid) && (id.isEmpty() || m.id.equals(id))) {
					m.read = true;
					n++;
				}
			if (n == 0 && !id.isEmpty()) return fail("消息不存在");
			return ok(id.isEmpty() ? "全部消息已标记为已读" : "已读", null);
		}));
		ROUTES.put("apindex/protocolSerial", p -> {
			String text = db.texts.get(param(p, "type"));
			return text == null ? fail("没有找到该内容") : ok("获取成功", List.of(map("content", text)));
		});
		ROUTES.put("apindex/suggestion", p -> {
			if (param(p, "content").isEmpty() || param(p, "contact").isEmpty()) return fail("请输入反馈内容以及联系方式");
			db.suggestions.add(Map.of("contact", param(p, "contact"), "content", param(p, "content"), "time", time(now())));
			return ok("提交成功，感谢您的反馈！", null);
		});
	}

	static Reply forUser(Map<String, String> p, Function<User, Reply> f) {
		User u = user(param(p, "userid"));
		return u == null ? fail("请先登录") : f.apply(u);
	}

	/** A city or district with its child areas and the number of shops in each. */
	static Map<String, Object> areas(Area a, List<Area> children, String level) {
		List<Object> list = new ArrayList<>();
		int all = 0;
		for (Shop s : db.shops) if (a.id.equals(level.equals("city") ? s.city : s.region)) all++;
		for (Area c : children) {
			int n = 0;
			for (Shop s : db.shops) if (c.id.equals(level.equals("city") ? s.region : s.street)) n++;
			list.add(map("id", c.id, "cityname", c.name, "child_nums", String.valueOf(n)));
		}
		return map("id", a.id, "cityname", a.name, "nums", String.valueOf(all), "lists", list);
	}
}
