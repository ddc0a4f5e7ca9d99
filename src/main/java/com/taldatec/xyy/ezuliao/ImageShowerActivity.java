/*
 * Shows a swipeable set of images given as a comma-separated "urls" extra, opening at the
 * "position" extra. Images download one by one on a worker thread behind a loading dialog. The
 * handler then closes the dialog and builds one full-size ImageView per bitmap, plus a row of
 * 15x15 dot indicators that follow the selected page. Downloads returning null are dropped, so
 * pages and dots count only the images that loaded.
 */
package com.taldatec.xyy.ezuliao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldatec.xyy.ezuliao.adapter.ImageViewPagerAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.ImageLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ImageShowerActivity extends BaseFinalActivity {
	/** 初始化头像 */
	private static final int INIT_HEAD_PIC = 0x1;
	/** 循环滚动图片 */
	private ViewPager mPager;
	/** ViewPager适配器 */
	private ImageViewPagerAdapter mPagerAdapter;
	/** Pager的内容 */
	private List<View> mPagerImageList;
	/** 存放Pager的图片（先下载在VIewpager中加载） */
	private ArrayList<Bitmap> mImageList = null;
	/** ViewPager小圆点 */
	private ViewGroup mPagerGroup;
	/** ViewPager小圆点内容 */
	private ImageView[] mImageTab = null;
	/** 图片的url */
	private String[] urlStr;
	/** 下载图片时的加载对话框 */
	private ImageLoadingDialog  dialog = null;
	/** 当前显示的图片 */
	private int mPosition = 0; 
	
	private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		/** 获取循环滚动图片容器 */
		mPager = (ViewPager) findViewById(R.id.show_pager);
		/** 获取小圆点容器 */
		mPagerGroup = (ViewGroup) findViewById(R.id.show_img_group);
		/** 获取上个Activity的图片地址数组 */
		if(getIntent().getExtras()!=null){
			// For example "a,b,c" gives three URLs, and position 1 opens the second image.
			String[] url = getIntent().getExtras().getString("urls").split(",");
			mPosition = getIntent().getExtras().getInt("position");
			if(url.length>0){
				urlStr = url;	
			}
			
		}
		
		/** viewPager初始化 */
		if(urlStr!=null){
			downLoadPagerImage();	
		}
		
	}
	/**
	 * 动态下载ViewPager的图片
	 */
	public void downLoadPagerImage(){
		// The list is filled on the worker thread and read only after INIT_HEAD_PIC reaches the
		// main thread, when the loop has finished.
		dialog = new ImageLoadingDialog(this);
		dialog.show();
		mImageList = new ArrayList<Bitmap>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp = null;
				if(urlStr.length>0){
					for(int i=0;i<urlStr.length;i++){
						bmp = HttpUtils.loadImage(urlStr[i].toString());
						if (bmp != null) {
							mImageList.add(bmp);
						}	
					}
					updataHandler.sendEmptyMessage(INIT_HEAD_PIC);
					
				}
			}
		}).start();
		
		
	}
	/**
	 *初始化ViewPager  小圆点
	 */
	public void initViewPager(){
		// Page views and dots are created only on the first call, so a later call rebinds bitmaps
		// instead of adding duplicate dots. The first dot starts selected; then the listener, a
		// new adapter and the starting page are set.
		if (mPagerImageList == null || mPagerImageList.size() == 0) {
			mPagerImageList = new ArrayList<View>();
			/** 初始化ViewPager */
			for (int i = 0; i < mImageList.size(); i++) {
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				
				imageView.setLayoutParams(mParams);
				mPagerImageList.add(imageView);
			}
		}
		
		/** 把图片放进pagerImageView */
		for (int i = 0; i < mPagerImageList.size(); i++) {
			((ImageView) mPagerImageList.get(i)).setImageBitmap(mImageList.get(i));
		}

		/** 初始化mImageTab */
		if (mImageTab == null || mImageTab.length == 0) {
			mImageTab = new ImageView[mPagerImageList.size()];
			for (int j = 0; j < mPagerImageList.size(); j++) {
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(15, 15);
				imageView.setLayoutParams(mLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setPadding(2, 0, 2, 0);
				mImageTab[j] = imageView;
				if (j == 0) {
					mImageTab[j].setBackgroundResource(R.drawable.ic_viewpager_select);
				} else {
					mImageTab[j].setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}
				/** 将小圆点放到group中 */
				mPagerGroup.addView(mImageTab[j]);
			}
		}
		
		mPager.setOnPageChangeListener(new GuidePageChangeListener());
		mPagerAdapter = new ImageViewPagerAdapter(this, mPagerImageList, null);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mPosition);
	}
	
	/**
	 * Runs on the main thread and dismisses the dialog first, whatever the message, before
	 * building the pager.
	 */
	private Handler updataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case INIT_HEAD_PIC:
				/** 初始化ViewPager小圆点 */
				initViewPager();
				break;
			}
		}
	};
	/** ViewPager */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected page's dot and resets every other one, leaving one dot
			// highlighted.
			for (int i = 0; i < mImageTab.length; i++) {
				mImageTab[position].setBackgroundResource(R.drawable.ic_viewpager_select);
				if (position != i) {
					mImageTab[i].setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}

			}
		}

	}
	/**
	 * The base class's setup hooks stay empty; setup happens in onCreate.
	 */
	@Override
	public void initView() {
		
	}

	@Override
	public void registListener() {
		
	}

	@Override
	public void bindData() {
		
	}
	

}
