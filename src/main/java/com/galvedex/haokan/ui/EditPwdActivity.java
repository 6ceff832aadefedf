/*
 * Lets a user change their password. The mobile number, old password and new password are checked
 * locally, and if all pass they are sent through HttpRequest.editPwd. onCreate binds the fields
 * through ViewUtils injection before initView attaches the click handlers. A tap on the submit
 * button logs an analytics event and runs editPwd. The server's status string then decides whether
 * the screen closes or only shows the returned message.
 */
package com.galvedex.haokan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码界面
 */
public class EditPwdActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_back)
	private ImageView btnBack;

	@ViewInject(R.id.et_mobile)
	private EditText etMobile;
	@ViewInject(R.id.et_old_pwd)
	private EditText etOldPwd;
	@ViewInject(R.id.et_new_pwd)
	private EditText etNewPwd;
	@ViewInject(R.id.btn_editpwd)
	private Button btnEditpwd;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpwd);
		// Must run before initView: it fills the @ViewInject fields, and btnEditpwd is used there
		// with no other lookup.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mContext = this;
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnEditpwd.setOnClickListener(this);
	}

	private void editPwd() {
		String mobile = etMobile.getText().toString();
		String oldPwd = etOldPwd.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		// Only the empty string counts as missing, so a value made of spaces passes these checks.
		boolean mobile_not_null = !"".equals(mobile);
		boolean oldPwd_not_null= !"".equals(oldPwd);
		boolean newPwd_not_null=!"".equals(newPwd);

		// The checks stop at the first failure, so each tap reports one problem; with both the
		// mobile and the old password empty, only the mobile is reported.
		if (mobile_not_null == false) {
			ToastUtil.showToastCenter(mContext, "请输入手机号");

		} else if (!(mobile.length() > 6 && mobile.length() <= 11 && mobile.matches("^1[34578][0-9]{9}$"))) {
			// The pattern needs exactly 11 digits, a leading 1 and a second digit of 3, 4, 5, 7 or
			// 8; a number whose second digit is 2 fails here.
			ToastUtil.showToastCenter(mContext, "手机号格式有误");

		} else if (oldPwd_not_null == false) {
			ToastUtil.showToastCenter(mContext, "请输入旧密码");

		} else if (newPwd_not_null==false) {
			ToastUtil.showToastCenter(mContext, "请输入新密码");

		} else {
			HttpRequest.editPwd(mContext, "正在修改...", mobile, oldPwd, newPwd,
					new HttpRequestCallback<BaseVo<BaseVariable>>() {
						@Override
						public void onSuccess(BaseVo<BaseVariable> basevo) {
							String status = basevo.getVariables().getStatus();
							// Only status "1" closes the form, with a fade. Statuses 0, 9 and 14
							// only show the server message, and any other status shows nothing.
							if ("1".equals(status)) {
								ToastUtil.showToastCenter(mContext, basevo
										.getVariables().getMsg());
								overridePendingTransition(R.anim.alpha_in,
										R.anim.alpha_out);
								finish();
							} else if ("0".equals(status)) {
								ToastUtil.showToastCenter(mContext, basevo
										.getVariables().getMsg());
							} else if ("9".equals(status)) {
								ToastUtil.showToastCenter(mContext, basevo
										.getVariables().getMsg());
							} else if ("14".equals(status)) {
								ToastUtil.showToastCenter(mContext, basevo
										.getVariables().getMsg());
							}
						}

						@Override
						public void onFailure(String message) {
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		// Back closes with only a roll-down exit animation.
		if (v == btnBack) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else if (v == btnEditpwd) {
			MobclickAgent.onEvent(this, "editPwd");
			editPwd();
		}
	}
}
