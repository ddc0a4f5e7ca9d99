/*
 * Uploads files with form fields as one multipart/form-data POST and returns the reply body, or ""
 * on any failure. Also deletes files and directory trees. Every path goes through
 * BitmapUtils.getFileFormSDCard, so "/sdcard" paths resolve to external storage.
 */
package com.taldatec.xyy.ezuliao.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传（multipart/form-data）与删除；上传在子线程中调用，返回应答文本，失败返回""
 */
public class FileUtils {
	/**
	 * Fixed for the whole process once the class loads; every upload uses the same boundary.
	 */
	private static final String BOUNDARY = "----ezuliao" + System.currentTimeMillis();

	/** 上传头像 */
	public static String doHeadUpload(File file, String uid, String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The file goes in a part named "file", next to the uid field.
		return upload(url, params, Collections.singletonMap("file", file));
	}

	/** 上传一个文件 */
	public static String doFileUpload(File file, String url) {
		return upload(url, Collections.<String, String>emptyMap(), Collections.singletonMap("file", file));
	}

	/** 举报：各图片以其编号为名，与举报内容一起上传 */
	public static String reportUploadFile(List<File> files, List<Integer> names, Map<String, String> params, String url) {
		// Keeps the order of insertion. A repeated name replaces the earlier file, so only the
		// last file with that name is sent.
		Map<String, File> parts = new LinkedHashMap<String, File>();
		// Files and names are paired by index, so names needs at least files.size() entries.
		for (int i = 0; i < files.size(); i++) {
			parts.put(String.valueOf(names.get(i)), files.get(i));
		}
		return upload(url, params, parts);
	}

	/** 删除文件或目录 */
	public static void deleteFile(File file) {
		file = BitmapUtils.getFileFormSDCard(file.getPath());
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are removed first, because File.delete fails on a directory that is not
				// empty.
				deleteFile(child);
			}
		}
		file.delete();
	}

	private static String upload(String url, Map<String, String> params, Map<String, File> files) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each text field becomes its own part: a boundary line, a Content-Disposition
				// header, a blank line, the value.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = BitmapUtils.getFileFormSDCard(e.getValue().getPath());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] b = new byte[8192];
				// Copies the file in 8 KB chunks until read returns -1.
				for (int n; (n = in.read(b)) > 0;) {
					out.write(b, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, ending in "--", marks the end of the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// A non-200 status gives "", the same as an exception.
			return HttpUtils.reply(conn);
		} catch (Exception e) {
			return "";
		}
	}
}
