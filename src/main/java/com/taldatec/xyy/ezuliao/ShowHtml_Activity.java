/*
 * Web page screen: the title and address come from the "title" and "url" extras, and the page
 * loads inside this screen's WebView.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 网页：附加数据url为地址，title为标题
 */
public class ShowHtml_Activity extends BaseFinalActivity {
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.web_show_html)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_html);
		tv_title.setText(getIntent().getStringExtra("title"));
		// Pages that declare no charset are read as UTF-8.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void backTo(View v) {
		finish();
	}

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
