/*
 * Banner pager whose pages are the given views; a page whose matching url starts with "http" opens
 * that address in ShowHtml_Activity when tapped.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.xyy.ezuliao.ShowHtml_Activity;

import java.util.List;

/**
 * 图片轮播：每页一张图片；有链接的图片点击后打开链接
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final List<View> mViews;
	private final List<String> mUrls;

	public ImageViewPagerAdapter(Context context, List<View> views, List<String> urls) {
		this.mContext = context;
		this.mViews = views;
		this.mUrls = urls;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, which is why instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViews.get(position);
		container.addView(view);
		// The url list may be null or shorter than the view list; e.g. with 3 views and 2 urls,
		// the third view gets no click listener.
		if (mUrls != null && position < mUrls.size() && mUrls.get(position).startsWith("http")) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No "title" extra is passed, so the web screen's title shows empty.
					mContext.startActivity(new Intent(mContext, ShowHtml_Activity.class).putExtra("url", mUrls.get(position)));
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets instantiateItem add the same view object again later.
		container.removeView((View) object);
	}
}
