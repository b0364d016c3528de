/*
 * Runs the app's version check from start to finish. StubServer.get sets the fake backend's update
 * offer: version, version code, force flag and apk name. launch opens HomeActivity, offer waits
 * for the update dialog, and the tests then click its buttons. They check download progress, the
 * installer intent, app exit on a refused forced update, an ignored version not being offered
 * again, and a retry after a failed download. setUp resets shared state through
 * LearnJobsTest.reset, and restoreOffer puts every offer field back after each test.
 */
package com.brasaro.zmupdate.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.fragment.LearnJobsTest;
import com.brasaro.zmupdate.update.internal.PackageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.brasaro.tianshi.TestSupport.texts;
import static com.brasaro.tianshi.TestSupport.waitUntil;
import static com.brasaro.tianshi.fragment.LearnJobsTest.launch;
import static com.brasaro.tianshi.fragment.LearnJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本更新（J38）：首页取到数据后查新版本（已装 versionCode 100，替身后端给 1.1.0 / 110）
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Set by each test's launch call. assertInstallerGetsTheApk reads this activity's started
     * intents.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        LearnJobsTest.reset();
    }

    @After
    public void restoreOffer() {
        // Tests change only some offer fields, e.g. force=1 or a new apk name, so every field is
        // set back to the default offer here.
        StubServer.get("stub/version?version=1.1.0&version_code=110&force=0&apk=tianshi-1.1.0.apk");
    }

    @Test
    public void newVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        StubServer.get("stub/version?force=1");
        home = launch(null);
        Dialog dialog = offer("1.1.0");
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("1. 新增直播课堂截图\n2. 优化课程日历\n3. 修复已知问题", "立即更新", "我走了，就不")));
        dialog.findViewById(com.brasaro.zmupdate.R.id.ok_bt).performClick();
        // After ok, the dialog switches from title and description to the progress panel.
        assertEquals(View.VISIBLE, dialog.findViewById(com.brasaro.zmupdate.R.id.rl_progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.brasaro.zmupdate.R.id.ll_titleDesc).getVisibility());
        assertInstallerGetsTheApk();
        // Once the installer has started, the dialog shows 100% and the install prompt.
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("100%", "　去安装　", "下载已完成，请立即安装~")));
        // 装之前退出了安装界面：再点“去安装”
        dialog.findViewById(com.brasaro.zmupdate.R.id.ok_bt).performClick();
        File apk = assertInstallerGetsTheApk();
        // 装好了：系统把本包的 PACKAGE_REPLACED 交给清单里的 PackageReceiver，删掉下载的安装包
        new PackageReceiver().onReceive(home, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + home.getPackageName())));
        // The apk path comes from the installer intent, so this checks that exactly that download
        // was removed.
        assertFalse(apk.exists());
    }

    @Test
    public void refusingAForcedUpdateClosesTheApp() {
        StubServer.get("stub/version?force=1");
        home = launch(null);
        // 用户已去了别的页面（没登录时点“我的”里的学习资料：登录页）
        home.findViewById(R.id.rb_my).performClick();
        waitUntil("我的", () -> home.findViewById(R.id.stv_learn) != null);
        home.findViewById(R.id.stv_learn).performClick();
        // waitStarted yields the intent that home used for the login page. Building it gives a
        // second live activity, so the test can check that cancelling finishes both and not just
        // the top one.
        Activity login = Robolectric.buildActivity(TelLoginActivity.class, waitStarted(home, TelLoginActivity.class)).setup().get();
        Dialog dialog = offer("1.1.0");
        // 返回键关不掉强制更新
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.brasaro.zmupdate.R.id.cancel_bt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() {
        home = launch(null);
        Dialog dialog = offer("1.1.0");
        // With the default force=0, the dialog offers 以后再说 and an ignore button.
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("立即更新", "以后再说")));
        dialog.findViewById(com.brasaro.zmupdate.R.id.ignore_bt).performClick();
        assertFalse(dialog.isShowing());
        // The first check must finish before the reload, so that a count of 2 means the second
        // check ran to the end.
        waitUntil("检查完毕", () -> checks() == 1);
        // 再点首页重新加载：同一版本不再提示
        home.findViewById(R.id.rb_home).performClick();
        waitUntil("再次检查完毕", () -> checks() == 2);
        // No new dialog appeared during the second check: the latest one is still the ignored
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // 更新的版本照样提示
        StubServer.get("stub/version?version=1.1.1&version_code=111");
        home.findViewById(R.id.rb_home).performClick();
        offer("1.1.1");
    }

    @Test
    public void failedDownloadCanBeRetried() throws Exception {
        StubServer.get("stub/version?force=1");
        home = launch(null);
        Dialog dialog = offer("1.1.0");
        // 安装包在服务器上暂时没有了
        StubServer.get("stub/version?apk=tianshi-1.1.0-new.apk");
        dialog.findViewById(com.brasaro.zmupdate.R.id.ok_bt).performClick();
        waitUntil("下载失败", () -> texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("重新更新", "网络出现问题，请重新更新~")));
        // A failed download starts no installer.
        assertNull(shadowOf(home).getNextStartedActivity());
        StubServer.get("stub/version?apk=tianshi-1.1.0.apk");
        // The same ok button now retries the download, this time with the apk the stub serves.
        dialog.findViewById(com.brasaro.zmupdate.R.id.ok_bt).performClick();
        assertInstallerGetsTheApk();
    }

    /** 等“检测到新版本：version”的弹框 */
    private static Dialog offer(String version) {
        // Both conditions are needed: the last dialog must be showing and must show this version's
        // title. An older or closed dialog does not count.
        waitUntil("新版本 " + version, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.dialogTexts().contains("检测到新版本：" + version));
        return ShadowDialog.getLatestDialog();
    }

    /** 首页的版本检查结束了几次（它的 Handler 收到 TOLOGIN 时记一行日志） */
    private static long checks() {
        // Each finished check writes one log line, so the count equals the number of checks
        // completed in this test.
        return ShadowLog.getLogs().stream().filter(l -> "版本升级检测完毕".equals(l.msg)).count();
    }

    /** 系统安装界面收到的是下好的安装包：ACTION_VIEW，经 FileProvider 给出，带读权限 */
    private File assertInstallerGetsTheApk() throws Exception {
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] install = new Intent[1];
        waitUntil("安装", () -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.brasaro.tianshi.zmlive.provider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // FileProvider 的 zm_download 即公共 Download 目录
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                install[0].getData().getPath().replaceFirst("^/zm_download/", ""));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // 128 * 1024 = 131072 bytes, the size of the whole expected download. The header line
        // shows it is the 1.1.0 package.
        assertEquals(128 * 1024, bytes.length);
        assertTrue(new String(bytes, StandardCharsets.UTF_8).startsWith("天使课堂 tianshi-1.1.0.apk\n"));
        return apk;
    }
}
