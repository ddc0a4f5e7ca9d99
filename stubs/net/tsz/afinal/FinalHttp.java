/*
 * Stand-in for afinal's FinalHttp: a form POST off the main thread, its reply text handed to the
 * AjaxCallBack on the main thread (onFailure with the HTTP code, or 0 when no reply came).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public void post(String url, AjaxCallBack<Object> callBack) {
		post(url, null, callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<Object> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params.getParamString()).getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code);
					}
					final String text = read(conn.getInputStream());
					conn.disconnect();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(text);
						}
					});
				} catch (final IOException e) {
					final int errorNo = code;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}

	/** Each request here opens and closes its own connection, so the client keeps none to shut down. */
	public HttpClient getHttpClient() {
		return new HttpClient();
	}

	public static class HttpClient {
		public ConnectionManager getConnectionManager() {
			return new ConnectionManager();
		}
	}

	public static class ConnectionManager {
		/**
		 * Empty in this stub, unlike Apache HttpClient's connection manager, whose shutdown closes
		 * the connections it holds.
		 */
		public void shutdown() {
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
