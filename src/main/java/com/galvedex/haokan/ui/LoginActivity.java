/*
 * Signs a user in, either with a mobile number and password sent through HttpRequest.doLogin or
 * through Sina Weibo, QQ or WeChat authorization via the Umeng social SDK. onCreate runs init,
 * which registers the platform SSO handlers, and then findView, which binds the widgets and
 * listeners. A social login goes from otherLogin (authorization, then fetching the platform
 * profile) to processThird, which posts the profile to the server. Both login paths store the
 * returned BaseVo on AppApplication, post true to IndexActivity.EVENT_TAG on EventBus, set
 * RESULT_OK and finish. onActivityResult must pass SSO results back to the SDK so the
 * authorization callbacks fire.
 */
package com.galvedex.haokan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.login.LoginInfoVariable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private TextView register;
	private Button btnLogin;
	private ImageView btnBack,btnWbLogin,btnQQLogin,btnWXLogin;
	private EditText etMobile,etPwd;
	private final static String TAG = "LoginActivity";
	/**
	 * Request code for launching RegisterActivity; onActivityResult matches it to close this
	 * screen after registration returns RESULT_OK.
	 */
	public final static int REGISTER_CODE = 10000;
	private ImageButton clearSearch;
	// 首先在您的Activity中添加如下成员变量
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init(); //参数配置
		findView(); //查找控件,并设置监听
	}
	
	/**
	 * 初始化参数配置
	 */
	private void init(){
		// 参数1为当前Activity， 参数2为在申请QQ接口时获取到的AppId，
		// 参数3为在申请QQ接口时获取到的AppKey
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY"; 
						
		// The handlers are registered in init, which onCreate runs before findView attaches any
		// click listener, so they exist before a social button can be pressed.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,appId,appKey);   
		qqSsoHandler.addToSocialSDK();
		
		// 设置支持新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加微信平台,获取密钥
		String wxAppID = "YOUR_WX_APP_ID";
		String wxAppSecret = "YOUR_WX_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,wxAppID,wxAppSecret);
        wxHandler.addToSocialSDK();
	}
	
	/**
	 * 查找控件,并设置监听
	 */
	private void findView(){
		// mContext is set here, before any listener is attached, so every toast shown from a
		// callback has a context.
		mContext = this;
		register = (TextView)findViewById(R.id.btn_register);
		btnBack = (ImageView)findViewById(R.id.btn_back);
		btnLogin = (Button)findViewById(R.id.btn_login);
		btnWbLogin = (ImageView)findViewById(R.id.btn_wb_login);
		btnQQLogin = (ImageView)findViewById(R.id.btn_qq_login);
		btnWXLogin = (ImageView)findViewById(R.id.btn_wx_login);
		etMobile = (EditText)findViewById(R.id.et_mobile);
		etPwd = (EditText)findViewById(R.id.et_pwd);
		clearSearch = (ImageButton)findViewById(R.id.search_clear);
		
		btnLogin.setOnClickListener(this);
		btnWbLogin.setOnClickListener(this);
		btnQQLogin.setOnClickListener(this);
		btnWXLogin.setOnClickListener(this);
		
		// The clear button stays visible only while the mobile field holds at least one character,
		// for example visible after typing "1" and hidden again once the field is emptied.
		etMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					clearSearch.setVisibility(View.VISIBLE);
				}else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				etMobile.getText().clear();
			}
		});
		// The on-screen back button and the hardware back key (onKeyDown) both close the screen
		// with the same roll_down exit animation.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,RegisterActivity.class);
				// Started for a result so that a successful registration (REGISTER_CODE with
				// RESULT_OK) also finishes this login screen.
				startActivityForResult(intent, REGISTER_CODE);
				overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			// Returning true consumes the back key, so the default back handling does not run
			// after the custom finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		// The social buttons return early, so the empty-field checks below apply only to the
		// password login button.
		if(v == btnWbLogin){
			otherLogin(SHARE_MEDIA.SINA);
			return;
		}
		
		if(v == btnQQLogin){
			otherLogin(SHARE_MEDIA.QQ);
			return;
		}
		
		if(v == btnWXLogin){
			otherLogin(SHARE_MEDIA.WEIXIN);
			return;
		}
		
		if(v == btnWbLogin){
			otherLogin(SHARE_MEDIA.SINA);
			return;
		}
		
		final String mobile = etMobile.getText().toString();
		String pwd = etPwd.getText().toString();
		// Only exactly empty text is rejected; a value of spaces is sent as typed.
		if("".equals(mobile)){
			ToastUtil.showToastCenter(mContext, "请输入用户名");
		}else if("".equals(pwd)){
			ToastUtil.showToastCenter(mContext, "请输入密码");
		}else{
			if (v == btnLogin) {
				MobclickAgent.onEvent(this, "Login");
				// The progress message is passed to doLogin; the response is handled by its status
				// code below.
				HttpRequest.doLogin(this, "登录中...", mobile, pwd, new HttpRequestCallback<BaseVo>() {

					@Override
					public void onSuccess(BaseVo vo) {
						
						String status = vo.getVariables().getStatus();
						BaseVo<LoginInfoVariable> loginInfo = null;
						// Status "1" is success: the response is cast to the login type and stored
						// before the event is posted, so listeners on IndexActivity.EVENT_TAG can
						// read the stored login info.
						if("1".equals(status)){
							loginInfo = (BaseVo<LoginInfoVariable>)vo;
							((AppApplication)getApplicationContext()).setLoginInfo(loginInfo);
							EventBus.getDefault().post(true, IndexActivity.EVENT_TAG);
							setResult(Activity.RESULT_OK);
							finish();
							overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
						}else if ("17".equals(status)) {
							ToastUtil.showToastCenter(mContext,vo.getVariables().getMsg());
						}else {
							ToastUtil.showToastCenter(mContext, "登录失败");
						}
					}

					@Override
					public void onFailure(String t) {
					}
				});
			}
		}
	}
	
	
	/**
	 * 使用第三方登录
	 */
	private void otherLogin(final SHARE_MEDIA media){
		Log.e(TAG, "---登录平台---"+media);
		// Social login takes two asynchronous steps: OAuth verification first, then, only when it
		// succeeds, a platform profile request using the same media.
		mController.doOauthVerify(LoginActivity.this, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				ToastUtil.showToastCenter(mContext, "授权开始");
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.showToastCenter(mContext, "授权错误");
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorization counts as successful only when the returned bundle has a non-empty
				// "uid"; a null bundle is treated as failure.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					ToastUtil.showToastCenter(mContext, "授权成功.");
					// 获取相关授权信息
					mController.getPlatformInfo(mContext, media, new SocializeListeners.UMDataListener() {

						@Override
						public void onStart() {
							ToastUtil.showToastCenter(mContext, "获取平台数据开始...");
						}

						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// The profile is processed only for status 200 with a non-null map;
							// otherwise just the status is logged.
							if (status == 200 && info != null) {
								StringBuilder sb = new StringBuilder();
								Set<String> keys = info.keySet();
								for (String key : keys) {
									// Every profile entry becomes a "key=value" line ending in
									// "\r\n", for example entries a=x and b=y give
									// "a=x\r\nb=y\r\n", which processThird forwards as the msg
									// argument.
									sb.append(key + "=" + info.get(key).toString() + "\r\n");
								}
								// 只记录字段名,不记录令牌等数据
								Log.e(TAG, "---第三方数据---" + keys);
								//第三方登录信息处理
								processThird(media, info, value, sb.toString());

							} else {
								Log.e(TAG, "--获取数据失败--" + status);
							}
						}
					});
				} else {
					ToastUtil.showToastCenter(mContext, "授权失败");
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.showToastCenter(mContext, "授权取消");
			}
		});
	}
	
	/**
	 * Maps the platform profile to the server's third-party login fields and stores the result the
	 * same way as the password login does.
	 */
	private void processThird(SHARE_MEDIA media,Map<String, Object> info, Bundle value,String msg){
		String openid = "";
		String nickname = "";
		String from = "-1";
		// The from code is "-1" for Sina, "1" for QQ and "2" for WeChat. The QQ openid comes from
		// the authorization bundle, while Sina uses the profile "uid" and WeChat the profile
		// "openid". The nickname is "screen_name" for Sina and QQ and "nickname" for WeChat.
		switch (media) {
		case SINA:
			openid = info.get("uid").toString();
			nickname = info.get("screen_name").toString();
			break;
		case QQ:
			from = "1";
			openid = value.getString("openid");
			nickname = info.get("screen_name").toString();
			break;
		case WEIXIN:
			from = "2";
			openid = info.get("openid").toString();
			nickname = info.get("nickname").toString();
			break;
		}
		
		// Called with an empty progress message and the fixed argument "1", together with the
		// platform code, openid, nickname and the flattened profile text.
		HttpRequest.thirdLogin(this, "", from, openid, nickname, "1", msg, new HttpRequestCallback<BaseVo>() {

			@Override
			public void onSuccess(BaseVo result) {
				// The response variables are cast straight to LoginInfoVariable, so the server
				// reply must have that type here.
				LoginInfoVariable variable = (LoginInfoVariable)result.getVariables();
				String username = variable.getData().getUsername();
				String uid = variable.getData().getUid();
				BaseVo<LoginInfoVariable> loginInfo = (BaseVo<LoginInfoVariable>)result;
				((AppApplication)getApplicationContext()).setLoginInfo(loginInfo);
				setResult(Activity.RESULT_OK);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				EventBus.getDefault().post(true, IndexActivity.EVENT_TAG);
				finish();
			}
			
			@Override
			public void onFailure(String t) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration result with RESULT_OK closes this screen; other request codes fall
		// through to the SSO forwarding below.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REGISTER_CODE:
				finish();
			
			default:
				break;
			}
		}
		/**使用SSO授权必须添加如下代码 */  
	     UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
	     // A request code that matches a configured SSO handler is forwarded to it; this completes
	     // the authorization started in otherLogin, and without it the auth listener gets no
	     // result.
	     if(ssoHandler != null){  
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
	     }
	}
}
