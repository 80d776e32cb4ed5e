/*
 * Drives the login, register, password-change and recharge screens through their buttons against
 * the local member server, checking toasts, home-screen views and the stored user. Static helpers
 * type into fields, tap and wait for a toast or for the screen to finish, and read the six-digit
 * SMS code the server prints to System.out. The screen helpers follow the intents each tap starts,
 * so the home screen must be started first. A cookie handler installed before each test records
 * every requested URL, and after the test checks that there was at least one and that none
 * contains a password.
 */
package com.zenronix.szf_meridian;

import android.app.Activity;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zenronix.szf_meridian.Login.ChangePasswordActivity;
import com.zenronix.szf_meridian.Login.LoginActivity;
import com.zenronix.szf_meridian.Login.RegisterActivity;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.Tools.YanzhengActivity;
import com.zenronix.szf_meridian.User.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zenronix.szf_meridian.HomeTest.byText;
import static com.zenronix.szf_meridian.HomeTest.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, change the password and the recharge code, from the home screen. */
public class AccountTest extends AppTest {

    /**
     * Sets the text directly, with no key events; the view with this id must be a TextView or a
     * subclass.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the button and waits for the toast it brings. */
    static void tapFor(Activity activity, int button, String toast) {
        click(activity, button);
        waitForToast(toast);
    }

    /** Taps the button and returns the SMS code the stand-in printed for the phone, once the button counts down. */
    static String smsCode(Activity activity, int button, String phone) {
        // System.out is swapped for a buffer only while tapping and waiting, and is restored in
        // finally so that a timeout does not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(activity, button);
            // The wait includes the phone, so a code printed for another number does not end it.
            waitFor(() -> printed.toString(UTF_8).contains("SMS code for " + phone));
        } finally {
            System.setOut(out);
        }
        // A text made only of digits and then "s" means the count-down has started. The code is
        // then read from everything printed while output was captured.
        waitFor(() -> text(activity, button).matches("\\d+s"));
        // The phone goes into the pattern unquoted; it is all digits, so it matches literally.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(printed.toString(UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Taps the button; the screen closes with the toast. */
    static void tapToClose(Activity activity, int button, String toast) {
        click(activity, button);
        // The toast is compared only once the screen is finishing, so the toast checked is the
        // latest one shown with the close.
        waitFor(activity::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The login screen opened from the home screen's avatar. */
    static LoginActivity loginScreen(MainActivity home) {
        click(home, R.id.touxiang_login);
        // next skips permission-request intents, so the intent it finds is the one the avatar tap
        // started.
        return next(home, LoginActivity.class);
    }

    static void fillLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, password);
    }

    /** Logs in on the login screen; it closes and the home screen shows the phone. */
    static void logsIn(MainActivity home, LoginActivity login, String phone, String password) {
        fillLogin(login, phone, password);
        tapToClose(login, R.id.login_btn, "登录成功");
        assertEquals(phone, text(home, R.id.click_login));
    }

    static RegisterActivity registerScreen(LoginActivity login, String phone, String password) {
        click(login, R.id.lijizhuce_text_login);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_username, phone);
        type(register, R.id.register_password, password);
        return register;
    }

    /**
     * Synchronized because the cookie handler is called on the app's request threads while the
     * test thread reads the list afterwards.
     */
    final List<String> urls = Collections.synchronizedList(new ArrayList<>());

    /** Records each URL the app asks for, as the JDK hands it to the cookie handler. */
    @Before
    public void watchUrls() {
        // The handler returns no cookies, so requests go out unchanged, and put ignores whatever
        // the server sets.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                urls.add(uri.toString());
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
    }

    /** Passwords go in the request body: URLs end up in logs. */
    @After
    public void noPasswordInUrls() {
        // Reset before the assertions, so that a failure does not leave the recorder in place. An
        // empty list would let the password check pass without seeing any request.
        CookieHandler.setDefault(null);
        assertFalse(urls.isEmpty());
        for (String url : urls) {
            assertFalse(url, url.contains("password"));
        }
    }

    @Test
    public void logInShowsTheUserOnTheHomeScreen() throws Exception {
        MainActivity home = start(MainActivity.class);
        LoginActivity login = loginScreen(home);
        // A wrong password comes first: the login screen must stay open and show the failure
        // toast.
        fillLogin(login, DEMO_PHONE, "654321");
        tapFor(login, R.id.login_btn, "登录失败");
        assertFalse(login.isFinishing());
        type(home, R.id.shengyushijian, "-"); // to see the login write the days
        logsIn(home, login, DEMO_PHONE, DEMO_PASSWORD);
        // The successful login overwrote the dash with the days the server returned.
        assertEquals("0", text(home, R.id.shengyushijian));
        assertEquals(R.drawable.touxiang_deng,
                shadowOf(home.findViewById(R.id.touxiang_login).getBackground()).getCreatedFromResId());
        User stored = DbUtils.create(home).findFirst(User.class);
        // Login stores the user in the database with the server's id and a 32-character key, and
        // that key matches the current in-memory user's.
        assertEquals(1, stored.getTrueId());
        assertEquals(DEMO_PHONE, stored.getPhone());
        assertEquals(32, stored.getKey().length());
        assertEquals(stored.getKey(), User.getUser().getKey());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        MainActivity home = start(MainActivity.class);
        LoginActivity login = loginScreen(home);
        // A 10-digit phone, one digit short, is refused before the password is checked.
        RegisterActivity register = registerScreen(login, "1390000001", "");
        tapFor(register, R.id.yzm_btn, "请输入正确手机号码！");
        type(register, R.id.register_username, "13900000001");
        type(register, R.id.register_password, "12345");
        // A five-character password is refused, and the field is cleared.
        tapFor(register, R.id.yzm_btn, "密码格式输入有误，请重新输入！");
        assertEquals("", text(register, R.id.register_password));
        // A code the server does not send starts no count-down.
        type(register, R.id.register_username, "23900000001");
        type(register, R.id.register_password, "abc1234");
        tapFor(register, R.id.yzm_btn, "请输入正确的手机号");
        // The button shows the failure text instead of a count-down.
        assertEquals("获取失败", text(register, R.id.yzm_btn));
        type(register, R.id.register_username, "13900000001");
        // Without a requested code, the register button refuses even when the phone and password
        // are valid.
        tapFor(register, R.id.register_btn, "请先获取手机验证码！");
        type(register, R.id.register_password, "abc1234");
        String code = smsCode(register, R.id.yzm_btn, "13900000001");
        // During the count-down the code button cannot be tapped again.
        assertFalse(register.findViewById(R.id.yzm_btn).isClickable());
        tapFor(register, R.id.register_btn, "请输入验证码！");
        type(register, R.id.register_yzm, code);
        tapToClose(register, R.id.register_btn, "注册成功");
        logsIn(home, login, "13900000001", "abc1234");
    }

    @Test
    public void changePasswordWithTheSmsCodeThenLogIn() {
        MainActivity home = start(MainActivity.class);
        LoginActivity login = loginScreen(home);
        // An account of its own, so that the demo account keeps its password.
        RegisterActivity register = registerScreen(login, "13900000002", "abc1234");
        type(register, R.id.register_yzm, smsCode(register, R.id.yzm_btn, "13900000002"));
        tapToClose(register, R.id.register_btn, "注册成功");
        click(login, R.id.wangjimima_text_login);
        ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
        // A 10-digit phone is refused before any code is requested.
        type(change, R.id.change_username, "1390000000");
        tapFor(change, R.id.change_yzm_btn, "请输入正确手机号");
        type(change, R.id.change_username, "13900000002");
        // A five-digit code is refused. Next, a six-digit code with a five-character password
        // fails on the password length.
        type(change, R.id.change_yzm_edit, "12345");
        tapFor(change, R.id.queren_btn, "请输入正确验证码");
        type(change, R.id.change_yzm_edit, "123456");
        type(change, R.id.change_password, "12345");
        tapFor(change, R.id.queren_btn, "请输入6~12位密码");
        type(change, R.id.change_yzm_edit, smsCode(change, R.id.change_yzm_btn, "13900000002"));
        type(change, R.id.change_password, "xyz98765");
        tapToClose(change, R.id.queren_btn, "密码修改成功");
        // The old password must now fail before the new one logs in.
        fillLogin(login, "13900000002", "abc1234");
        tapFor(login, R.id.login_btn, "登录失败");
        logsIn(home, login, "13900000002", "xyz98765");
    }

    @Test
    public void rechargeCodeIsRefusedAndTheDaysStay() {
        MainActivity home = start(MainActivity.class);
        // The user's days and the home screen's field are both set to 30, so the test can see that
        // a refused code changes neither.
        User.getUser().setLoseTime(30);
        type(home, R.id.shengyushijian, "30");
        byText(home, "充值码").performClick();
        YanzhengActivity recharge = next(home, YanzhengActivity.class);
        type(recharge, R.id.chongzhima, "ABCD-1234");
        byText(recharge, "确定").performClick();
        waitForToast("充值码无效");
        assertEquals("30", text(home, R.id.shengyushijian));
        assertEquals(30, User.getUser().getLoseTime());
    }

    @Test
    public void unreachableServerShowsTheNetworkFailure() {
        MainActivity home = start(MainActivity.class);
        LoginActivity login = loginScreen(home);
        String url = Final.httpUrl;
        // Requests to this address fail to connect. Final.httpUrl is static and shared by later
        // tests, so the finally block restores it.
        Final.httpUrl = "http://127.0.0.1:1/miaolangzhong/memberBusiness/";
        try {
            fillLogin(login, DEMO_PHONE, DEMO_PASSWORD);
            tapFor(login, R.id.login_btn, "网络请求失败！");
            assertFalse(login.isFinishing());
            RegisterActivity register = registerScreen(login, "13900000003", "abc1234");
            click(register, R.id.yzm_btn);
            // The code button shows the failure text and no count-down starts, so the register
            // button still asks for a code.
            waitFor(() -> text(register, R.id.yzm_btn).equals("获取失败"));
            tapFor(register, R.id.register_btn, "请先获取手机验证码！");
            // Cleared so the wait below cannot be met by the identical toast from the earlier
            // login.
            ShadowToast.reset();
            byText(home, "购买").performClick();
            waitForToast("网络请求失败！");
        } finally {
            Final.httpUrl = url;
        }
    }
}
