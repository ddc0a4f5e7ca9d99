/*
 * Shows a web page in an in-app WebView, taking the address from the "url" extra of the starting
 * intent. A WebViewClient keeps followed links inside the same view and shows or hides the
 * progress bar when a page starts and finishes. A WebChromeClient updates the bar's value as
 * loading advances. The title-bar back button and the device back key both step back through the
 * WebView history before they close the screen.
 */
package com.taldatec.xyy.ezuliao;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class TchOrderServiceDetailsActivity extends BaseFinalActivity{
	private String linkStr = "";
	@ViewInject(click="backTo",id=R.id.ibtn_back)ImageButton ibtn_back;
	@ViewInject(id=R.id.tv_title)TextView tv_title;
	@ViewInject(id=R.id.tv_service_details_content)WebView webView;
	@ViewInject(id=R.id.web_progressbar)ProgressBar pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_content_details);
		tv_title.setText("项目介绍");
        // Without extras, linkStr keeps the empty string it was initialised with, and that is the
        // address that gets loaded.
        if (getIntent().getExtras() != null){
        	linkStr = getIntent().getExtras().getString("url");
        }
		webView.getSettings().setDefaultTextEncodingName("utf-8");
        // These settings are applied before loadUrl, so the first page is already decoded as UTF-8
        // with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(linkStr);
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
				// A value of 100 means loading is complete. Any lower value makes the bar visible
				// again if an earlier page hid it, so moving to another page shows progress anew.
				if(newProgress==100){
					pb.setVisibility(View.GONE);//加载完网页进度条消失
				}
				else{
					if(pb.getVisibility()==View.GONE){
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);//设置进度值
				}
        		super.onProgressChanged(view, newProgress);
        	}
	        // File choosing is not supported; these callbacks ignore the request
	        public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
	        }
	        
	        public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {  
	        }
	        
	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){  
	        }
        });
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
	public class MyWebClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.GONE);
		}
	}
	/**
	 * 按返回键退到上个界面而不直接关闭activity
	 */
	public void backTo(View v){
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			finish();
		}
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  {  
        // The back key is consumed only while the WebView has history, as in backTo. Otherwise the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
        	webView.goBack();   //goBack()表示返回WebView的上一页面    
            return true;  
        }    
        return super.onKeyDown(keyCode, event);
    } 
}
