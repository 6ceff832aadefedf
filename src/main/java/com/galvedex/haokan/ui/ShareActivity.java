/*
 * Builds a plain-text ACTION_SEND from the "title", "content" and "contentUrl" extras, opens the
 * system chooser, and finishes at once, so this activity never shows a screen of its own.
 */
package com.galvedex.haokan.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 分享: hands the article to the system share sheet.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("title"));
		// Content and link are joined with one space. A missing extra would appear as the text
		// "null" through string concatenation.
		send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("content") + " " + intent.getStringExtra("contentUrl"));
		startActivity(Intent.createChooser(send, "分享"));
		finish();
	}
}
