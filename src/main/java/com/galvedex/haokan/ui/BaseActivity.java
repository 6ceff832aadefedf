/*
 * Adds each activity to AppManager in onCreate and removes it in onDestroy, so AppExit can reach
 * every subclass that is still alive.
 */
package com.galvedex.haokan.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galvedex.haokan.AppManager;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
