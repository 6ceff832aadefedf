/*
 * The FragmentActivity counterpart of BaseActivity: it registers with AppManager on create and
 * unregisters on destroy, so fragment screens are tracked too.
 */
package com.galvedex.haokan.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvedex.haokan.AppManager;

public class BaseFragmentActivity extends FragmentActivity {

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
