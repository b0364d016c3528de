/*
 * Shared helpers for the Robolectric tests and the start runner. reset() restarts the stub backend
 * and nulls static singletons left by the previous test; launch() drives LauncherActivity through
 * its permission request into HomeActivity; start(), next() and waitClosed() track activities
 * opened by Intent so they can be destroyed later. waitUntil() is the synchronization step
 * everything leans on: it pumps the main looper and polls a condition, which is how results from
 * background network threads become visible. Call reset() before launch() in each test.
 */
package com.brasaro.tianshi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.LauncherActivity;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.utils.PopWindowUtil;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** 测试和启动共用：等主线程、读屏幕文字、像用户一样走启动页、打开下一页 */
public final class TestSupport {

    /** 测试里按 app 的 Intent 打开的页面 */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * 每个测试之前：替身后端从种子数据重新开始；清掉上个测试留下的静态状态：EventBus（留着上个测试的页面）、共用的弹窗、
     * ButterKnife 的点击防抖开关（主线程队列清掉后一直关着）、FileProvider 记下的目录（每个测试的存储目录不同）
     */
    public static void reset() {
        // restart() ends in url(), which also re-points ApiUrlConfig inside the current sandbox.
        StubServer.restart();
        // Controllers from an earlier test belong to a finished run; clearing them keeps
        // waitClosed from matching stale activities.
        opened.clear();
        PermissionHelper.perssiondialog = null;
        try {
            // These private static fields are reached by reflection; if a library renames one,
            // NoSuchFieldException surfaces as IllegalStateException and every test fails in
            // setup.
            Field pop = PopWindowUtil.class.getDeclaredField("popupWindow");
            pop.setAccessible(true);
            pop.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With defaultInstance null, the next EventBus.getDefault() builds a fresh bus with no
            // subscribers from old activities.
            bus.set(null, null);
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Sets ButterKnife's debounce flag back to true, since the posted task that re-enables
            // it is lost when the main queue is cleared between tests.
            enabled.set(null, true);
            // FileProvider caches path strategies; clearing makes the next lookup use this test's
            // storage directories.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 跑主线程消息，直到 cond 成立（网络在后台线程，结果回到主线程），最多 20 秒 */
    public static void waitUntil(String what, BooleanSupplier cond) {
        // The deadline is wall clock, 20000 ms from now; with a 20 ms sleep per round that is
        // roughly 1000 polls before the AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is idled before each check, so work posted back from background threads
            // runs and the condition sees its effect; the check comes before the deadline test, so
            // a condition met on the last round still passes.
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时：" + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** view 之下所有看得见的文字 */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited;
        // ancestors above the starting view are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Covers every TextView subclass, such as EditText and Button, and skips empty text; the
        // depth-first order follows the layout, which tests compare against exact lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** 最近弹出的对话框上的文字 */
    public static List<String> dialogTexts() {
        // The latest dialog created, showing or not; with none at all the result is an empty list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** 用户同意启动页要的全部权限 */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        // This grants only in the shadow application; the activity still needs its
        // onRequestPermissionsResult call, as launch() does next.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** 像用户一样走启动页：同意权限、关掉通知提示，进首页；返回首页 */
    public static ActivityController<HomeActivity> launch() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = launcher.get();
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        grantAll();
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported granted.
        int[] results = new int[asked.length];
        activity.onRequestPermissionsResult(120, asked, results);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The prompt exists only when notifications are off; a dialog that is not showing is left
        // alone so an older one is not clicked.
        if (tips != null && tips.isShowing()) {
            // 通知权限的提示：点“取消”，不开通知接着进首页
            tips.findViewById(com.brasaro.zmlive.R.id.cancel_bt).performClick();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // No started activity, or any other class, fails here with the Intent in the message.
        if (next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("启动页没有打开首页：" + next);
        }
        // Built from the launcher's own Intent so its extras reach HomeActivity; the controller is
        // returned so tests can recreate() it.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** from 打开的 cls 页（跳过权限申请等别的 Intent） */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent;
        // Pops started Intents in order, discarding those without a component or for another
        // class, such as permission screens; running out before cls throws.
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("没有打开 " + cls.getSimpleName());
            }
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return start(cls, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible; the controller is kept so waitClosed can
        // finish the lifecycle.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** 等页面自己关掉，再像系统那样销毁它（页面在 onDestroy 里注销 EventBus） */
    public static void waitClosed(Activity activity) {
        // Waits for the page to call finish() itself; only controllers registered through start()
        // are then destroyed, so a page opened another way is just awaited.
        waitUntil(activity.getClass().getSimpleName() + " 关闭", activity::isFinishing);
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * setText does not simulate key presses, but TextWatchers on the field still fire.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 点一下；再跑主线程，ButterKnife 的防连点才放开下一次点击 */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void waitToast(String text) {
        // Only the most recent toast counts: a matching toast followed by any other never
        // satisfies the wait.
        waitUntil("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 替身短信网关收到的验证码 */
    public static String sms(String phone) {
        // Null when the stub answers with status 400 or above.
        return StubServer.get("stub/sms?phone=" + phone);
    }
}
