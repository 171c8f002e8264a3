/*
 * Shows a web page whose URL and title come from the "URL" and "WEBTITLE" intent extras, with
 * JavaScript and file access enabled. Links open inside the same WebView. The back key and the
 * title's left button step back through page history before closing. onDestroy stops and destroys
 * the view.
 */
package com.mm.android.easy4ip.settings.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CommonWebActivity extends BaseActivity {
	
	private WebView mWebview;
	
	private String mURL;
	
	private String mTitle;

	// 获取视图元素
	private void getViewElement(){
		initTitle();
		initWebView();
		// Loaded only after the WebView is configured, so the client and settings apply to the
		// first page.
		mWebview.loadUrl(mURL);
	}
	
	private void goBack(){
		// Steps back while page history remains; only then closes the screen.
		if(mWebview.canGoBack()){
			mWebview.goBack();
		}else{
			finish();
		}
	}
	
	private void initData(){
		mURL = getIntent().getStringExtra("URL");
		mTitle = getIntent().getStringExtra("WEBTITLE");
	}
	
	private void initTitle(){
		Button leftBtn = (Button)findViewById(R.id.webview_title_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.webview_title_center);
        title.setText(mTitle);
	}
	
	// 初始化webView
	private void initWebView(){
		mWebview = (WebView)findViewById(R.id.myWebView);
		WebSettings settings = mWebview.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setAllowFileAccess(true); 
		settings.setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.mywebview);
		super.onCreate(savedInstanceState);
		initData();
		getViewElement();
	}
	
	@Override
	protected void onDestroy() {
		// Loading is stopped and the view destroyed before the activity itself is torn down.
		mWebview.stopLoading();
		mWebview.setVisibility(View.GONE);
		mWebview.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back so the superclass does not also handle it.
			goBack();
        return true;
    }else{
        return super.onKeyDown(keyCode, event);
    	}
	}
	
	
}
