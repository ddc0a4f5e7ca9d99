/*
 * Shows a static "about" screen with five text entries, each of which opens ShowHtml_Activity on a
 * server page. The @ViewInject annotations bind each view to its layout id, and their click
 * strings name the public handler that runs on a tap. Every handler builds the same kind of
 * Bundle, holding a "url" made from BaseApplication.SERVER plus about.aspx with its own CallIndex
 * value and a "title" for that page. The entries differ only in those two values. The three
 * lifecycle overrides at the end are left empty.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于
 */
public class AboutActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;

	/**
	 * Each click string must match a public method in this class that takes a single View, so
	 * renaming a handler means changing its annotation string too.
	 */
	@ViewInject(id = R.id.view_about_app, click = "understandApp_Click")
	TextView view_app; // 了解app

	@ViewInject(id = R.id.view_about_aboutUs, click = "aboutApp_Click")
	TextView view_about; // 关于

	@ViewInject(id = R.id.view_about_notice, click = "appNotice_Click")
	TextView view_notice; // 使用须知

	@ViewInject(id = R.id.view_about_contract, click = "appContract_Click")
	TextView view_contract; // 注册合同

	@ViewInject(id = R.id.view_about_order, click = "appOrder_Click")
	TextView view_order; // 退单规则

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// The title is set after setContentView so that it goes on the view from the about_us
		// layout.
		tv_title.setText("关于");
	}

	public void backTo(View v) {
		// Closing this screen returns to whichever activity opened it.
		finish();
	}

	// 了解app
	public void understandApp_Click(View v) {
		Bundle b = new Bundle();
		// Only the CallIndex value picks the page. The "url" and "title" keys must match the keys
		// the receiving activity looks up.
		b.putString(
				"url",
				BaseApplication.SERVER + "/ashx/goods/about.aspx?CallIndex=LJAPP");
		b.putString("title", "了解APP");
		openActivity(ShowHtml_Activity.class, b);
	}

	// 关于
	public void aboutApp_Click(View v) {
		Bundle b = new Bundle();
		b.putString("url",
				BaseApplication.SERVER + "/ashx/goods/about.aspx?CallIndex=GYXYY");
		b.putString("title", "关于我们");
		openActivity(ShowHtml_Activity.class, b);
	}

	// 使用须知
	public void appNotice_Click(View v) {
		Bundle b = new Bundle();
		b.putString("url",
				BaseApplication.SERVER + "/ashx/goods/about.aspx?CallIndex=SYXZ");
		b.putString("title", "使用须知");
		openActivity(ShowHtml_Activity.class, b);
	}

	// 注册合同
	public void appContract_Click(View v) {
		Bundle b = new Bundle();
		b.putString("url",
				BaseApplication.SERVER + "/ashx/goods/about.aspx?CallIndex=ZCHT");
		b.putString("title", "注册合同");
		openActivity(ShowHtml_Activity.class, b);
	}

	// 退单规则
	public void appOrder_Click(View v) {
		Bundle b = new Bundle();
		b.putString("url",
				BaseApplication.SERVER + "/ashx/goods/about.aspx?CallIndex=TDGZ");
		b.putString("title", "退单规则");
		openActivity(ShowHtml_Activity.class, b);
	}

	/**
	 * Left empty: the views come from injection and the only setup happens in onCreate.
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
