/*
 * Stand-in for the app's server (the /ashx endpoints it calls): a JDK HttpServer on loopback
 * with an in-memory store seeded from seed.json. It answers in the JSON shapes the app's parsers
 * read: {"status": 1, "msg": ...} on success, {"status": 0, "msg": "why"} otherwise; a GET of a
 * stored file's path answers the file.
 */
package server;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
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
			"shopadrees", "servetype", "tcjg", "prjname", "todaytime", "tomorrowtime", "aftertime", "remarkname",
			"comcount", "good_eval_count", "bad_eval_count", "distance", "authentication1", "authentication2",
			"authentication3", "authentication4"};

	interface Endpoint {
		Object handle(Map<String, String> p) throws Exception;
	}

	/** What seed.json holds. */
	static class Seed {
		Map<String, String> config;
		List<Map<String, String>> banners;
		Map<String, String> files;
		List<Map<String, String>> users;
	}

	public final List<Map<String, String>> users;
	/** Stored files by path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The SMS code last sent to each phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Each user's last reported location and online state, by id. */
	public final Map<String, String> online = new HashMap<String, String>();
	private final Random random = new Random();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer http;

	private StubServer(int port) throws IOException {
		final Seed seed = new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), "UTF-8"), Seed.class);
		users = seed.users;
		for (Map.Entry<String, String> f : seed.files.entrySet()) {
			files.put(f.getKey(), Base64.getDecoder().decode(f.getValue()));
		}
		endpoints.put("/ashx/user/Login.ashx", p -> {
			Map<String, String> u = find(users, "mobile", p.get("mobile"));
			return u != null && u.get("password").equals(p.get("Password")) ? ok(Collections.singletonList(userJson(u, null)))
					: fail("手机号或密码错误");
		});
		endpoints.put("/ashx/user/GetUserInfo.ashx", p -> {
			Map<String, String> u = find(users, "id", p.get("uid"));
			return u == null ? fail("用户不存在") : ok(Collections.singletonList(userJson(u, null)));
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
			online.put(p.get("Uid"), p.get("Online") + ";" + p.get("LBS"));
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
			return ok(page(list, p, u -> userJson(u, p.get("location"))));
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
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

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		decode(new String(read(ex.getRequestBody()), "UTF-8"), p);
		return p;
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

	/** A user as the app's parsers read it; with the asker's "lat,lng", its distance in km. */
	static Map<String, Object> userJson(Map<String, String> u, String location) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (String f : USER_FIELDS) {
			json.put(f, u.containsKey(f) ? u.get(f) : "");
		}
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
