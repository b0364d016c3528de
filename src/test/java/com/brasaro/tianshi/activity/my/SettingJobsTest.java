/*
 * Robolectric tests for settings and login-state handling: changing the password, setting row and
 * check-box styling, logging out, binding WeChat, the update check, the agreement pages, and
 * expired tokens that are refreshed or force a logout. setUp creates a new account with password
 * "abc123" and stores its token in SharedPreferences, so the app starts logged in. The helpers
 * openMy, openSettings and openChangePassword chain one into the next, each moving one screen
 * deeper and setting home on the way. Results are checked on screen and against StubServer, for
 * example by logging in with a password through passwordLogin.
 */
package com.brasaro.tianshi.activity.my;

import static com.brasaro.tianshi.TestSupport.click;
import static com.brasaro.tianshi.TestSupport.next;
import static com.brasaro.tianshi.TestSupport.sms;
import static com.brasaro.tianshi.TestSupport.start;
import static com.brasaro.tianshi.TestSupport.type;
import static com.brasaro.tianshi.TestSupport.waitClosed;
import static com.brasaro.tianshi.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.tianshi.view.TSCheckBox;
import com.brasaro.tianshi.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** J10 修改密码、J34 设置、J35 协议页、J37 登录过期（刷新令牌重发，或强制退出） */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * The Robolectric application, used for SharedPreferences reads and for started-activity
     * checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private String phone;
    private String token;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Always eleven digits: 10000000 plus 0 to 89999998 keeps the tail at eight digits, for
        // example 13910000000 up to 13999999998.
        phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        // The app starts logged in with this account; tests that need the token keep it from here.
        token = login(phone, "abc123");
    }

    @Test
    public void changePasswordFromSettingsWorksOnNextLogin() {
        ChangePswActivity change = openChangePassword();
        // The phone is masked: for example 13912345678 shows as 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(change, R.id.tv_phoneNum));
        click(change, R.id.tv_getCode_change);
        waitToast("验证码已发送");
        // sms(phone) reads the code the stub sent to this number.
        type(change, R.id.et_code_change, sms(phone));
        type(change, R.id.et_newPass_change, "new789");
        type(change, R.id.et_repeatNewPass_change, "new789");
        click(change, R.id.btn_confirm_change);
        waitClosed(change);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // passwordLogin returns the stub's meta code: 1 when the password is accepted, 0 when it
        // is refused.
        assertEquals(1, passwordLogin("new789"));
        assertEquals(0, passwordLogin("abc123"));
    }

    @Test
    public void settingRowsAndCheckBoxKeepTheirLook() {
        SettingActivity settings = openSettings();
        // 布局里没写左字号：左边文字照常看得见；写了右字号：右边文字用它
        SettingItemView plain = new SettingItemView(settings, Robolectric.buildAttributeSet().addAttribute(R.attr.setting_leftText, "关于").build());
        assertTrue(((TextView) plain.findViewById(R.id.desc_item)).getTextSize() > 0);
        SettingItemView right = new SettingItemView(settings, Robolectric.buildAttributeSet().addAttribute(R.attr.setting_rightTextSize, "18").build());
        // The right size "18" is read in sp: 18 times scaledDensity pixels, within 0.01.
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity, ((TextView) right.findViewById(R.id.desc_text_item)).getTextSize(), 0.01);
        // 布局里的勾选框带主题里的勾
        assertNotNull(CompoundButtonCompat.getButtonDrawable(new TSCheckBox(settings, Robolectric.buildAttributeSet().build())));
    }

    @Test
    public void changePasswordChecksCodeRepeatAndLength() {
        ChangePswActivity change = openChangePassword();
        // The first confirm comes before any code has been requested.
        click(change, R.id.btn_confirm_change);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code_change, "123456");
        type(change, R.id.et_newPass_change, "new789");
        type(change, R.id.et_repeatNewPass_change, "new780");
        click(change, R.id.btn_confirm_change);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Five characters is one below the minimum of six.
        type(change, R.id.et_newPass_change, "new78");
        type(change, R.id.et_repeatNewPass_change, "new78");
        click(change, R.id.btn_confirm_change);
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

        // 后端连不上：提示，获取验证码可以再点
        String server = ApiUrlConfig.BASE_URL_ZJCLASS;
        ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:1/";
        // 回调里抛出的异常在手机上会让应用崩溃，这里收集起来
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava cannot deliver; setting the handler back to null in finally
        // restores the default.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            click(change, R.id.tv_getCode_change);
            TestSupport.waitUntil("失败提示", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取验证码失败，"));
        } finally {
            ApiUrlConfig.BASE_URL_ZJCLASS = server;
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means no error escaped the request callbacks.
        assertEquals("[]", crashes.toString());
        // After the failure the get-code button is enabled again, so the user can retry.
        assertTrue(change.findViewById(R.id.tv_getCode_change).isEnabled());

        click(change, R.id.tv_getCode_change);
        waitToast("验证码已发送");
        // Types a code that is sure to be wrong: 654321 if the real code is 123456, otherwise
        // 123456.
        type(change, R.id.et_code_change, sms(phone).equals("123456") ? "654321" : "123456");
        type(change, R.id.et_newPass_change, "new789");
        type(change, R.id.et_repeatNewPass_change, "new789");
        click(change, R.id.btn_confirm_change);
        waitToast("密码修改失败");
        assertFalse(change.isFinishing());
        // The failed change left the old password in force.
        assertEquals(1, passwordLogin("abc123"));
    }

    @Test
    public void logOutReallyLogsOut() {
        SettingActivity setting = openSettings();
        click(setting, R.id.btn_loginOut);
        waitClosed(setting);
        // Logging out stores an empty token rather than keeping the old one.
        assertEquals("", SPHelper.getString(app, "access_token"));
        myNameIs("注册/登录");
        // “我的”里的入口又要先登录
        click(home, R.id.tv_myNickname);
        next(home, TelLoginActivity.class);
    }

    @Test
    public void bindWeChatInSettings() {
        SettingActivity setting = openSettings();
        assertTrue(texts(setting).contains("未绑定"));
        click(setting, R.id.stv_bindWx);
        // 替身微信回到应用；code 加上 ":name" 是替身后端里一个没用过的微信号
        Intent wx = shadowOf(app).getNextStartedActivity();
        String name = "wx" + System.nanoTime();
        wx.putExtra("wx_auth_code", wx.getStringExtra("wx_auth_code") + ":" + name);
        // The edited intent is delivered to WXEntryActivity, as if the WeChat app had returned.
        start(WXEntryActivity.class, wx);
        waitToast("绑定成功");
        assertTrue(texts(setting).contains("已绑定"));
        // The stub builds the openid as "o_" plus the name given in the code.
        assertEquals("o_" + name, json(StubServer.get("stub/user?phone=" + phone)).get("openid").getAsString());
        click(setting, R.id.stv_bindWx);
        // A second tap only reports that WeChat is already bound.
        assertEquals("已绑定微信", ShadowToast.getTextOfLatestToast());
        // 关掉设置，从“我的”再进，也显示已绑定
        setting.finish();
        // Retries until a newly opened settings screen shows "已绑定"; each try taps the entry again
        // and takes the next started SettingActivity.
        TestSupport.waitUntil("再进设置显示已绑定", () -> {
            click(home, R.id.stv_setting);
            return texts(next(home, SettingActivity.class)).contains("已绑定");
        });
    }

    @Test
    public void checkForUpdateInSettings() {
        SettingActivity setting = openSettings();
        click(setting, R.id.stv_checkUpdate);
        // The version is read from the stub, so the check does not depend on a fixed number.
        String version = json(StubServer.get("stub/version")).get("version").getAsString();
        TestSupport.waitUntil("新版本对话框", () -> String.join(" ", TestSupport.dialogTexts()).contains(version));
    }

    @Test
    public void agreementPagesFromSettings() {
        SettingActivity setting = openSettings();
        int[] items = {R.id.stv_userAgreement, R.id.stv_privacyAgreement};
        // Each pair holds the title expected on the page and the end of the URL loaded in its
        // WebView, in the same order as items.
        String[][] pages = {{"用户协议", "useragreement.html"}, {"隐私政策", "privacy.html"}};
        for (int i = 0; i < items.length; i++) {
            click(setting, items[i]);
            WebViewActivity web = next(setting, WebViewActivity.class);
            assertTrue(texts(web).contains(pages[i][0]));
            assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(pages[i][1]));
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestReplayed() throws Exception {
        openMy();
        // Renames the user on the server directly, so only a real reload can show "小满".
        StubServer.post("api/v1.0/user/update/username?username=" + URLEncoder.encode("小满", "UTF-8"), "Bearer " + token);
        // Marks the current token as expired on the stub, so the next request made with it fails.
        StubServer.get("stub/expire?token=" + token);
        // 再点“我的”重新加载：令牌过期 → 换新令牌 → 重发，显示新名字
        click(home, R.id.rb_my);
        myNameIs("小满");
        // The app has saved a new token in place of the old one.
        assertNotEquals(token, SPHelper.getString(app, "access_token"));
        // The old token is now refused with meta code -400.
        assertEquals(-400, json(StubServer.post("api/v1.0/user/info", "Bearer " + token)).getAsJsonObject("meta").get("code").getAsInt());
    }

    @Test
    public void failedRefreshLogsOutToLoginScreen() {
        openMy();
        // refresh=0 makes the token refresh fail as well, which forces a logout.
        StubServer.get("stub/expire?refresh=0&token=" + token);
        click(home, R.id.rb_my);
        waitToast("登录过期，请重新登陆");
        assertEquals("", SPHelper.getString(app, "access_token"));
        // Both the token and the phone number are cleared from SharedPreferences.
        assertEquals("", SPHelper.getString(app, "userPhoneNum"));
        myNameIs("注册/登录");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(TelLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // ---------- 像用户一样走 ----------

    private void openMy() {
        // Launches from the start screen; the app is logged in through the SharedPreferences
        // values saved in setUp.
        home = TestSupport.launch().get();
        click(home, R.id.rb_my);
        // The default nickname is "学员" plus the characters from index 7 onward of the phone
        // number.
        myNameIs("学员" + phone.substring(7));
    }

    private SettingActivity openSettings() {
        openMy();
        click(home, R.id.stv_setting);
        return next(home, SettingActivity.class);
    }

    private ChangePswActivity openChangePassword() {
        SettingActivity setting = openSettings();
        click(setting, R.id.stv_changePsw);
        return next(setting, ChangePswActivity.class);
    }

    private void myNameIs(String name) {
        TextView view = home.findViewById(R.id.tv_myNickname);
        TestSupport.waitUntil("我的：" + name, () -> view.getText().toString().equals(name));
    }

    private static List<String> texts(Activity activity) {
        // Collects the texts of the whole window, dialogs excluded, through the decor view.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------- 替身后端 ----------

    /** 验证码登录（建号）并设密码，令牌存进 SP（应用就是这样记住登录的）；返回令牌 */
    private String login(String phone, String password) {
        String token = StubServer.login(phone);
        // Sets the password with an identical confirmation so that password login works later.
        StubServer.post("api/v1.0/savePassword?password=" + password + "&password_confirmation=" + password, "Bearer " + token);
        SPHelper.saveString(app, "access_token", token);
        SPHelper.saveString(app, "userPhoneNum", phone);
        return token;
    }

    private int passwordLogin(String password) {
        // No Authorization header is sent; the answer's meta code tells whether the password was
        // accepted.
        return json(StubServer.post("api/v1.0/login?client=app_pwd&user_phone=" + phone + "&password=" + password, null))
                .getAsJsonObject("meta").get("code").getAsInt();
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
