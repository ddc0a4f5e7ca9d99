/*
 * Image helpers: maps "/sdcard" paths onto external storage, saves bitmaps as JPEG, decodes files
 * scaled down by a power of two, and reads images from a content Uri.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

	/** 文件；"/sdcard"开头的路径在外部存储中 */
	public static File getFileFormSDCard(String path) {
		// Example: "/sdcard/ezuliao/a.jpg" becomes the external storage directory plus
		// "/ezuliao/a.jpg". Other paths are used as given.
		if (path.startsWith("/sdcard")) {
			return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard".length()));
		}
		return new File(path);
	}

	/** 存为JPEG */
	public static void saveFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = getFileFormSDCard(path);
			// Creates any missing folders first, so the stream below can open a file in a new
			// directory.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; failures are printed and swallowed, so the caller cannot tell
			// whether the file was written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 存举报的图片 */
	public static void saveReportFile(Bitmap bitmap, String path) {
		saveFile(bitmap, path);
	}

	/** 按宽高缩小读取图片 */
	public static Bitmap compressBySize(String path, int width, int height) {
		String file = getFileFormSDCard(path).getPath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reads only the dimensions, without allocating pixels.
		BitmapFactory.decodeFile(file, opts);
		int scale = 1;
		// Doubles the sample size while either halved side is still at least the target. Example:
		// 4000x3000 with a target of 800x600 gives scale 4, decoded as 1000x750. For a missing
		// file the sides are -1, scale stays 1 and the decode returns null.
		while (opts.outWidth / (scale * 2) >= width || opts.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(file, opts);
	}

	/** 读取相册中的图片 */
	public static Bitmap getImgByStream(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// A null Bitmap comes back if the data cannot be decoded, and also on any exception.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
