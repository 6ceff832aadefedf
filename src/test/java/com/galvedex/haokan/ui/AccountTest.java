/*
 * Robolectric tests for password login, social login, registration, password change and logout,
 * with the server started and reset before each test. Screens are built directly, fields filled
 * with setText and buttons clicked. Checks made on the device are read from ShadowToast after
 * idling the main looper, while server answers are awaited with Waits.until. Login state is
 * checked three ways: AppApplication.isLogin, the "userinfo" entry in ACache, and the cookie
 * store.
 */
package com.galvedex.haokan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.Waits;
import com.galvedex.haokan.httpclient.HttpAPI;
import com.galvedex.haokan.util.ACache;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.login.LoginInfoVariable;

import cn.dahe.hk.HkServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void server() throws Exception {
        // Runs before each test, so each test talks to a freshly reset server.
        Waits.server();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Resetting first makes a null result mean no toast at all. Idling runs the click's posted
     * work. This is only enough for checks that end without a network call.
     */
    private static String toastAfter(Activity screen, int button) {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user name that the app keeps for the next start, or null when logged out. */
    private static String stored() {
        // Reads the same cache key the app writes after login and casts it to the shapes the app
        // stores there.
        BaseVo<?> login = (BaseVo<?>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userinfo");
        return login == null ? null : ((LoginInfoVariable) login.getVariables()).getData().getUsername();
    }

    /**
     * Waits until the screen is finishing, which is success, or until any toast appears, which is
     * failure. The reset before the click ties that toast to this attempt.
     */
    private static LoginActivity logIn(String mobile, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pwd, pwd);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        Waits.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void logInChecksTheFieldsAndKeepsTheLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form fails first on the user name, before the password is checked.
        assertEquals("请输入用户名", toastAfter(login, R.id.btn_login));
        type(login, R.id.et_mobile, "13800000000");
        // The clear button shows once there is text and becomes INVISIBLE, not GONE, after
        // clearing.
        assertEquals(View.VISIBLE, login.findViewById(R.id.search_clear).getVisibility());
        assertEquals("请输入密码", toastAfter(login, R.id.btn_login));
        login.findViewById(R.id.search_clear).performClick();
        assertEquals("", text(login, R.id.et_mobile));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.search_clear).getVisibility());

        // A wrong password toasts, keeps the screen open, and leaves the user logged out.
        LoginActivity wrong = logIn("13800000000", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing() || AppApplication.isLogin());

        // The right password finishes the screen and stores the login. The settings screen's
        // onResume then shows the stored name.
        assertTrue(logIn("13800000000", "123456").isFinishing());
        assertTrue(AppApplication.isLogin());
        assertEquals("河南读者", stored());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("河南读者", text(setting, R.id.username));
        // The version and the KB suffix come from AppApplication's getAppVersionName and
        // getTempSize.
        assertEquals("1.0", text(setting, R.id.app_version));
        assertTrue(text(setting, R.id.tempsize).endsWith("KB"));
    }

    @Test
    public void eachPlatformLogsInThroughTheSocialLogin() throws Exception {
        // Parallel arrays: button i should log in as name i.
        int[] buttons = {R.id.btn_wb_login, R.id.btn_qq_login, R.id.btn_wx_login};
        String[] names = {"sina用户", "qq用户", "weixin用户"};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh LoginActivity each round, because a successful one finishes.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(buttons[i]).performClick();
            Waits.until(login::isFinishing);
            assertEquals(names[i], stored());
        }
    }

    @Test
    public void registerChecksInOrderThenLogsInAndClosesTheLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // Register is started for a result, so the login screen can close itself once registration
        // succeeds.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        Button code = (Button) register.findViewById(R.id.btn_identify_code);

        // Each check fires only after the field before it is filled: mobile, code, password,
        // confirmation, then the match between the two passwords.
        assertEquals("请输入手机号", toastAfter(register, R.id.btn_register));
        type(register, R.id.et_mobile, "1391234");
        // A short number is flagged on the field itself as soon as it is typed, and it keeps the
        // code button unclickable.
        assertEquals("手机号格式有误", ((EditText) register.findViewById(R.id.et_mobile)).getError().toString());
        assertFalse(code.isClickable());
        type(register, R.id.et_mobile, "13912345678");
        assertTrue(code.isClickable());
        assertEquals("请输入验证码", toastAfter(register, R.id.btn_register));
        type(register, R.id.et_identity_code, "000000");
        assertEquals("请输入密码", toastAfter(register, R.id.btn_register));
        type(register, R.id.et_pwd, "secret");
        assertEquals("请输入确认密码", toastAfter(register, R.id.btn_register));
        type(register, R.id.et_re_pwd, "other");
        assertEquals("两次密码不一致", toastAfter(register, R.id.btn_register));
        type(register, R.id.et_re_pwd, "secret");

        code.performClick();
        Waits.until(() -> "发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds let the countdown replace the button text with "重新获取(".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(code.getText().toString().startsWith("重新获取("));
        code.performClick();
        // A second request for the same number within the limit gets the server's per-number
        // message.
        Waits.until(() -> ShadowToast.getTextOfLatestToast().startsWith("每一个手机号每180"));

        // A made-up code is refused first, then the code the server actually issued is used.
        register.findViewById(R.id.btn_register).performClick();
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_identity_code, HkServer.sentCode("13912345678"));
        register.findViewById(R.id.btn_register).performClick();
        Waits.until(register::isFinishing);
        assertEquals("13912345678", stored());
        // Passes register's result code back to the login screen, which finishes on it.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());

        // A number that is already registered is refused at the code request, and the password
        // chosen at registration now logs in.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_mobile, "13912345678");
        again.findViewById(R.id.btn_identify_code).performClick();
        Waits.until(() -> "一个手机号只能绑定本站1个帐号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logIn("13912345678", "secret").isFinishing());
    }

    @Test
    public void changingThePasswordChecksInOrderAndOnlyTheNewOneWorks() throws Exception {
        // Here a bad mobile format arrives as a toast, not as a field error as on the register
        // screen.
        EditPwdActivity edit = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        assertEquals("请输入手机号", toastAfter(edit, R.id.btn_editpwd));
        type(edit, R.id.et_mobile, "1380000");
        assertEquals("手机号格式有误", toastAfter(edit, R.id.btn_editpwd));
        type(edit, R.id.et_mobile, "13800000000");
        assertEquals("请输入旧密码", toastAfter(edit, R.id.btn_editpwd));
        type(edit, R.id.et_old_pwd, "nope");
        assertEquals("请输入新密码", toastAfter(edit, R.id.btn_editpwd));
        type(edit, R.id.et_new_pwd, "654321");
        edit.findViewById(R.id.btn_editpwd).performClick();
        // Then come the server-side checks one by one: wrong old password, a new password equal to
        // the old one, and an unknown user.
        Waits.until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_old_pwd, "123456");
        type(edit, R.id.et_new_pwd, "123456");
        edit.findViewById(R.id.btn_editpwd).performClick();
        Waits.until(() -> "新密码不能与旧密码相同".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_mobile, "13700000000");
        edit.findViewById(R.id.btn_editpwd).performClick();
        Waits.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_mobile, "13800000000");
        type(edit, R.id.et_new_pwd, "654321");
        edit.findViewById(R.id.btn_editpwd).performClick();
        Waits.until(edit::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // After the change only the new password logs in.
        assertFalse(logIn("13800000000", "123456").isFinishing());
        assertTrue(logIn("13800000000", "654321").isFinishing());
    }

    @Test
    public void logOutFromSettingsForgetsTheLoginAndCancelKeepsIt() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // While logged out, the login row opens LoginActivity, and the password row opens
        // EditPwdActivity even without a login.
        assertEquals("点击登录", text(setting, R.id.username));
        setting.findViewById(R.id.go_login_line).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.edit_pwd_line).performClick();
        assertEquals(EditPwdActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000000", "123456");
        // A successful login leaves cookies, which logout must clear.
        assertFalse(HttpAPI.getCookies(setting).getCookies().isEmpty());
        setting.findViewById(R.id.go_login_line).performClick();
        Intent toExit = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), toExit.getComponent().getClassName());

        // ExitActivity is built three times from the same intent: the cancel button, a touch
        // outside the dialog, and the confirm button. Only the last one logs out.
        ExitActivity cancel = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        cancel.findViewById(R.id.exitBtn1).performClick();
        assertTrue(cancel.isFinishing() && AppApplication.isLogin());
        ExitActivity outside = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1,1) closes the dialog without logging out.
        outside.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(outside.isFinishing() && AppApplication.isLogin());

        // Cleared first, so that the true value checked later proves logout set it.
        AppApplication.isIndexRefresh = false;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        exit.findViewById(R.id.exitBtn0).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(AppApplication.isLogin());
        assertNull(stored());
        assertTrue(HttpAPI.getCookies(setting).getCookies().isEmpty());
        assertTrue(AppApplication.isIndexRefresh);
        AppApplication.isIndexRefresh = false; // a static: the next test is a new start of the app
        assertNotNull(shadowOf(exit).getResultIntent());
        // A new settings screen shows "点击登录" again once the login is gone.
        assertEquals("点击登录", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.username));
    }
}
