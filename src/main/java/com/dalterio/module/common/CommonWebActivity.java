/*
 * Builds a WebView in code, turns on JavaScript and exposes an SdkWebBridge, with its interface
 * switch on, to the page's scripts under the name sdk. Then it loads the URL from the starting
 * intent.
 */
package com.dalterio.module.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalterio.framework.webview.SdkWebBridge;

/** Shows the page named by the extra "webUrl", with the SDK's JavaScript bridge switched on. */
public class CommonWebActivity extends Activity {
    public static final String JS_INTERFACE_NAME = "sdk";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        SdkWebBridge bridge = new SdkWebBridge(this);
        bridge.setSdkInterfaceSwitch(true);
        // Added before loadUrl so the page's scripts can reach it from the first load.
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
