/*
 * A settings screen. The cache size and version are filled once on create, while the login row is
 * refreshed on each resume. The login row opens ExitActivity for a result when the user is logged
 * in and LoginActivity otherwise. The password row opens EditPwdActivity in either case.
 */
package com.galvedex.haokan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;

/**
 * 设置: login state, change password, cache size and version.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		username = (TextView) findViewById(R.id.username);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.go_login_line).setOnClickListener(this);
		findViewById(R.id.edit_pwd_line).setOnClickListener(this);
		((TextView) findViewById(R.id.tempsize)).setText(AppApplication.getTempSize());
		((TextView) findViewById(R.id.app_version)).setText(AppApplication.getAppVersionName(this));
	}

	/**
	 * Runs each time the screen comes back, so returning from LoginActivity or ExitActivity shows
	 * the current user name or "点击登录".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppApplication.isLogin()) {
			username.setText(((AppApplication) getApplication()).getLoginInfo()
					.getVariables().getData().getUsername());
		} else {
			username.setText("点击登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.go_login_line:
			if (AppApplication.isLogin()) {
				// Started for a result with request code 0, so this screen is the one told when
				// the exit dialog closes.
				startActivityForResult(new Intent(this, ExitActivity.class), 0);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.edit_pwd_line:
			startActivity(new Intent(this, EditPwdActivity.class));
			break;
		}
	}
}
