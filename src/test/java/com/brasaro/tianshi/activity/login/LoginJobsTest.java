/*
 * Robolectric tests for the login flows: SMS code, one-tap with the SIM number, WeChat with phone
 * binding, password login, first-time password setup and password reset, all against a stub
 * backend reached through ApiUrlConfig.BASE_URL_ZJCLASS and StubServer. The helpers in the first
 * section at the bottom act like a user. openLogin goes launch → 我的 tab → nickname →
 * TelLoginActivity, and next() picks up each page the previous one started. The helpers in the
 * second section call the backend directly, so a test can start with a number or account that
 * already exists. Success is judged by the nickname on the home screen's 我的 tab through myNameIs,
 * which depends on the home field that openLogin sets. The two tests that swap the base URL or the
 * Rx error handler put them back in finally.
 */
package com.brasaro.tianshi.activity.login;

import static com.brasaro.tianshi.TestSupport.click;
import static com.brasaro.tianshi.TestSupport.next;
import static com.brasaro.tianshi.TestSupport.sms;
import static com.brasaro.tianshi.TestSupport.start;
import static com.brasaro.tianshi.TestSupport.type;
import static com.brasaro.tianshi.TestSupport.waitClosed;
import static com.brasaro.tianshi.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** J3–J9：验证码、一键、微信、绑定手机号、密码登录，新用户设密码，忘记密码 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Robolectric's Application, used for SPHelper reads and for shadowing system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLogin; myNameIs reads the nickname from it, so it must be called after openLogin.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void smsCodeLoginShowsMyProfile() {
        TelLoginActivity tel = openLogin();
        String phone = newPhone();
        type(tel, R.id.et_userTel, phone);
        click(tel, R.id.tv_getCode);
        waitToast("验证码已发送");
        // While the code countdown runs, the get-code button stays disabled.
        assertFalse(tel.findViewById(R.id.tv_getCode).isEnabled());
        type(tel, R.id.et_telCode, sms(phone));
        click(tel, R.id.iv_telLogin);
        waitClosed(tel);
        assertEquals(phone, SPHelper.getString(app, "userPhoneNum"));
        // New accounts are named 学员 plus the last four digits: 13912345678 → substring(7) = "5678"
        // → 学员5678.
        myNameIs("学员" + phone.substring(7));
    }

    @Test
    public void serverErrorPageIsToldAsServerError() throws Exception {
        TelLoginActivity tel = openLogin();
        String server = ApiUrlConfig.BASE_URL_ZJCLASS;
        // 后端前面的网关答一张 HTML 错误页
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes();
            ex.getResponseHeaders().add("Content-Type", "text/html");
            // A 502 with an HTML body: the toast must report the status code instead of failing on
            // the non-JSON reply.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        try {
            type(tel, R.id.et_userTel, newPhone());
            click(tel, R.id.tv_getCode);
            waitToast("获取验证码失败，服务器错误(502)");
        } finally {
            ApiUrlConfig.BASE_URL_ZJCLASS = server;
            gateway.stop(0);
        }
    }

    @Test
    public void smsLoginChecksPhoneAndCode() {
        TelLoginActivity tel = openLogin();
        click(tel, R.id.iv_telLogin);
        // The two empty-phone messages differ: the login button says 手机号码不能为空 and the get-code
        // button says 手机号不可为空.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        click(tel, R.id.tv_getCode);
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short, so it fails the format check.
        type(tel, R.id.et_userTel, "1380013");
        click(tel, R.id.iv_telLogin);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(tel, R.id.et_userTel, phone);
        click(tel, R.id.iv_telLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(tel, R.id.tv_getCode);
        waitToast("验证码已发送");
        type(tel, R.id.et_telCode, wrong(sms(phone)));
        click(tel, R.id.iv_telLogin);
        waitToast("验证码错误");
        // After a wrong code the get-code button is enabled again, so the user can ask for another
        // code.
        assertTrue(tel.findViewById(R.id.tv_getCode).isEnabled());
        assertFalse(tel.isFinishing());
        // A failed login leaves no token; an absent token reads back as the empty string.
        assertEquals("", SPHelper.getString(app, "access_token"));
    }

    @Test
    public void oneTapLoginWithSimNumber() {
        String phone = newPhone();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
        // 启动时预调成功，打开登录页即一键登录，无需输入
        TelLoginActivity tel = openLogin();
        // The startup check against the SIM number has set this flag, and that is what lets the
        // login page log in without input.
        assertTrue(SPHelper.getBoolean(app, "canLoginByPhoneNum", false));
        waitClosed(tel);
        myNameIs("学员" + phone.substring(7));
    }

    @Test
    public void weChatFirstLoginBindsPhoneThenNewUserSetsPassword() {
        // nanoTime makes each run a WeChat account the backend has not seen, so this account is
        // always a first login.
        String name = "wx" + System.nanoTime();
        String phone = newPhone();
        TelLoginActivity tel = openLogin();
        click(tel, R.id.iv_otherlogin_tel);
        weChatAnswers(name);
        // 这个微信号还没绑定手机号：去绑定页，上面是微信头像和昵称
        waitClosed(tel);
        // The nickname is saved asynchronously after the WeChat callback, so it is awaited instead
        // of read once.
        TestSupport.waitUntil("微信昵称", () -> name.equals(SPHelper.getString(app, "nickname")));
        BindPhoneNumActivity bind = next(tel, BindPhoneNumActivity.class);
        assertTrue(TestSupport.texts(bind.getWindow().getDecorView()).contains(name));
        type(bind, R.id.et_userTel, phone);
        click(bind, R.id.tv_getCode);
        waitToast("验证码已发送");
        String code = sms(phone);
        type(bind, R.id.et_telCode, wrong(code));
        click(bind, R.id.iv_telLogin);
        waitToast("验证码错误");
        type(bind, R.id.et_telCode, code);
        click(bind, R.id.iv_telLogin);
        waitClosed(bind);

        // 新用户：设登录密码，回到首页
        NewUserSavePwdActivity save = next(bind, NewUserSavePwdActivity.class);
        type(save, R.id.et_yourPass, "abc123");
        type(save, R.id.et_repeatYourPass, "abc123");
        click(save, R.id.btn_savePass);
        waitClosed(save);
        myNameIs(name);
        JsonObject user = json(StubServer.get("stub/user?phone=" + phone));
        // The stub backend links this phone to openid "o_" + name and records that a password is
        // now set.
        assertEquals("o_" + name, user.get("openid").getAsString());
        assertTrue(user.get("pwd").getAsBoolean());
    }

    @Test
    public void weChatLoginOfBoundAccount() {
        String name = "wx" + System.nanoTime();
        String phone = newPhone();
        // 这个微信号早先已绑定了手机号
        JsonObject wx = json(StubServer.get("sns/oauth2/access_token?grant_type=authorization_code&code=c:" + name));
        StubServer.post("api/v1.0/sendCode?event=login&user_phone=" + phone, null);
        StubServer.post("api/v1.0/login?client=app_wx&event=login&user_phone=" + phone + "&code=" + sms(phone)
                + "&openid=" + wx.get("openid").getAsString() + "&access_token=" + wx.get("access_token").getAsString(), null);

        TelLoginActivity tel = openLogin();
        click(tel, R.id.iv_otherlogin_tel);
        weChatAnswers(name);
        waitClosed(tel);
        myNameIs(name);
        assertEquals(phone, json(StubServer.get("stub/user?phone=" + phone)).get("phone").getAsString());
    }

    @Test
    public void weChatLoginWithServerUnreachableOnlyTells() {
        TelLoginActivity tel = openLogin();
        click(tel, R.id.iv_otherlogin_tel);
        String server = ApiUrlConfig.BASE_URL_ZJCLASS;
        // 微信在，应用的后端连不上
        ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:1/";
        // 回调里抛出的异常在手机上会让应用崩溃，这里收集起来
        List<Throwable> crashes = new ArrayList<>();
        // Errors Rx cannot deliver go to this list instead of the default handler; the handler is
        // reset to null in finally.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            weChatAnswers("wx" + System.nanoTime());
            // String.valueOf keeps the check from failing while no toast has been shown yet.
            TestSupport.waitUntil("登录失败提示", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败，"));
        } finally {
            ApiUrlConfig.BASE_URL_ZJCLASS = server;
            RxJavaPlugins.setErrorHandler(null);
        }
        // Comparing the string "[]" means a failure message lists every collected throwable.
        assertEquals("[]", crashes.toString());
        assertFalse(tel.isFinishing());
    }

    @Test
    public void newPasswordChecksBothFields() {
        // A null password creates an account without one; storing its token lets the save page
        // call the backend.
        String token = token(newPhone(), null);
        SPHelper.saveString(app, "access_token", token);
        NewUserSavePwdActivity save = start(NewUserSavePwdActivity.class, new Intent(app, NewUserSavePwdActivity.class));
        click(save, R.id.btn_savePass);
        assertEquals("请完善您的密码信息", ShadowToast.getTextOfLatestToast());
        type(save, R.id.et_yourPass, "abc123");
        type(save, R.id.et_repeatYourPass, "abc124");
        click(save, R.id.btn_savePass);
        assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(save, R.id.et_yourPass, "abc");
        type(save, R.id.et_repeatYourPass, "abc");
        click(save, R.id.btn_savePass);
        // The first two checks toast at once, but this message is awaited because it only comes
        // after an asynchronous step.
        waitToast("密码不能少于6位");
        assertFalse(save.isFinishing());
    }

    @Test
    public void passwordLoginOfNewNumberSetsPasswordThenShowsMyProfile() {
        String phone = newPhone();
        PwdLoginActivity pwd = openPasswordLogin();
        type(pwd, R.id.et_userTel, phone);
        type(pwd, R.id.et_userPass, "abc123");
        click(pwd, R.id.iv_telLogin);
        // 后端不认识的号码即新用户：密码页换成设密码页
        waitClosed(pwd);
        NewUserSavePwdActivity save = next(pwd, NewUserSavePwdActivity.class);
        type(save, R.id.et_yourPass, "abc456");
        type(save, R.id.et_repeatYourPass, "abc456");
        click(save, R.id.btn_savePass);
        waitClosed(save);
        // Saving the password on this path starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        myNameIs("学员" + phone.substring(7));
        // The test takes meta.code 1 as a successful login, here with the newly saved abc456.
        assertEquals(1, json(StubServer.post("api/v1.0/login?client=app_pwd&password=abc456&user_phone=" + phone, null))
                .getAsJsonObject("meta").get("code").getAsInt());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndSwitchesBackToCode() {
        String phone = newUser("abc123");
        TelLoginActivity tel = openLogin();
        click(tel, R.id.tv_loginMethod);
        PwdLoginActivity pwd = next(tel, PwdLoginActivity.class);
        click(pwd, R.id.iv_telLogin);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_userTel, phone);
        click(pwd, R.id.iv_telLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_userPass, "abc124");
        click(pwd, R.id.iv_telLogin);
        waitToast("手机号或密码错误");
        // newUser(null) is a registered number with no password, which gets its own message.
        type(pwd, R.id.et_userTel, newUser(null));
        click(pwd, R.id.iv_telLogin);
        waitToast("尚未设置密码，请使用验证码登录");
        assertEquals("", SPHelper.getString(app, "access_token"));

        // 切回验证码登录：密码页关掉；登录后不留任何登录页
        click(pwd, R.id.tv_loginMethod);
        // Switching methods starts a fresh code-login page and closes the password page.
        TelLoginActivity tel2 = next(pwd, TelLoginActivity.class);
        waitClosed(pwd);
        type(tel2, R.id.et_userTel, phone);
        click(tel2, R.id.tv_getCode);
        waitToast("验证码已发送");
        type(tel2, R.id.et_telCode, sms(phone));
        click(tel2, R.id.iv_telLogin);
        waitClosed(tel2);
        // After the login, the first code-login page must close as well, so no login page is left
        // open.
        waitClosed(tel);
        myNameIs("学员" + phone.substring(7));
    }

    @Test
    public void forgottenPasswordIsResetAndWorksOnNextLogin() {
        String phone = newUser("abc123");
        PwdLoginActivity pwd = openPasswordLogin();
        ForgetPassActivity forget = openForget(pwd);
        type(forget, R.id.et_userPhone, phone);
        click(forget, R.id.tv_getCode_fp);
        waitToast("验证码已发送");
        type(forget, R.id.et_phoneCode, sms(phone));
        type(forget, R.id.et_newPass, "new789");
        type(forget, R.id.et_repeatNewPass, "new789");
        click(forget, R.id.btn_confirm);
        waitClosed(forget);
        // The toast is read after the reset page closes.
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The same password page is reused once the reset page has closed.
        type(pwd, R.id.et_userTel, phone);
        type(pwd, R.id.et_userPass, "new789");
        click(pwd, R.id.iv_telLogin);
        waitClosed(pwd);
        myNameIs("学员" + phone.substring(7));
    }

    @Test
    public void forgottenPasswordChecksPhoneCodeAndRepeat() {
        ForgetPassActivity forget = openForget(openPasswordLogin());
        click(forget, R.id.btn_confirm);
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_userPhone, newPhone());
        click(forget, R.id.tv_getCode_fp);
        waitToast("该手机号尚未注册");
        // For an unregistered number no countdown starts, so the button stays enabled.
        assertTrue(forget.findViewById(R.id.tv_getCode_fp).isEnabled());

        String phone = newUser("abc123");
        type(forget, R.id.et_userPhone, phone);
        click(forget, R.id.btn_confirm);
        // Confirming before asking for a code is refused, even with a registered number.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        click(forget, R.id.tv_getCode_fp);
        waitToast("验证码已发送");
        type(forget, R.id.et_phoneCode, wrong(sms(phone)));
        type(forget, R.id.et_newPass, "new789");
        type(forget, R.id.et_repeatNewPass, "new780");
        click(forget, R.id.btn_confirm);
        // Local checks run first, in this order: repeat mismatch, then length; only after both
        // pass does the wrong code reach the backend.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_newPass, "new78");
        type(forget, R.id.et_repeatNewPass, "new78");
        click(forget, R.id.btn_confirm);
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_newPass, "new789");
        type(forget, R.id.et_repeatNewPass, "new789");
        click(forget, R.id.btn_confirm);
        waitToast("密码修改失败");
        assertFalse(forget.isFinishing());
        // The failed reset leaves the old password abc123 working.
        assertEquals(1, json(StubServer.post("api/v1.0/login?client=app_pwd&password=abc123&user_phone=" + phone, null))
                .getAsJsonObject("meta").get("code").getAsInt());
    }

    // ---------- 像用户一样走 ----------

    /** 启动应用，在“我的”点“注册/登录” */
    private TelLoginActivity openLogin() {
        home = TestSupport.launch().get();
        home.findViewById(R.id.rb_my).performClick();
        // Runs pending main-thread work so the 我的 tab is shown before its nickname is clicked.
        ShadowLooper.idleMainLooper();
        click(home, R.id.tv_myNickname);
        return next(home, TelLoginActivity.class);
    }

    private PwdLoginActivity openPasswordLogin() {
        TelLoginActivity tel = openLogin();
        click(tel, R.id.tv_loginMethod);
        return next(tel, PwdLoginActivity.class);
    }

    private ForgetPassActivity openForget(PwdLoginActivity pwd) {
        click(pwd, R.id.tv_forgetPass);
        return next(pwd, ForgetPassActivity.class);
    }

    /** 替身微信回到应用；code 加上 ":name" 是替身后端的另一个微信号 */
    private void weChatAnswers(String name) {
        // The WeChat launch is recorded on the Application, so this must run right after the
        // WeChat button is clicked.
        Intent wx = shadowOf(app).getNextStartedActivity();
        wx.putExtra("wx_auth_code", wx.getStringExtra("wx_auth_code") + ":" + name);
        start(WXEntryActivity.class, wx);
    }

    private void myNameIs(String name) {
        TextView view = home.findViewById(R.id.tv_myNickname);
        // Waits because the profile text updates asynchronously after login.
        TestSupport.waitUntil("我的：" + name, () -> view.getText().toString().equals(name));
    }

    // ---------- 替身后端 ----------

    private static String newPhone() {
        // The random part is 10000000 to 99999998, always eight digits, so "139" plus it always
        // has eleven digits.
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    private static String wrong(String code) {
        // Always returns a code that differs from the given one.
        return code.equals("123456") ? "654321" : "123456";
    }

    /** 用验证码登录（不存在就建号），password 不为 null 时设上密码；返回令牌 */
    private static String token(String phone, String password) {
        String token = StubServer.login(phone);
        if (password != null) {
            // The new password is sent twice as password and password_confirmation, with the token
            // as a Bearer header.
            StubServer.post("api/v1.0/savePassword?password=" + password + "&password_confirmation=" + password, "Bearer " + token);
        }
        return token;
    }

    private static String newUser(String password) {
        String phone = newPhone();
        token(phone, password);
        return phone;
    }

    private static JsonObject json(String body) {
        // Each stub reply parsed here must be a JSON object.
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
