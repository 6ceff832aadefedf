/*
 * Shows the "title" extra in the header and loads the "url" extra in a WebView, the two extras
 * FavListAdapter puts on its intent. The back button just finishes.
 */
package com.galvedex.haokan.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvedex.haokan.R;

/**
 * 新闻详情: the article's page in a WebView.
 */
public class NewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a plain WebViewClient set, links that are tapped load inside this WebView rather
		// than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
