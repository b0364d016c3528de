/*
 * Robolectric tests for app start and the three home tabs. Each test resets through TestSupport,
 * then either drives LauncherActivity by hand through permission results, the notification prompt
 * and the storage-denied dialog, or launches HomeActivity and taps its radio-button tabs. Checks
 * cover which Intent starts next, dialog and toast texts, fragment visibility after recreation,
 * and Application-level singletons wired at start. The tab test logs in a random phone number on
 * the stub backend and stores its token in SP the way the app reads it.
 */
package com.brasaro.tianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.fragment.HomeFragment;
import com.brasaro.tianshi.fragment.LearnFragment;
import com.brasaro.tianshi.fragment.MyFragment;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.utils.TypeEnum;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.mob.MobSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J1 启动（权限、通知、一键登录预调、各 SDK）和 J2 首页三个标签 */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startAsksPermissionsOffersNotificationSettingsThenHome() {
        // 通知被关掉的手机
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(11 /* OP_POST_NOTIFICATION */,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Notifications are switched off through AppOpsManager before the launcher is built, so
        // its check at start sees them disabled.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // containsAll rather than equality, so any extra permissions the launcher asks for do not
        // fail the test.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        TestSupport.grantAll();
        // The all-zero array reports every permission as granted.
        launcher.onRequestPermissionsResult(120, asked, new int[asked.length]);

        assertTrue(TestSupport.dialogTexts().contains("打开通知权限"));
        // Accepting the prompt must start the app-details settings screen for a result.
        ShadowDialog.getLatestDialog().findViewById(com.brasaro.zmlive.R.id.ok_bt).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // 从通知设置回来，进首页
        shadowOf(launcher).receiveResult(settings.intent, 0, null);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(TestSupport.texts(homeActivity.getWindow().getDecorView()).contains("首页"));

        // Application 接好了微信、定位、直播模块；一键登录已预调（没有 SIM 号码：不能一键登录）
        ShadowLooper.idleMainLooper();
        assertNotNull(TianShiApplication.api);
        assertNotNull(TianShiApplication.getInstance().getTencentLocationManager());
        assertTrue(MobSDK.isPolicyGranted());
        assertEquals(app.getPackageName(), ZMLiveLibraryApp.getInstance().getPackageName());
        assertNotNull(ZMLiveLibraryApp.getTICManager());
        // The default true makes this fail unless the login prefetch ran and stored false, as
        // there is no SIM number under Robolectric.
        assertFalse(SPHelper.getBoolean(app, "canLoginByPhoneNum", true));
    }

    @Test
    public void recreatedHomeKeepsOnePagePerTabInStepWithTheTabs() {
        ActivityController<HomeActivity> controller = TestSupport.launch();
        // The learn tab is chosen before recreation, so the restored fragments and the checked tab
        // must agree on it.
        controller.get().findViewById(R.id.rb_learn).performClick();
        ShadowLooper.idleMainLooper();
        // 转屏重建：系统恢复的几页沿用，只显示“学习”这一页，和选中的标签一致
        HomeActivity home = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof LearnFragment || f instanceof MyFragment) {
                pages.add(f);
            }
        }
        // Two pages: home, created at launch, plus learn, opened by the click; the my tab was
        // never opened, so recreation must neither add it nor duplicate either page.
        assertEquals(2, pages.size());
        for (Fragment f : pages) {
            // Each page must be shown exactly when it is LearnFragment; the class name labels any
            // failure.
            assertEquals(f.getClass().getSimpleName(), f instanceof LearnFragment, !f.isHidden());
        }
        assertTrue(((RadioButton) home.findViewById(R.id.rb_learn)).isChecked());
    }

    @Test
    public void startInsistsOnStorage() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // Drops Intents started during setup, so later reads see only what happens after the
        // denial.
        shadowOf(launcher).clearNextStartedActivities();
        int[] denied = new int[asked.length];
        // Every entry is PERMISSION_DENIED, so storage is missing along with everything else.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(120, asked, denied);
        // Round 0 returns from settings still denied and expects the dialog again; round 1 grants
        // before returning, so home must follow.
        for (int round = 0; round < 2; round++) {
            // 缺存储：只能去设置，不进首页；第一次回来仍没给，再问一次
            assertTrue(String.join("", TestSupport.dialogTexts()).contains("缺少存储权限"));
            ShadowDialog.getLatestDialog().findViewById(com.brasaro.zmlive.R.id.ok_bt).performClick();
            ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals(999, settings.requestCode);
            // 开的是设置页，不是首页
            assertEquals(settings.intent, shadowOf(launcher).getNextStartedActivity());
            if (round == 1) {
                TestSupport.grantAll();
            }
            shadowOf(launcher).receiveResult(settings.intent, 0, null);
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndRetappingReloads() throws Exception {
        // Logs in before launch, so the my tab loads a real profile with the stored token.
        String token = login();
        HomeActivity home = TestSupport.launch().get();
        home.findViewById(R.id.rb_learn).performClick();
        ShadowLooper.idleMainLooper();
        // isShown also requires every ancestor to be visible, so it tells which tab's page is in
        // front.
        assertTrue(home.findViewById(R.id.calendarView).isShown());
        assertFalse(home.findViewById(R.id.ll_homefragmnt_container).isShown());

        home.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = home.findViewById(R.id.tv_myNickname);
        // Waits for the profile to arrive, recognised by the 学员 prefix of the new user's name.
        TestSupport.waitUntil("我的资料", () -> name.isShown() && name.getText().toString().startsWith("学员"));
        assertFalse(home.findViewById(R.id.calendarView).isShown());

        // 名字在别处改了：再点一次“我的”重新加载
        StubServer.post("api/v1.0/user/update/username?username=" + java.net.URLEncoder.encode("小满", "UTF-8"), "Bearer " + token);
        home.findViewById(R.id.rb_my).performClick();
        TestSupport.waitUntil("重新加载", () -> name.getText().toString().equals("小满"));

        home.findViewById(R.id.rb_home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.ll_homefragmnt_container).isShown());
        // The nickname belongs to the my page, so it must be hidden once home is in front.
        assertFalse(name.isShown());
    }

    @Test
    public void backTwiceExits() throws InterruptedException {
        // 已选过城市年级：首页不弹首次选择框
        SPHelper.saveInt(app, TypeEnum.CITY_ID, 1);
        SPHelper.saveInt(app, TypeEnum.GRADE_ID, 23);
        HomeActivity home = TestSupport.launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // System.exit 整个测试都拦着：只有最后一下可以退出，早退出的 SecurityException 让测试失败
        SecurityManager before = System.getSecurityManager();
        // Starts at -1 so an exit that never happens fails the final check; an array lets the
        // anonymous manager write it.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Permits every other check, including restoring the previous manager in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the JVM from exiting; the exception leaves dispatchKeyEvent, and
                // an unexpected early exit fails the test.
                throw new SecurityException("exit");
            }
        });
        try {
            home.dispatchKeyEvent(back);
            assertEquals("再按一下退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            // 应用读的是墙上时钟 System.currentTimeMillis()：真隔 2 秒以上，只再提示
            Thread.sleep(2100);
            ShadowToast.reset();
            home.dispatchKeyEvent(back);
            assertEquals("再按一下退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            // This press comes within two seconds of the previous one, so the app calls
            // System.exit, which the manager turns into the expected SecurityException.
            try {
                home.dispatchKeyEvent(back);
            } catch (SecurityException expected) {
                // System.exit 被拦下
            }
        } finally {
            System.setSecurityManager(before);
        }
        // The recorded code shows the app exited with status 0 and also finished the activity.
        assertEquals(0, status[0]);
        assertTrue(home.isFinishing());
    }

    /** 用验证码登录替身后端，令牌存进 SP（应用就是这样记住登录的）；返回令牌 */
    private String login() {
        // 10000000 plus a value in [0, 89999999) always has 8 digits; a random 0.5 gives 10000000
        // + 44999999 = 54999999 and phone 13954999999, so each run registers a new user.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        String token = StubServer.login(phone);
        SPHelper.saveString(app, "access_token", token);
        SPHelper.saveString(app, "userPhoneNum", phone);
        return token;
    }
}
