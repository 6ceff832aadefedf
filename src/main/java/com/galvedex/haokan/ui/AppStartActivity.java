/*
 * Shows a full-screen splash for 3 seconds, then opens the screen that start() picks and finishes
 * itself with a fade transition. Because the pending Runnable is posted on a Handler field,
 * onDestroy can drop it before it fires.
 */
package com.galvedex.haokan.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;

public class AppStartActivity extends BaseActivity {
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示
		decide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back skips super.onKeyDown and returns false, so this activity reports the key as not
		// handled; all other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			handled = false;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void decide() {
		// onDestroy removes the runnable, so a splash closed early opens nothing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Calling finish() after startActivity takes the splash off the back stack, so
				// pressing back on the next screen does not return here.
				Intent intent = start();
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);//设置进入退出动画效果
			}

		}, 3000);//设置欢迎页面停留时间
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 选择启动后进入的页面，欢迎页已停用，始终进入首页
	 */
	private Intent start() {
		SharedPreferences sp = getSharedPreferences(AppApplication.SETTING, MODE_PRIVATE);
		Intent i;
		sp.getBoolean("first", true);
		boolean firstLogin = false;
		if (firstLogin) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("first", false);
			editor.commit();
			i = new Intent(this, WelcomeActivity.class);
		} else {
			i = new Intent(this, IndexActivity.class);
		}
		return i;
	}
}
