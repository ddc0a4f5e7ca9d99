/*
 * Stand-in for the app's server (the /ashx endpoints it calls): a JDK HttpServer on loopback
 * with an in-memory store seeded from seed.json. It answers in the JSON shapes the app's parsers
 * read: {"status": 1, "msg": ...} on success, {"status": 0, "msg": "why"} otherwise; a GET of a
 * stored file's path answers the file.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer implements HttpHandler {
	/** The fields of a user record the app reads; the ones a record lacks are sent as "". */
	static final String[] USER_FIELDS = {"id", "group_id", "user_name", "nick_name", "realname", "othername", "mobile",
			"telphone", "email", "password", "salt", "sex", "birthday", "avatar", "photos", "amount", "exp", "lbs",
			"online", "friendsid", "reg_ip", "reg_time", "regid", "msn", "qsimg", "bsimg", "area", "address", "career",
			"hobby", "education", "school", "instroduction", "introduction", "homeadress", "workadress", "lifeadress",
			"shopadrees", "servetype", "tcjg", "prjname", "todaytime", "tomorrowtime", "aftertime", "distance",
			"authentication1", "authentication2", "authentication3", "authentication4"};

	interface Endpoint {
		Object handle(Map<String, String> p) throws Exception;
	}

	/** What seed.json holds. */
	static class Seed {
		Map<String, String> config;
		List<Map<String, String>> banners;
		Map<String, String> files;
		List<Map<String, String>> users;
		List<Map<String, String>> services;
		List<Map<String, Object>> questions;
		List<Map<String, Object>> overall;
		List<Map<String, String>> comments;
		List<Map<String, String>> messages;
		Map<String, String> about;
	}

	public final List<Map<String, String>> users;
	/** Technicians' services ("uid" is the technician). */
	public final List<Map<String, String>> services;
	/** Order comments: uid (customer), bid (technician), trade_no, content (answer ids), add_time. */
	public final List<Map<String, String>> comments;
	/** Reports: uid, bid, content and the stored paths of their photos. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** Orders: order_no, id, user_id, send_user_id (technician), servstarttime, servendtime, status... */
	public final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	/** Each customer's last cart (gids, quantitys), by id. */
	public final Map<String, Map<String, String>> carts = new HashMap<String, Map<String, String>>();
	/** Balance movements: user_id, amount (signed), remark, add_time. */
	public final List<Map<String, String>> movements = new ArrayList<Map<String, String>>();
	/** Showcase articles: uid, title, contnt (HTML). */
	public final List<Map<String, String>> articles = new ArrayList<Map<String, String>>();
	/** Remark names a customer gives, by "uid,bid". */
	public final Map<String, String> remarks = new HashMap<String, String>();
	/** Stored files by path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The SMS code last sent to each phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer http;

	private StubServer(int port) throws IOException {
		final Seed seed = new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), "UTF-8"), Seed.class);
		users = seed.users;
		services = seed.services;
		comments = seed.comments;
		for (Map.Entry<String, String> f : seed.files.entrySet()) {
			files.put(f.getKey(), Base64.getDecoder().decode(f.getValue()));
		}
		endpoints.put("/ashx/user/Login.ashx", p -> {
			Map<String, String> u = find(users, "mobile", p.get("mobile"));
			return u != null && u.get("password").equals(p.get("Password")) ? ok(Collections.singletonList(userJson(u, null, null)))
					: fail("手机号或密码错误");
		});
		endpoints.put("/ashx/user/GetUserInfo.ashx", p -> {
			Map<String, String> u = find(users, "id", p.get("uid"));
			return u == null ? fail("用户不存在") : ok(Collections.singletonList(userJson(u, null, null)));
		});
		endpoints.put("/ashx/user/RegGetcode.ashx", p -> find(users, "mobile", p.get("mobile")) != null ? fail("该手机号已注册")
				: sendCode(p.get("mobile")));
		endpoints.put("/ashx/user/Getrepwdcode.ashx", p -> find(users, "mobile", p.get("mobile")) == null ? fail("该手机号未注册")
				: sendCode(p.get("mobile")));
		Endpoint checkCode = p -> p.get("Code").equals(codes.get(p.get("mobile"))) ? ok("") : fail("验证码错误");
		endpoints.put("/ashx/user/CheckCode.ashx", checkCode);
		endpoints.put("/ashx/user/CheckCode1.ashx", checkCode);
		endpoints.put("/ashx/user/Greg.ashx", p -> {
			String mobile = p.get("mobile");
			if (!p.get("Code").equals(codes.get(mobile))) {
				return fail("验证码错误");
			}
			if (find(users, "mobile", mobile) != null) {
				return fail("该手机号已注册");
			}
			codes.remove(mobile);
			Map<String, String> u = new HashMap<String, String>();
			String id = String.valueOf(1000 + users.size());
			u.put("id", id);
			u.put("group_id", "1");
			u.put("mobile", mobile);
			u.put("user_name", mobile);
			u.put("password", p.get("Password"));
			u.put("realname", p.get("realname"));
			u.put("nick_name", p.get("realname"));
			u.put("sex", p.get("sex"));
			u.put("birthday", p.getOrDefault("birthday", ""));
			u.put("lifeadress", p.getOrDefault("lifeadress", ""));
			u.put("amount", "0");
			u.put("msn", "A" + id);
			users.add(u);
			return ok("");
		});
		endpoints.put("/ashx/user/REPWD.ashx", p -> {
			for (Map.Entry<String, String> c : codes.entrySet()) {
				if (c.getValue().equals(p.get("Code"))) {
					find(users, "mobile", c.getKey()).put("password", p.get("Password"));
					codes.remove(c.getKey());
					return ok("");
				}
			}
			return fail("验证码错误");
		});
		endpoints.put("/ashx/user/ChangePwd.ashx", p -> {
			find(users, "id", p.get("Uid")).put("password", p.get("Password"));
			return ok("");
		});
		endpoints.put("/ashx/user/Getconfig.ashx", p -> ok(seed.config));
		endpoints.put("/ashx/user/Getbanner.ashx", p -> ok(seed.banners));
		endpoints.put("/ashx/user/SetOnline.ashx", p -> {
			Map<String, String> u = find(users, "id", p.get("Uid"));
			u.put("online", p.get("Online"));
			u.put("lbs", p.get("LBS"));
			return ok("");
		});
		endpoints.put("/ashx/user/jlist.ashx", p -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : users) {
				if ("2".equals(u.get("group_id")) && u.getOrDefault("servetype", "").contains(p.getOrDefault("serverType", ""))) {
					list.add(u);
				}
			}
			String order = p.getOrDefault("ordertype", "");
			if (!order.isEmpty()) {
				Comparator<Map<String, String>> byPrice = Comparator.comparing(u -> Double.valueOf(u.get("tcjg")));
				Collections.sort(list, "2".equals(order) ? byPrice : byPrice.reversed());
			}
			return ok(page(list, p, u -> userJson(u, p.get("location"), p.get("uid"))));
		});
		technicians(seed);
		booking();
		paying();
		orders();
		follows();
		profile();
		account(seed);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Technician details: services and their pages, follows, remark names, evaluations, reports. */
	private void technicians(final Seed seed) {
		endpoints.put("/ashx/goods/GetServerPro.ashx", p -> ok(select(services, "uid", p.get("Uid"))));
		endpoints.put("/ashx/goods/detail.aspx", p -> {
			Map<String, String> s = find(services, "id", p.get("id"));
			return html(s.get("title"), "<p>" + s.get("content") + "</p><p>" + s.get("sell_price") + "元/" + s.get("dw") + "，" + s.get("ttime") + "分钟</p>");
		});
		endpoints.put("/ashx/goods/goodlist.aspx", p -> {
			StringBuilder list = new StringBuilder();
			for (Map<String, String> s : select(services, "uid", p.get("uid"))) {
				list.append("<li>").append(s.get("title")).append(" ").append(s.get("sell_price")).append("元</li>");
			}
			return html("服务项目", "<ul>" + list + "</ul>");
		});

		endpoints.put("/ashx/user/UpdateRemarkName.ashx", p -> {
			remarks.put(p.get("uid") + "," + p.get("bid"), p.get("remarkname"));
			return ok("");
		});
		endpoints.put("/ashx/user/GetGquestion.ashx", p -> questions(seed, ""));
		endpoints.put("/ashx/goods/GetCommentByOrder.ashx", p -> {
			for (Map<String, String> c : comments) {
				if (c.get("trade_no").equals(p.get("order_no"))) {
					return questions(seed, c.get("content"));
				}
			}
			return fail("无评价内容");
		});
		endpoints.put("/ashx/user/GetBCommentList.ashx", p -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : select(comments, "bid", p.get("uid"))) {
				if (result(c).equals(p.get("result"))) {
					list.add(c);
				}
			}
			return ok(page(list, p, c -> {
				Map<String, String> u = find(users, "id", c.get("uid"));
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id", c.get("trade_no"));
				row.put("nick_name", u.get("nick_name"));
				row.put("mobile", u.get("mobile"));
				row.put("avatar", u.getOrDefault("avatar", ""));
				row.put("trade_no", c.get("trade_no"));
				row.put("add_time", c.get("add_time"));
				return row;
			}));
		});
		endpoints.put("/ashx/user/ReportUser.ashx", p -> {
			reports.add(p);
			return ok("");
		});
	}

	/** Booking: the cart, a technician's free time, the technicians free with one at a time. */
	private void booking() {
		endpoints.put("/ashx/goods/AddCart.ashx", p -> {
			carts.put(p.get("Uid"), p);
			return ok("");
		});
		endpoints.put("/ashx/user/getservertime.ashx", p -> {
			Map<String, String> t = find(users, "id", p.get("uid"));
			StringBuilder all = new StringBuilder();
			for (int m = 9 * 60; m < 24 * 60; m += 20) {
				all.append(all.length() > 0 ? "," : "").append(String.format("%02d:%02d", m / 60, m % 60));
			}
			Map<String, String> times = new LinkedHashMap<String, String>();
			times.put("alltime", all.toString());
			String[] days = {"today", "tomorrow", "after"};
			for (int d = 0; d < days.length; d++) {
				String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * 86400000L));
				StringBuilder booked = new StringBuilder();
				for (Map<String, String> o : select(orders, "send_user_id", t.get("id"))) {
					if (o.get("servstarttime").startsWith(day) && open(o)) {
						booked.append(booked.length() > 0 ? "," : "").append(o.get("servstarttime").substring(11)).append("-")
								.append(slotEnd(o.get("servendtime").substring(11)));
					}
				}
				times.put(days[d] + "work", t.getOrDefault("worktime", ""));
				times.put(days[d] + "order", booked.toString());
			}
			times.put("leavetime", t.getOrDefault("leavetime", ""));
			return ok(Collections.singletonList(times));
		});
		endpoints.put("/ashx/goods/GetJuserAndPro.ashx", p -> {
			List<Object> free = new ArrayList<Object>();
			String time = p.get("servertime");
			for (Map<String, String> t : users) {
				if (!"2".equals(t.get("group_id")) || t.get("id").equals(p.get("ckuid"))
						|| !t.getOrDefault("servetype", "").contains(p.get("servertype")) || busy(t, time)) {
					continue;
				}
				List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
				for (String category : p.get("cids").split(",")) {
					for (Map<String, String> s : select(services, "uid", t.get("id"))) {
						if (s.get("category_id").equals(category)) {
							Map<String, String> g = new LinkedHashMap<String, String>(s);
							g.put("quantitys", "1");
							goods.add(g);
							break;
						}
					}
				}
				if (goods.size() == p.get("cids").split(",").length) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("uid", p.get("uid"));
					row.put("send_user_id", t.get("id"));
					row.put("nick_name", t.get("nick_name"));
					row.put("avatar", t.getOrDefault("avatar", ""));
					row.put("servtype", p.get("servertype"));
					row.put("servstarttime", time);
					row.put("goods", goods);
					free.add(row);
				}
			}
			return ok(free);
		});
	}

	/**
	 * Paying: orders are kept unpaid (payment_status 1, status 1) with their services as "id:quantity"
	 * pairs; the balance used (point) is taken at once; a payment, a price difference or a cash
	 * coupon purchase is recorded when the app reports it.
	 */
	private void paying() {
		endpoints.put("/ashx/goods/AddOrders.ashx", p -> {
			Map<String, String> cart = carts.get(p.get("Uid"));
			String[] gids = cart.get("gids").split(","), quantitys = cart.get("quantitys").split(",");
			StringBuilder goods = new StringBuilder();
			double total = Double.parseDouble(p.get("otheramount"));
			for (int i = 0; i < gids.length; i++) {
				goods.append(i > 0 ? "," : "").append(gids[i]).append(":").append(quantitys[i]);
				total += Double.parseDouble(find(services, "id", gids[i]).get("sell_price")) * Integer.parseInt(quantitys[i]);
			}
			Map<String, String> o = order(p.get("Uid"), p.get("send_user_id"), "D" + System.nanoTime(), goods.toString(), total, p);
			pay(o, Double.parseDouble(p.get("point")));
			Map<String, String> u = find(users, "id", p.get("Uid"));
			Map<String, String> msg = new LinkedHashMap<String, String>(o);
			msg.put("send_user_name", find(users, "id", o.get("send_user_id")).get("nick_name"));
			msg.put("user_name", u.get("user_name"));
			msg.put("payment_fee", o.get("order_amount"));
			return ok(msg);
		});
		endpoints.put("/ashx/goods/AddOrdersMore.ashx", p -> {
			List<Map<String, Object>> tchs = new Gson().fromJson(p.get("json"), new TypeToken<List<Map<String, Object>>>() {}.getType());
			String orderNo = "D" + System.nanoTime();
			List<Map<String, String>> group = new ArrayList<Map<String, String>>();
			for (Map<String, Object> t : tchs) {
				StringBuilder goods = new StringBuilder();
				double total = Double.parseDouble((String) t.get("otheramount"));
				for (Object g : (List<?>) t.get("goods")) {
					Map<?, ?> good = (Map<?, ?>) g;
					goods.append(goods.length() > 0 ? "," : "").append(good.get("id")).append(":").append(good.get("quantitys"));
					total += Double.parseDouble((String) good.get("sell_price")) * Integer.parseInt((String) good.get("quantitys"));
				}
				Map<String, String> fields = new HashMap<String, String>();
				for (Map.Entry<String, Object> e : t.entrySet()) {
					fields.put(e.getKey(), String.valueOf(e.getValue()));
				}
				group.add(order((String) t.get("uid"), (String) t.get("send_user_id"), orderNo, goods.toString(), total, fields));
			}
			double point = Double.parseDouble(p.get("point"));
			double amount = 0;
			for (Map<String, String> o : group) {
				double used = Math.min(point, Double.parseDouble(o.get("real_amount")));
				pay(o, used);
				point -= used;
				amount += Double.parseDouble(o.get("order_amount"));
			}
			Map<String, String> msg = new LinkedHashMap<String, String>();
			msg.put("order_no", orderNo);
			msg.put("amount", money(amount));
			return ok(msg);
		});
		endpoints.put("/ashx/goods/PaymentEnd.ashx", p -> {
			for (Map<String, String> o : select(orders, "order_no", p.get("order_no"))) {
				o.put("payment_status", p.get("payment_status"));
			}
			return ok("");
		});
		endpoints.put("/ashx/goods/FillPostOrder.ashx", p -> {
			Map<String, String> o = find(orders, "order_no", p.get("order_no"));
			o.put("fill", money(Double.parseDouble(o.getOrDefault("fill", "0")) + Double.parseDouble(p.get("price"))));
			if (p.containsKey("point")) {
				balance(o.get("user_id"), -Double.parseDouble(p.get("point")), p.get("remark"));
			}
			return ok("");
		});
		endpoints.put("/ashx/user/AmountRecharge.ashx", p -> ok(balance(p.get("uid"), Double.parseDouble(p.get("order_amount")), "购买现金券")));
	}

	/** The customer's orders: lists by status, one order's services, cancelling, evaluating. */
	private void orders() {
		endpoints.put("/ashx/goods/GGetOrders.ashx", p -> {
			Map<String, String> u = find(users, "user_name", p.get("user_name"));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> o : select(orders, "user_id", u.get("id"))) {
				if (o.get("payment_status").equals(p.get("payment_status")) && p.get("status").contains(o.get("status"))) {
					list.add(o);
				}
			}
			return ok(page(list, p, o -> {
				Map<String, String> t = find(users, "id", o.get("send_user_id"));
				Map<String, String> row = new LinkedHashMap<String, String>(o);
				row.put("avatar", t.getOrDefault("avatar", ""));
				row.put("nick_name", t.get("nick_name"));
				row.put("bmsn", t.getOrDefault("msn", ""));
				row.put("sex", t.get("sex"));
				StringBuilder names = new StringBuilder();
				for (Map<String, String> g : goods(o)) {
					names.append(names.length() > 0 ? "," : "").append(g.get("title"));
				}
				row.put("prjnames", names.toString());
				row.put("comcount", String.valueOf(select(comments, "trade_no", o.get("order_no")).size()));
				return row;
			}));
		});
		endpoints.put("/ashx/goods/ReviewOrder.ashx", p -> {
			Map<String, String> o = find(orders, "order_no", p.get("order_no"));
			Map<String, Object> msg = new LinkedHashMap<String, Object>(o);
			msg.put("user_name", find(users, "id", o.get("user_id")).get("user_name"));
			msg.put("payable_amount", o.get("real_amount"));
			List<Map<String, String>> goods = new ArrayList<Map<String, String>>(), times = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : goods(o)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("goods_title", g.get("title"));
				row.put("img_url", g.get("img_url"));
				row.put("goods_price", g.get("sell_price"));
				row.put("quantity", g.get("quantity"));
				goods.add(row);
				times.add(Collections.singletonMap("ttime", g.get("ttime")));
			}
			msg.put("order_goods", goods);
			Map<String, Object> r = ok(msg);
			r.put("msg1", times);
			return r;
		});
		endpoints.put("/ashx/goods/BackOrder.ashx", p -> {
			Map<String, String> o = find(orders, "id", p.get("order_id"));
			o.put("status", "5");
			o.put("back_price", p.get("price"));
			o.put("tch_cost", p.get("tch_cost"));
			return ok("");
		});
		endpoints.put("/ashx/user/OrderComment.ashx", p -> {
			if (find(comments, "trade_no", p.get("trade_no")) != null) {
				return fail("已评价");
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			for (String f : new String[] {"uid", "bid", "trade_no", "content"}) {
				c.put(f, p.get(f));
			}
			c.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			comments.add(c);
			return ok("");
		});
	}

	/** An order's services, each with its quantity. */
	List<Map<String, String>> goods(Map<String, String> o) {
		List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
		for (String pair : o.get("goods").split(",")) {
			Map<String, String> g = new LinkedHashMap<String, String>(find(services, "id", pair.split(":")[0]));
			g.put("quantity", pair.split(":")[1]);
			goods.add(g);
		}
		return goods;
	}

	/** A new unpaid order; p gives its contact, address, time, message and payment kind. */
	Map<String, String> order(String uid, String tch, String orderNo, String goods, double total, Map<String, String> p) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("id", String.valueOf(orders.size() + 1));
		o.put("order_no", orderNo);
		o.put("user_id", uid);
		o.put("send_user_id", tch);
		for (String f : new String[] {"accept_name", "mobile", "address", "area", "servtype", "servstarttime", "servendtime",
				"message", "payment_id"}) {
			o.put(f, p.getOrDefault(f, ""));
		}
		o.put("goods", goods);
		o.put("real_amount", money(total));
		o.put("payment_status", "1");
		o.put("status", "1");
		o.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		orders.add(o);
		return o;
	}

	/** Takes the balance used (point) off the order's amount and off the customer's balance. */
	void pay(Map<String, String> o, double point) {
		o.put("point", money(point));
		o.put("order_amount", money(Double.parseDouble(o.get("real_amount")) - point));
		if (point > 0) {
			balance(o.get("user_id"), -point, "订单抵扣");
		}
	}

	/** Moves the customer's balance by amount and records it; the new balance. */
	String balance(String uid, double amount, String remark) {
		Map<String, String> u = find(users, "id", uid);
		u.put("amount", money(Double.parseDouble(u.get("amount")) + amount));
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("user_id", uid);
		m.put("amount", money(amount));
		m.put("remark", remark);
		m.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		movements.add(m);
		return u.get("amount");
	}

	static String money(double amount) {
		return new DecimalFormat("0.##").format(amount);
	}

	/** Whether the technician works then and has no order running at that time ("yyyy-MM-dd HH:mm"). */
	boolean busy(Map<String, String> t, String time) {
		String[] work = t.getOrDefault("worktime", "00:00,23:59").split(",");
		String clock = time.substring(11);
		if (clock.compareTo(work[0]) < 0 || clock.compareTo(work[1]) > 0) {
			return true;
		}
		for (Map<String, String> o : select(orders, "send_user_id", t.get("id"))) {
			if (open(o) && o.get("servstarttime").compareTo(time) <= 0 && time.compareTo(o.get("servendtime")) < 0) {
				return true;
			}
		}
		return false;
	}

	/** Not refused (status 4) nor cancelled (5). */
	static boolean open(Map<String, String> o) {
		return !"4".equals(o.get("status")) && !"5".equals(o.get("status"));
	}

	/** An order's end "HH:mm" moved up to the next 20-minute slot. */
	static String slotEnd(String end) {
		int m = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(3));
		m = (m + 19) / 20 * 20;
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	/** The evaluation questions (msg), the overall choice (msg1) and the answers given (msg2). */
	static Map<String, Object> questions(Seed seed, String answers) {
		Map<String, Object> r = ok(seed.questions);
		r.put("msg1", seed.overall);
		r.put("msg2", answers);
		return r;
	}

	/** "1" for a good evaluation (overall answer 好评, id 11), "2" for a bad one. */
	static String result(Map<String, String> comment) {
		return comment.get("content").endsWith(",11") ? "1" : "2";
	}

	/** Follows: each user's "friendsid" lists whom they follow, as "id,id,". */
	private void follows() {
		endpoints.put("/ashx/user/AddFriend.ashx", p -> {
			follow(p.get("Uid"), p.get("Friedid"), true);
			return ok("");
		});
		endpoints.put("/ashx/user/DelFriend.ashx", p -> {
			follow(p.get("Uid"), p.get("Friedid"), false);
			return ok("");
		});
		endpoints.put("/ashx/user/DelInFried.ashx", p -> {
			follow(p.get("Friedid"), p.get("uid"), false);
			return ok("");
		});
		endpoints.put("/ashx/user/Friends.ashx", p -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : friends(find(users, "id", p.get("Uid")))) {
				list.add(find(users, "id", id));
			}
			return ok(page(list, p, u -> userJson(u, null, p.get("Uid"))));
		});
		endpoints.put("/ashx/user/FriendToMe.ashx", p -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : users) {
				if (friends(u).contains(p.get("uid"))) {
					list.add(u);
				}
			}
			return ok(page(list, p, u -> userJson(u, null, p.get("uid"))));
		});
		endpoints.put("/ashx/user/GetUserByMobile.ashx", p -> {
			Map<String, String> u = find(users, "mobile", p.get("mobile"));
			return u == null ? fail("未找到该用户") : ok(Collections.singletonList(userJson(u, null, null)));
		});
	}

	/** The customer's profile: avatar, data and photos, showcase articles, verification photos. */
	private void profile() {
		endpoints.put("/ashx/user/Upload.ashx", p -> ok(Collections.singletonMap("path", p.get("file"))));
		endpoints.put("/ashx/user/SetAvatar.ashx", p -> {
			find(users, "id", p.get("uid")).put("avatar", p.get("file"));
			return ok(p.get("file"));
		});
		endpoints.put("/ashx/user/updateGuser.ashx", p -> {
			Map<String, String> u = find(users, "id", p.get("uid"));
			for (String f : new String[] {"birthday", "nick_name", "introduction", "school", "homeadress", "workadress",
					"lifeadress", "hobby", "career", "photos"}) {
				u.put(f, p.get(f));
			}
			return ok(userJson(u, null, null));
		});
		endpoints.put("/ashx/user/AddAuthentication.ashx", p -> {
			find(users, "id", p.get("uid")).put("authentication" + p.get("type"), p.get("imgurl"));
			return ok("");
		});
		endpoints.put("/ashx/user/EditContent.ashx", p -> {
			articles.add(p);
			return ok("");
		});
		endpoints.put("/ashx/user/contentlist.aspx", p -> {
			StringBuilder list = new StringBuilder();
			for (Map<String, String> a : select(articles, "uid", p.get("uid"))) {
				list.append("<h4>").append(a.get("title")).append("</h4>").append(a.get("contnt"));
			}
			return html("风采展示", list.toString());
		});
	}

	/** Balance movements, system messages, the about pages. */
	private void account(final Seed seed) {
		endpoints.put("/ashx/user/Mycounp.ashx", p -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : select(movements, "user_id", p.get("uid"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(m);
				row.put("value", m.get("amount"));
				list.add(row);
			}
			return ok(list);
		});
		endpoints.put("/ashx/user/MyPushMsg.ashx", p -> {
			List<Map<String, String>> list = select(seed.messages, "uid", p.get("uid"));
			list.addAll(0, select(seed.messages, "uid", ""));
			return ok(list);
		});
		endpoints.put("/ashx/goods/about.aspx", p -> html(seed.about.get(p.get("CallIndex")), "<p>" + seed.about.get(p.get("CallIndex")) + "</p>"));
	}

	/** Adds or takes the followed id in the follower's list. */
	void follow(String follower, String followed, boolean add) {
		Map<String, String> u = find(users, "id", follower);
		StringBuilder kept = new StringBuilder();
		for (String id : friends(u)) {
			if (!id.equals(followed)) {
				kept.append(id).append(",");
			}
		}
		u.put("friendsid", add ? kept + followed + "," : kept.toString());
	}

	static List<String> friends(Map<String, String> u) {
		List<String> ids = new ArrayList<String>(Arrays.asList(u.getOrDefault("friendsid", "").split(",")));
		ids.remove("");
		return ids;
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static List<Map<String, String>> select(List<Map<String, String>> rows, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (value != null && value.equals(row.get(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Makes and keeps a 6-digit code for the phone (the SMS itself can't be sent here). */
	private Object sendCode(String mobile) {
		codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return ok("");
	}

	/** Starts on the given loopback port; 0 takes a free one. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public Map<String, String> user(String mobile) {
		return find(users, "mobile", mobile);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			Endpoint endpoint = endpoints.get(path);
			if (endpoint != null) {
				Object reply = endpoint.handle(params(ex));
				String text = reply instanceof String ? (String) reply : new Gson().toJson(reply);
				if (text.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				body = text.getBytes("UTF-8");
			} else if (files.containsKey(path)) {
				type = "application/octet-stream";
				body = files.get(path);
			} else {
				code = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form fields; a file part is stored under /upload/ and its field holds the path. */
	Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			decode(new String(body, "UTF-8"), p);
			return p;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String raw = new String(body, "ISO-8859-1");
		for (int at = raw.indexOf(boundary); ; ) {
			int next = raw.indexOf(boundary, at + boundary.length());
			if (next < 0) {
				return p;
			}
			String part = raw.substring(at + boundary.length() + 2, next - 2);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			byte[] value = part.substring(split + 4).getBytes("ISO-8859-1");
			String name = head.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				String path = "/upload/" + (files.size() + 1) + ".jpg";
				files.put(path, value);
				p.put(name, path);
			} else {
				p.put(name, new String(value, "UTF-8"));
			}
			at = next;
		}
	}

	static void decode(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> row : rows) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	interface Row {
		Object json(Map<String, String> row);
	}

	/** The page the parameters pageIndex (from 1) and pageSize ask for. */
	static List<Object> page(List<Map<String, String>> rows, Map<String, String> p, Row row) {
		int size = Integer.parseInt(p.get("pageSize"));
		int from = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
		List<Object> page = new ArrayList<Object>();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(row.json(rows.get(i)));
		}
		return page;
	}

	/**
	 * A user as the app's parsers read it: with the evaluation counts, the asker's remark name for
	 * it and, from the asker's "lat,lng", its distance in km.
	 */
	Map<String, Object> userJson(Map<String, String> u, String location, String asker) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (String f : USER_FIELDS) {
			json.put(f, u.containsKey(f) ? u.get(f) : "");
		}
		int good = 0, all = 0;
		for (Map<String, String> c : select(comments, "bid", u.get("id"))) {
			all++;
			good += "1".equals(result(c)) ? 1 : 0;
		}
		json.put("comcount", String.valueOf(all));
		json.put("good_eval_count", String.valueOf(good));
		json.put("bad_eval_count", String.valueOf(all - good));
		json.put("remarkname", remarks.getOrDefault(asker + "," + u.get("id"), ""));
		if (location != null && location.contains(",") && u.getOrDefault("lbs", "").contains(",")) {
			String[] a = location.split(","), b = u.get("lbs").split(",");
			double lat1 = Math.toRadians(Double.parseDouble(a[0])), lat2 = Math.toRadians(Double.parseDouble(b[0]));
			double dLng = Math.toRadians(Double.parseDouble(a[1]) - Double.parseDouble(b[1]));
			double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
			json.put("distance", new DecimalFormat("0.00").format(km));
		}
		return json;
	}

	static Map<String, Object> ok(Object msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", 1);
		r.put("msg", msg);
		return r;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> r = ok(msg);
		r.put("status", 0);
		return r;
	}
}
