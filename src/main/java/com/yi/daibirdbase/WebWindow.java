/*
 * Full-screen WebView driven by Intent extras. The plain WebViewClient keeps links opening inside
 * this view rather than in a browser.
 */
package com.yi.daibirdbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the extra "url"; with "method" "post" it posts "postdata" there.
 */
public class WebWindow extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if ("post".equals(intent.getStringExtra("method"))) {
			// postdata is encoded with the platform default charset and must be present when
			// method is "post".
			webView.postUrl(url, intent.getStringExtra("postdata").getBytes());
		} else {
			webView.loadUrl(url);
		}
	}
}
