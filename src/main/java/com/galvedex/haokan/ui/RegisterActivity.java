/*
 * A registration screen. It checks the typed phone number as it changes and enables the code
 * button only for a well-formed number. The code button posts the number to an SMS endpoint and
 * starts a 180-second countdown on that button. Register checks the fields in order, then calls
 * HttpRequest.register. On status "1" it stores the result in the application, posts an event,
 * returns RESULT_OK and closes. A TimeCount timer is shared by the click handler, the SMS response
 * callback and onDestroy, which cancels it.
 */
package com.galvedex.haokan.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpAPI;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.BaseVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_mobile)
    EditText etMobile;
    @ViewInject(R.id.et_pwd)
    EditText etPwd;
    @ViewInject(R.id.et_re_pwd)
    EditText etRePwd;
    @ViewInject(R.id.et_identity_code)
    EditText etIdentityCode;
    @ViewInject(R.id.btn_register)
    Button btnRegister;
    @ViewInject(R.id.btn_identify_code)
    Button btnIdentifyCode;
    @ViewInject(R.id.btn_back)
    ImageView btnBack;
    @ViewInject(R.id.mobile_clear_btn)
    private ImageButton mobileClearBtn;
    /**
     * Created once in initView; each getIdentifyCode call starts it, and the SMS response and
     * onDestroy cancel it.
     */
    private TimeCount timer;
    private ProgressDialog pd;

    /**
     * Set in initView and used by every toast and request callback, so initView must run before
     * any click can be handled.
     */
    private Context mContext;
    private static final String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection must come after setContentView, because ViewUtils fills the annotated fields
        // from the inflated layout; initView then uses those fields.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mContext = this;
        // 180000 ms total with a 1000 ms tick gives a 180-second lockout that updates the button
        // label once per second.
        timer = new TimeCount(180000, 1000);
        btnBack.setOnClickListener(this);
        btnIdentifyCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        mobileClearBtn.setOnClickListener(this);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etMobile.getText().toString();
                // The pattern requires exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then 9
                // more digits. So "13812345678" passes and "12812345678" fails. When the pattern
                // matches, the length checks also hold.
                if (phone.length() > 6 && phone.length() <= 11 && phone.matches("^1[34578][0-9]{9}$")) {
                    btnIdentifyCode.setClickable(true);
                    btnIdentifyCode.setBackgroundResource(R.drawable.login_btn_bg);
                } else {
                    etMobile.setError("手机号格式有误");
                    btnIdentifyCode.setClickable(false);
                    btnIdentifyCode.setBackgroundResource(R.drawable.btn_unclickable);
                }
                // For empty input, the format error set above is overwritten here by the "enter
                // phone number" error, and the clear button is hidden.
                if (s.length() > 0) {
                    mobileClearBtn.setVisibility(View.VISIBLE);

                } else {
                    etMobile.setError("请输入手机号");
                    mobileClearBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mobileClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMobile.setText("");
            }
        });
    }

    /**
     * Reads all four fields, validates them and sends the registration request. Only the first
     * failing check shows a toast, and no request is made in that case.
     */
    private void register() {
        String mobile = etMobile.getText().toString();
        String pwd = etPwd.getText().toString();
        String reRePwd = etRePwd.getText().toString();
        String identityCode = etIdentityCode.getText().toString();
        // The checks below run in a fixed order (mobile, code, password, confirmation, match)
        // and only the first failing one shows a toast.
        boolean mobile_not_null = !"".equals(mobile);
        boolean pwd_not_null = !"".equals(pwd);
        boolean reRePwd_not_null = !"".equals(reRePwd);
        boolean identityCode_not_null = !"".equals(identityCode);

        if (!mobile_not_null) {
            ToastUtil.showToastCenter(mContext, "请输入手机号");
        } else if (!identityCode_not_null) {
            ToastUtil.showToastCenter(mContext, "请输入验证码");
        } else if (!pwd_not_null) {
            ToastUtil.showToastCenter(mContext, "请输入密码");
        } else if (!reRePwd_not_null) {
            ToastUtil.showToastCenter(mContext, "请输入确认密码");
        } else if (!pwd.equals(reRePwd)) {
            ToastUtil.showToastCenter(mContext, "两次密码不一致");
        } else {

            // The confirmation value is sent as the password; the check above guarantees it equals
            // pwd at this point.
            HttpRequest.register(mContext, "", mobile, reRePwd, identityCode, new HttpRequestCallback<BaseVo>() {
                @Override
                public void onSuccess(BaseVo loginInfo) {
                    // Status "0" shows the server message, "1" means success, and any other status
                    // shows the server message or a default retry text if that message is empty.
                    String status = loginInfo.getVariables().getStatus();
                    if ("0".equals(status)) {
                        ToastUtil.showToastCenter(mContext, loginInfo.getVariables().getMsg());

                    } else if ("1".equals(status)) {
                        // 1 登录成功或注册成功
                        AppApplication app = (AppApplication) getApplicationContext();
                        app.setLoginInfo(loginInfo);
                        // Subscribers registered under IndexActivity.EVENT_TAG receive true.
                        EventBus.getDefault().post(true, IndexActivity.EVENT_TAG);
                        // The result must be set before finish() so the calling activity receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    } else {
                        if (TextUtils.isEmpty(loginInfo.getVariables().getMsg())) {
                            ToastUtil.showToastCenter(mContext, "注册失败，请重试！");
                        } else {
                            ToastUtil.showToastCenter(mContext, loginInfo.getVariables().getMsg());
                        }
                    }

                }

                @Override
                public void onFailure(String error) {
                    // 注册失败
                }
            });

        }

    }

    /**
     * Starts the countdown before the request, so the button locks right away even if the network
     * is slow. Then it posts the mobile number with type "1".
     */
    private synchronized void getIdentifyCode() {
        timer.start();
        String mobile = etMobile.getText().toString();
        String url = "http://sms-host.example/app/common/sms";
        Log.e("url", "" + url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("type", "1");
        RequestParams params = new RequestParams(map);
        Log.e("params", "" + params.toString());

        // The handler decodes the body as UTF-8 JSON; this onSuccess overload runs when the body
        // parses as a JSON object.
        HttpAPI.getAsyncHttpClient(mContext).post(mContext, url, params, new JsonHttpResponseHandler("UTF-8") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                btnIdentifyCode.setText("获取验证码");
                btnIdentifyCode.setEnabled(true);

                // optString returns "" when "status" is absent, which falls through to the final
                // else branch.
                String code = response.optString("status");
                Log.e(TAG, "--code--" + code);
                // Only status "0" leaves the countdown running, so the next onTick disables the
                // button again and resumes the countdown label. Every other status cancels it and
                // leaves the button enabled with its default text.
                if ("0".equals(code)) {
                    ToastUtil.showToast(mContext, "发送成功，请注意查收");
                } else if ("3".equals(code)) {
                    timer.cancel();
                    ToastUtil.showToast(mContext, "手机号短信验证注册未开启");
                } else if ("4".equals(code)) {
                    timer.cancel();

                    ToastUtil.showToast(mContext, "手机号格式不正确");
                } else if ("5".equals(code)) {
                    timer.cancel();

                    ToastUtil.showToast(mContext, "每一个手机号每180 秒只能获取一次验证码");
                } else if ("6".equals(code)) {
                    timer.cancel();
                    ToastUtil.showToast(mContext, "一个手机号只能绑定本站1个帐号");
                } else if ("7".equals(code)) {
                    timer.cancel();
                    ToastUtil.showToast(mContext, "验证码短信发送失败");
                } else {
                    timer.cancel();
                    ToastUtil.showToast(mContext, "验证码短信获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(TAG, "onFailure:" + throwable.getMessage());
                ToastUtil.showToast(mContext, "获取验证码失败");
                btnIdentifyCode.setText("获取验证码");
                btnIdentifyCode.setEnabled(true);
            }
        });

    }

    /**
     * Dismisses the dialog and clears the reference, so a second call does nothing.
     */
    private void hidePd() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and closes the screen with the same roll_down
        // exit animation as the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            overridePendingTransition(0, R.anim.roll_down);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view == btnRegister) {
            // Records an analytics event before starting registration; getIdentifyCode below is
            // recorded the same way.
            MobclickAgent.onEvent(this, "register");
            register();
        } else if (view == btnBack) {
            finish();
            overridePendingTransition(0, R.anim.roll_down);
        } else if (view == btnIdentifyCode) {
            MobclickAgent.onEvent(this, "getIdentifyCode");
            getIdentifyCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep updating the button after the
        // activity is destroyed.
        timer.cancel();
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnIdentifyCode.setText("获取验证码");
            btnIdentifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick re-disables the button and shows whole seconds left by integer division,
            // e.g. 45300 ms shows 45.
            btnIdentifyCode.setEnabled(false);
            btnIdentifyCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

}
