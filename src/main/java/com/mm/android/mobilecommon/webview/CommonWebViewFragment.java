/*
 * Builds a plain WebView in code and loads the page from the "url" argument; onBackPressed steps
 * back through the page history before the host handles back itself.
 */
package com.mm.android.mobilecommon.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.mobilecommon.base.BackHandleFragment;

/**
 * Shows the web page named by the "url" argument; back goes back in the page's history first.
 */
public class CommonWebViewFragment extends BackHandleFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // A default WebViewClient keeps link taps loading inside this view instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
