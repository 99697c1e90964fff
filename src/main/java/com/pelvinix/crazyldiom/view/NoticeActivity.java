/*
 * Shows one notice page: a WebView built in code fills the screen and loads the URL passed in the
 * "url" intent extra.
 */
package com.pelvinix.crazyldiom.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 公告页面，显示通知中公告的网址
 */
public class NoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
