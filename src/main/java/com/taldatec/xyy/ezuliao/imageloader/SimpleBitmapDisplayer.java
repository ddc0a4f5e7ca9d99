/*
 * Displays a loaded bitmap in an image view, or a fixed fallback drawable when the load gave no
 * bitmap.
 */
package com.taldatec.xyy.ezuliao.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 显示加载的图片；没有图片时显示默认图
 */
public class SimpleBitmapDisplayer implements BitmapDisplayer {
	private final int defultResId;

	public SimpleBitmapDisplayer(int defultResId) {
		this.defultResId = defultResId;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// A null bitmap shows the resource given to the constructor. If the wrapped view is
		// already gone, nothing is set at all.
		if (bitmap != null) {
			imageAware.setImageBitmap(bitmap);
		} else if (imageAware.getWrappedView() != null) {
			imageAware.setImageDrawable(imageAware.getWrappedView().getContext().getResources().getDrawable(defultResId));
		}
	}
}
