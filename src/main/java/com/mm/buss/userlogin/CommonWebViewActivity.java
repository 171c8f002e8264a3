/*
 * Shows a web page inside the app under a title bar. onCreate reads the page URL and title from
 * the intent extras "URL" and "WEBTITLE", binds the title-bar back button, sets up the WebView and
 * loads the URL. The title-bar button and the hardware back key both go through goBack. goBack
 * steps back through the WebView history and closes the activity only when no history is left,
 * then passes true to the static listener if one is set.
 */
package com.mm.buss.userlogin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mm.common.baseClass.BaseActivity;
import com.mm.logic.R;

public class CommonWebViewActivity extends BaseActivity{
	
	public  interface backListener {
		
		void onBackListener(boolean state);		
	}
			
	private boolean mState = false;	
	private WebView mWebview;
	
	private String mURL;
	private String mTitle;
	/**
	 * Static, so one listener serves every instance; each setListener call replaces it and nothing
	 * here clears it.
	 */
	private static backListener mListener;
	
	private void getViewElement(){
		initTitle();
		initWebView();
		mWebview.loadUrl(mURL);
	}
	/**
	 * 设置左上角按钮的返回操作
	 */
	private void goBack(){
		
		// From a start page plus two followed links, two back presses return to the start page and
		// the third closes the activity.
		if(mWebview.canGoBack()){
			// 返回上一页面
			mWebview.goBack();								
		}
		else{	
			
			finish();			
			if(mListener != null){
				
				mState = true;				
				mListener.onBackListener(mState);
				mState = false;
			}	 
		 }
	}
	/**
	 * 从intent读取需要显示的网页的url和标题
	 */
	private void initData() {
		
		mURL = getIntent().getStringExtra("URL");
		mTitle = getIntent().getStringExtra("WEBTITLE");
	}
	/**
	 * 通过设置监听事件显示标题栏和返回按钮
	 */
	private void initTitle(){
		Button buttonGoBack = (Button) this.findViewById(R.id.webview_title_left);
		buttonGoBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				goBack();				
			}
		});
		TextView textViewTitle = (TextView) this.findViewById(R.id.webview_title_center);
		textViewTitle.setText(mTitle);
	}
	/**
	 * 初始化webview，让网页在应用中显示
	 */
	private void initWebView() {
		mWebview = (WebView) this.findViewById(R.id.myWebView);
		
		WebSettings webSettings = mWebview.getSettings();
		// 不启用webview的缩放功能
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true); 
		// Every link loads in this same WebView, and returning true stops the system from handling
		// the URL itself.
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});	
	}
	
	public static void setListener(backListener listener) {
		mListener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {				
        //按下返回键时的事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();      
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 在onDestroy中停止加载、隐藏并释放webview
	 */
	@Override
	protected void onDestroy() {
		
		mWebview.stopLoading();	
        mWebview.setVisibility(View.GONE);
        mWebview.destroy();
        super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle arg0) {
		// The layout must be set before initTitle and initWebView look up their views by id.
		setContentView(R.layout.mywebview);
		super.onCreate(arg0);
		initData();
		getViewElement();
	}
	
}
