/*
 * Blocking HTTP helpers, to be called off the main thread: a form-encoded POST returning the reply
 * text, a shared reply reader that FileUtils also uses, and an image download. Each catches its
 * own errors and returns "" or null.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP请求，在子线程中调用
 */
public class HttpUtils {

	/** 表单POST，返回应答文本；失败返回"" */
	public static String requstHttp(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Builds key=value pairs joined by '&' in the map's iteration order. Example: uid 7
			// and name "a b" give "uid=7&name=a+b".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return reply(conn);
		} catch (Exception e) {
			return "";
		}
	}

	/** 应答文本；不是200时为"" */
	static String reply(HttpURLConnection conn) throws IOException {
		// Any status other than 200 gives "" without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return buf.toString("UTF-8");
	}

	/** 下载图片；相对路径加上服务器地址；失败返回null */
	public static Bitmap loadImage(String path) {
		try {
			// An "http" prefix also matches "https". Example: "/upload/a.jpg" becomes SERVER +
			// "/upload/a.jpg".
			String url = path.startsWith("http") ? path : BaseApplication.SERVER + path;
			InputStream in = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}
}
