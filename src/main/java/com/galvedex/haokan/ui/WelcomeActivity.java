package com.galvedex.haokan.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 欢迎页 (switched off in AppStartActivity): goes on to the index.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, IndexActivity.class));
		// Finishing here means Back from the index does not come back to this screen.
		finish();
	}
}
