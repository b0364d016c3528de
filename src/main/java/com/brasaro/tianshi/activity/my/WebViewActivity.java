/*
 * Shows a web page inside the app, with the title and the URL taken from the launching Intent. A
 * missing or empty URL leaves the WebView blank. The WebView is destroyed when the page closes.
 */
package com.brasaro.tianshi.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.view.TopBar;

/**
 * 网页（用户协议、隐私政策）。标题和地址来自 "webview_title"、"webview_url"。
 */
public class WebViewActivity extends BaseActivity {

    TopBar topBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        topBar = findViewById(R.id.topBar);
        webView = findViewById(R.id.webView);
        topBar.setTitle(getIntent().getStringExtra("webview_title"));
        // 页面内的链接仍在本页打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("webview_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the page and its resources are released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
