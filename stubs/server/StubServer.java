/*
 * Stand-in for the app's server (the /ashx endpoints it calls): a JDK HttpServer on loopback
 * with an in-memory store seeded from seed.json. It answers in the JSON shapes the app's parsers
 * read: {"status": 1, "msg": ...} on success, {"status": 0, "msg": "why"} otherwise.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {
	/** The fields of a user record the app reads; the ones a record lacks are sent as "". */
	static final String[] USER_FIELDS = {"id", "group_id", "user_name", "nick_name", "realname", "mobile", "password",
			"sex", "birthday", "avatar", "photos", "amount", "lbs", "online", "friendsid", "reg_ip", "reg_time", "salt",
			"msn", "qsimg", "bsimg", "address", "career", "hobby", "education", "school", "instroduction",
			"introduction", "homeadress", "workadress", "lifeadress", "authentication1", "authentication2",
			"authentication3", "authentication4"};

	interface Endpoint {
		Object handle(Map<String, String> p) throws Exception;
	}

	public final List<Map<String, String>> users;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer http;

	private StubServer(int port) throws IOException {
		Map<String, List<Map<String, String>>> seed = new Gson().fromJson(
				new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), "UTF-8"),
				new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
		users = seed.get("users");
		endpoints.put("/ashx/user/Login.ashx", p -> {
			Map<String, String> u = find(users, "mobile", p.get("mobile"));
			return u != null && u.get("password").equals(p.get("Password")) ? ok(Collections.singletonList(userJson(u)))
					: fail("手机号或密码错误");
		});
		endpoints.put("/ashx/user/GetUserInfo.ashx", p -> {
			Map<String, String> u = find(users, "id", p.get("uid"));
			return u == null ? fail("用户不存在") : ok(Collections.singletonList(userJson(u)));
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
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
		String text;
		int code = 200;
		try {
			Endpoint endpoint = endpoints.get(ex.getRequestURI().getPath());
			if (endpoint == null) {
				code = 404;
				text = "not found";
			} else {
				Object reply = endpoint.handle(params(ex));
				text = reply instanceof String ? (String) reply : new Gson().toJson(reply);
			}
		} catch (Exception e) {
			code = 500;
			text = String.valueOf(e);
		}
		byte[] body = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		decode(query, p);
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

	static Map<String, Object> userJson(Map<String, String> u) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (String f : USER_FIELDS) {
			json.put(f, u.containsKey(f) ? u.get(f) : "");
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
