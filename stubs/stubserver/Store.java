// Working replacement of the app's server: its in-memory state (seeded from seed.json) and the
// shapes it answers with.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
	static final String IMG = "https://service.example/img/";
	/** Time the shop takes to accept an order (property stubserver.step, seconds); delivery starts one step later. */
	static final long STEP = Long.getLong("stubserver.step", 10) * 1000;
	static final double RANGE = 10000; // delivery range in metres

	static class Area { String id, name; List<Area> districts = new ArrayList<>(), streets = new ArrayList<>(); }
	static class Cat { String id, name; List<Cat> subs = new ArrayList<>(); }
	static class Rider { String name, phone; }
	static class Favor { String key, value; }
	static class Spec { String id, name, price; int stock = 99; }
	static class Goods { String id, name, cost, bag = "0", unit = "份", intro = ""; int stock = 99, month; List<Spec> specs = new ArrayList<>(); }
	static class GType { String id, name; List<Goods> goods = new ArrayList<>(); }
	static class Shop {
		String id, city, region, street, big, small, name, phone, address, status = "1", open = "00:00", close = "23:59",
				startprice, deliverycost, divdiliver = "0", firstorder = "0", sendgift = "0", giftcondition = "0", giftname = "",
				minmoneysendcoupon = "0", couponprice = "0", allcount = "0", point = "5", cx = "", notice = "";
		double lat, lng;
		int reach = 30;
		List<Favor> favor = new ArrayList<>();
		List<String> pay = List.of("在线支付", "货到付款");
		List<GType> types = new ArrayList<>();
	}
	static class Flash {
		String goodsid, shopid, city, name, price, marketprice, intro, startdate, enddate, starttime, endtime, userule;
		int allcount, saled, attention, perordermax;
		long soldafter; // seconds from the sale's start until it sold out, 0 = not sold out
	}
	static class Sale { long begin, end; List<Flash> items = new ArrayList<>(); Map<String, Sale> cities = new LinkedHashMap<>(); }
	static class User {
		String uid, phone = "", pwd = "", nickname, sex = "保密", birthday = "", money = "0.00", face = "", sharecode,
				inviter, openid, isremind = "0", three = "0";
	}
	static class Voucher { String id, uid, shopid, name, minmoney, price, validate, isused = "0", orderid; }
	static class Msg { String id, uid, title, description, content, addtime; boolean read; }
	static class Rebate { String id, uid, from, shopid, consume, rebate, time, isuse = "0"; }
	static class Fav { String id, uid, shopid; }
	static class Addr { String id, uid, contactname, phone, address, defaultflag = "0"; }
	static class Comment { String shopid, username, addtime, content, reply = ""; int score; List<String> imgs = new ArrayList<>(); }
	static class Row { String goodsid, num, name, price, guigeid = "0"; }
	static class Order {
		String id, orderno, uid, shopid, payment, status, time, phone, address, content = "", total;
		double sub;
		long placed, accepted, delivering, done, cancelled;
		boolean deleted;
		List<Row> items = new ArrayList<>(), rows = new ArrayList<>();
		List<Voucher> used = new ArrayList<>();
	}
	static class Code { String id, consumecode, price, status = "1", goodsid; }
	static class Buy {
		String id, orderno, uid, goodsid, time;
		int num;
		boolean paid = true;
		List<String> codes = new ArrayList<>(); // seed: statuses of its codes
		List<Code> coupon = new ArrayList<>();
	}

	// The whole state; the seed file fills it.
	static class Db {
		List<Area> cities;
		List<Cat> categories;
		List<Rider> riders;
		List<String> hotwords;
		List<Map<String, String>> banners, ads, suggestions = new ArrayList<>(), refunds = new ArrayList<>();
		Map<String, String> texts;
		String businessphone;
		List<Shop> shops;
		Sale flashsale;
		List<User> users;
		List<Voucher> vouchers;
		List<Msg> messages;
		List<Rebate> rebates;
		List<Fav> favs;
		List<Addr> addrs;
		List<Comment> comments;
		List<Order> orders;
		List<Buy> buys;
	}

	static Db db;
	static int seq = 1000;

	static void load() {
		db = new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8), Db.class);
		long start = now() / 1000;
		db.flashsale.begin += start;
		db.flashsale.end += start;
		for (Sale s : db.flashsale.cities.values()) {
			s.begin += start;
			s.end += start;
		}
		for (Order o : db.orders) {
			o.placed = parse(o.time);
			o.orderno = orderno(o.placed, o.id);
			Api.price(o, user(o.uid), shop(o.shopid), null, null);
			int st = Integer.parseInt(o.status);
			if (st >= 6 && st != 7 && st != 8) o.accepted = o.placed + 5 * 60000;
			if (st == 9 || st == 10 || st == 12) o.delivering = o.placed + 10 * 60000;
			if (st == 9 || st == 10) o.done = o.placed + shop(o.shopid).reach * 60000L;
			if (st == 8) o.cancelled = o.placed + 60000;
		}
		for (Buy b : db.buys) {
			Flash f = flash(b.goodsid);
			b.orderno = orderno(parse(b.time), b.id);
			for (String st : b.codes) {
				Code c = Api.code(f, b);
				c.status = st;
			}
		}
	}

	static String id() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String time(long ms) {
		return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static long parse(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(t, e);
		}
	}

	static String orderno(long ms, String id) {
		return new SimpleDateFormat("yyyyMMddHHmm").format(new Date(ms)) + String.format("%04d", Integer.parseInt(id) % 10000);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", Math.round(v * 100) / 100.0);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static User user(String uid) {
		for (User u : db.users) if (u.uid.equals(uid)) return u;
		return null;
	}

	static User byPhone(String phone) {
		for (User u : db.users) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
		return null;
	}

	static Shop shop(String id) {
		for (Shop s : db.shops) if (s.id.equals(id)) return s;
		return null;
	}

	static Goods goods(Shop s, String id) {
		for (GType t : s.types) for (Goods g : t.goods) if (g.id.equals(id)) return g;
		return null;
	}

	static Flash flash(String goodsid) {
		for (Flash f : db.flashsale.items) if (f.goodsid.equals(goodsid)) return f;
		return null;
	}

	static Order order(String id) {
		for (Order o : db.orders) if (o.id.equals(id)) return o;
		return null;
	}

	static String abs(String img) {
		return img.isEmpty() || img.startsWith("http") ? img : "https://service.example/" + img;
	}

	/** The page a banner or ad links to (path "activity/N.html"): its title and its line of text; null if none does. */
	static String page(String path) {
		for (List<Map<String, String>> l : List.of(db.banners, db.ads))
			for (Map<String, String> b : l)
				if (b.get("linkurl").endsWith("/" + path))
					return "<html><head><meta charset=\"utf-8\"><title>" + b.get("title") + "</title></head><body><h1>"
							+ b.get("title") + "</h1><p>" + b.get("text") + "</p></body></html>";
		return null;
	}

	/** "0" usable, "1" used, "2" expired. */
	static String usage(Voucher v) {
		if (v.isused.equals("1")) return "1";
		return v.validate.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? "2" : "0";
	}

	/** Metres from the given point, or -1 when the caller sent no location. */
	static double distance(Shop s, String lat, String lng) {
		double la = number(lat), ln = number(lng);
		if (la == 0 && ln == 0) return -1;
		double r = Math.PI / 180, x = (s.lng - ln) * r * Math.cos((s.lat + la) / 2 * r), y = (s.lat - la) * r;
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	static int point(Shop s) {
		int sum = 0, n = 0;
		for (Comment c : db.comments) if (c.shopid.equals(s.id)) { sum += c.score; n++; }
		return n == 0 ? Integer.parseInt(s.point) : Math.round((float) sum / n);
	}

	static int comments(Shop s) {
		int n = 0;
		for (Comment c : db.comments) if (c.shopid.equals(s.id)) n++;
		return n;
	}

	/** Shop state "1" open, "2" taking orders ahead, "3" resting, as the detail page's isdestine. */
	static String isdestine(Shop s) {
		return s.status.equals("1") ? "2" : s.status.equals("2") ? "1" : "0";
	}

	static Map<String, Object> shopS(Shop s, String lat, String lng) {
		double m = distance(s, lat, lng);
		return map("id", s.id, "shopname", s.name, "shoplogo", IMG + "shop" + s.id + ".png", "shopbacklogo", IMG + "shopback" + s.id + ".png",
				"phone", s.phone, "address", s.address, "cx_info", s.cx, "closetime", s.close, "allcount", s.allcount,
				"lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng), "startprice", s.startprice, "deliverycost", s.deliverycost,
				"startdelivertime", s.open, "shoptype", s.big, "businessstatus", s.status, "isdestine", isdestine(s),
				"point", String.valueOf(point(s)), "sortdistance", m < 0 ? "0" : String.valueOf(Math.round(m)), "distance", dist(m),
				"favor", s.favor, "reachtime", s.reach + "分钟", "divdiliver", s.divdiliver, "firstorder", s.firstorder,
				"minmoneysendcoupon", s.minmoneysendcoupon, "giftcondition", s.giftcondition, "giftname", s.giftname, "sendgift", s.sendgift);
	}

	static String dist(double m) {
		return m < 0 ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
	}

	/** The shop page's info; collection is the user's favourite id of the shop, "0" when none. */
	static Map<String, Object> shopInfo(Shop s, String lat, String lng, String uid) {
		Map<String, Object> m = shopS(s, lat, lng);
		double dm = distance(s, lat, lng);
		String fav = "0";
		for (Fav f : db.favs) if (f.shopid.equals(s.id) && f.uid.equals(uid)) fav = f.id;
		String cat = "";
		for (Cat c : db.categories) if (c.id.equals(s.big)) cat = c.name;
		m.remove("shoptype");
		m.putAll(map("point", String.valueOf(point(s)), "bigclass", s.big, "smallclass", s.small, "notice_info", s.notice,
				"commentcount", String.valueOf(comments(s)), "outService", dm > RANGE ? "1" : "0", "paymenttype", s.pay,
				"divdiliver", number(s.divdiliver), "collection", fav, "opentime", s.open, "reachtime", String.valueOf(s.reach),
				"shopcatalog", cat));
		return m;
	}

	static Map<String, Object> userInfo(User u) {
		Addr a = null;
		for (Addr x : db.addrs) if (x.uid.equals(u.uid) && (a == null || x.defaultflag.equals("1"))) a = x;
		int msgs = 0, rebates = 0, favs = 0, codes = 0;
		for (Msg m : db.messages) if (m.uid.equals(u.uid) && !m.read) msgs++;
		for (Rebate r : db.rebates) if (r.uid.equals(u.uid) && r.isuse.equals("0")) rebates++;
		for (Fav f : db.favs) if (f.uid.equals(u.uid)) favs++;
		for (Buy b : db.buys) if (b.uid.equals(u.uid) && b.paid) for (Code c : b.coupon) if (c.status.equals("1")) codes++;
		return map("uid", u.uid, "face", u.face, "sex", u.sex, "birthday", u.birthday, "phone", u.phone, "money", u.money,
				"ispush", "1", "address", a == null ? "" : a.address, "nickname", u.nickname, "isthreelogin", u.three,
				"isremind", u.isremind, "sharecode", u.sharecode, "receiveaddress", a == null ? "" : a.address,
				"contactname", a == null ? "" : a.contactname, "receivephone", a == null ? "" : a.phone,
				"purchasenum", String.valueOf(codes), "noreadmessagenum", String.valueOf(msgs), "nogetrebatenum", String.valueOf(rebates),
				"businessphone", db.businessphone, "collectnum", String.valueOf(favs));
	}

	static Map<String, Object> comment(Comment c) {
		List<Object> imgs = new ArrayList<>();
		for (String i : c.imgs) imgs.add(map("imgpath", i));
		return map("username", c.username, "addtime", c.addtime, "content", c.content, "score", String.valueOf(c.score),
				"replycontent", c.reply, "imgs", imgs);
	}
}
