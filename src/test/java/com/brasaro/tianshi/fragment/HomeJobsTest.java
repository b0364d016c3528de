/*
 * Robolectric tests for the home tab (HomeFragment): the content blocks, the city and grade picker
 * popup, subject selection and free-trial booking, featured-course navigation, campus choice by
 * location, and the permission flows for location and phone calls. Tests first put state into
 * SharedPreferences (login, picked) and then launch, so the fragment reads it while loading;
 * open() waits until the block container has children. The popup is reached through
 * PopWindowUtil's private static popupWindow, which clean() clears between tests. The public
 * static helpers (clean, pop, login, newPhone, picked, tap, answer) let other test classes drive
 * the same screens.
 */
package com.brasaro.tianshi.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.home.CourseResourcesActivity;
import com.brasaro.tianshi.activity.home.CourseVideoActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.adapter.AllListenerCourseAdapter;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.indicator.CommonIndicator;
import com.brasaro.tianshi.indicator.HomeBannerIndicator;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.tianshi.utils.TypeEnum;
import com.youth.banner.Banner;
import com.youth.banner.indicator.BaseIndicator;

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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页：各块内容、城市年级、精选课程、预约试听、校区与定位、校区照片、打电话（替身后端 stubs/server） */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Seeded from nanoTime modulo 1000000, so numbers differ between runs; it is static, so
     * numbers stay unique across tests in one JVM.
     */
    private static int seq = (int) (System.nanoTime() % 1000000);
    private Application app;
    private HomeActivity home;
    private HomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Resets the stub, EventBus and static state before every test and returns the application
        // for SharedPreferences access.
        app = clean();
    }

    /** 每个测试之前：替身后端、EventBus，以及新进程里的初值（上个测试的选课和弹窗不留下） */
    public static Application clean() throws Exception {
        TestSupport.reset();
        AllListenerCourseAdapter.isSaveComplete = false;
        // The field is static, so it is set with a null target object.
        popupField().set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    private static Field popupField() throws NoSuchFieldException {
        // The field is private, so reflection with setAccessible is needed to read and clear it.
        Field f = PopWindowUtil.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return f;
    }

    /** 当前弹出的 PopupWindow 的内容 */
    public static View pop() throws Exception {
        PopupWindow p = (PopupWindow) popupField().get(null);
        // Returns null unless the popup exists and is showing, so assertNull(pop()) checks that it
        // has closed.
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** 向替身后端登录，令牌和手机号按 app 的方式存进 SP */
    public static void login(Application app, String phone) throws Exception {
        SPHelper.saveString(app, "access_token", StubServer.login(phone));
        SPHelper.saveString(app, "userPhoneNum", phone);
    }

    public static String newPhone() {
        // Pads seq to eight digits: seq 4321 gives 13600004321.
        return "136" + String.format("%08d", seq++);
    }

    /** 以前选过城市年级（杭州、三年级） */
    public static void picked(Application app) {
        SPHelper.saveInt(app, TypeEnum.CITY_ID, 1);
        SPHelper.saveInt(app, TypeEnum.GRADE_ID, 23);
        SPHelper.saveString(app, TypeEnum.CITY_NAME, "杭州");
        SPHelper.saveString(app, TypeEnum.GRADE_NAME, "三年级");
    }

    /** 点屏幕上写着 text 的那一项（点到有点击处理的那一层） */
    public static void tap(View root, String text) {
        // Depth-first search for the first TextView whose entire text equals text.
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("屏幕上没有：" + text + " " + TestSupport.texts(root));
        }
        // Climbs from the label up to the nearest ancestor that has a click listener, usually the
        // row or item view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs queued main-thread work so the click's effects are visible when tap returns.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 用户在系统的权限框里答复最近一次申请 */
    public static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, and the same answer is used for
        // every requested permission.
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            // On a grant the application is granted the permissions too, so later permission
            // checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        // Delivers the answer with the request code the activity used.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** 从启动页进首页（首页数据还在路上） */
    private void launch() {
        home = TestSupport.launch().get();
        // The last HomeFragment found becomes fragment; the data may still be loading.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                fragment = (HomeFragment) f;
            }
        }
    }

    private void open() {
        launch();
        // Children appear in the container only once the home data has been built into blocks.
        TestSupport.waitUntil("首页数据", () -> fragment.llHomefragmntContainer.getChildCount() > 0);
    }

    private List<String> screen() {
        return TestSupport.texts(fragment.getView());
    }

    private String campus() {
        return ((TextView) fragment.getView().findViewById(R.id.tv_mySchool_name)).getText().toString();
    }

    private void setLocation(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // A fresh timestamp makes the simulated fix look current.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
    }

    @Test
    public void homePageShowsEveryBlock() {
        picked(app);
        open();
        List<String> t = screen();
        // The list is passed as the failure message so a missing text can be seen.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("杭州", "三年级", "预约免费试听", "数学", "免费试听", "天使课堂西湖校区",
                "三年级数学思维训练", "资料课程", "助力解锁", "推荐老师", "陈雅琴", "十年教龄", "张同学家长")));
        // 未预约：预约、校区、精选课程、老师、评价依次排下来
        assertTrue(t.indexOf("预约免费试听") < t.indexOf("我的校区") && t.indexOf("我的校区") < t.indexOf("精选课程")
                && t.indexOf("精选课程") < t.indexOf("推荐老师") && t.indexOf("推荐老师") < t.indexOf("学员评价"));
        // The header image URL and the course list are cached in SharedPreferences as well as
        // shown.
        assertEquals(StubServer.url() + "img/home_header.png", SPHelper.getString(app, "home_head_img"));
        assertEquals(2, ((Banner) fragment.getView().findViewById(R.id.spread_banner)).getRealCount());
        assertTrue(SPHelper.getString(app, "home_head_courseList").contains("钢琴考级曲谱合集"));
    }

    @Test
    public void cityPickerIsLetGoWhenClosedAndShowsOnANewHome() throws Exception {
        // 首次打开弹出选城市年级；首页被销毁重建（如转屏）后，新首页又弹出它
        ActivityController<HomeActivity> first = TestSupport.launch();
        // PopWindowUtil.activity holds the activity that is showing the picker.
        TestSupport.waitUntil("选城市年级", () -> PopWindowUtil.activity == first.get());
        first.pause().stop().destroy();
        // 首页销毁时弹窗跟着关掉，不再留着旧首页
        assertNull(PopWindowUtil.activity);
        launch();
        TestSupport.waitUntil("新首页的选城市年级", () -> PopWindowUtil.activity == home);
        View picker = pop();
        tap(picker, "上海");
        tap(picker, "二年级");
        picker.findViewById(R.id.btn_submit).performClick();
        // 关掉后不再留着首页
        assertNull(PopWindowUtil.activity);
    }

    @Test
    public void bannerIndicatorsFromALayoutDrawTheirDots() {
        // 布局里写的指示器（两个参数的构造），两页时量出大小并画出圆点
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // The two-argument constructors are the ones used when inflating from a layout;
        // onPageChanged(2, 0) means two pages with the first selected.
        for (BaseIndicator indicator : new BaseIndicator[]{new CommonIndicator(app, attrs), new HomeBannerIndicator(app, attrs)}) {
            indicator.onPageChanged(2, 0);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the indicator picks its own
            // size.
            indicator.measure(0, 0);
            indicator.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
            assertTrue(indicator.getMeasuredWidth() > 0);
        }
    }

    @Test
    public void pickedSubjectStaysTickedWhenItsRowIsBoundAgain() throws Exception {
        login(app, newPhone());
        picked(app);
        open();
        tap(fragment.getView(), "美术");
        // 这一行滑出屏幕再滑回来时重新绑定：仍打勾，再点一下是取消
        RecyclerView subjects = fragment.getView().findViewById(R.id.rv_allListenCourses);
        // Rebinding every row has the same effect as scrolling the row off screen and back.
        subjects.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // Position 1 is the row tapped above; its tick must survive the rebind.
        assertEquals(View.VISIBLE, subjects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_check).getVisibility());
        tap(fragment.getView(), "美术");
        // After the second tap the saved subject list is empty again.
        assertEquals("[]", SPHelper.getString(app, TypeEnum.PROJECT_ID));
    }

    @Test
    public void enrolledUserSeesCoursesFirstAndNoBooking() throws Exception {
        // The stub treats this fixed number as an already enrolled user.
        login(app, "13800138000");
        open();
        List<String> t = screen();
        assertFalse(t.contains("预约免费试听"));
        // For enrolled users the featured courses come before the campus block.
        assertTrue(t.toString(), t.indexOf("精选课程") < t.indexOf("我的校区"));
        // 城市年级来自服务端，并存到本地
        assertEquals("三年级", ((TextView) fragment.getView().findViewById(R.id.tv_home_top_grade)).getText().toString());
        assertEquals(23, SPHelper.getInt(app, TypeEnum.GRADE_ID));
    }

    @Test
    public void firstTimePickOfCityAndGradeIsKept() throws Exception {
        // With no earlier pick the picker opens on first launch.
        open();
        View picker = pop();
        tap(picker, "上海");
        tap(picker, "二年级");
        picker.findViewById(R.id.btn_submit).performClick();
        assertNull(pop());
        assertEquals("上海", ((TextView) fragment.getView().findViewById(R.id.tv_select_location)).getText().toString());
        assertEquals("二年级", ((TextView) fragment.getView().findViewById(R.id.tv_home_top_grade)).getText().toString());
        // Shanghai is stored as city 2 and second grade as grade 22.
        assertEquals(2, SPHelper.getInt(app, TypeEnum.CITY_ID));
        assertEquals(22, SPHelper.getInt(app, TypeEnum.GRADE_ID));
        // 未登录时再点城市年级：去登录
        fragment.getView().findViewById(R.id.ll_saveLocation).performClick();
        // Logged out, the city and grade row leads to login instead of reopening the picker.
        assertEquals(TelLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeCityAndGradeShowsOnHomeAndMy() throws Exception {
        String phone = newPhone();
        login(app, phone);
        picked(app);
        open();
        home.findViewById(R.id.rb_my).performClick();
        TestSupport.waitUntil("我的：三年级", () -> TestSupport.texts(home.findViewById(R.id.fl_main)).contains("三年级"));
        home.findViewById(R.id.rb_home).performClick();
        fragment.getView().findViewById(R.id.ll_home_top_location).performClick();
        View picker = pop();
        // Lets the popup finish its layout before tapping inside it.
        ShadowLooper.idleMainLooper();
        tap(picker, "南京");
        tap(picker, "一年级");
        picker.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("首页：南京", () -> "南京".equals(((TextView) fragment.getView().findViewById(R.id.tv_home_top_city)).getText().toString()));
        // The choice reaches the server as city 3 and grade 21 for Nanjing and first grade.
        assertTrue(StubServer.get("stub/user?phone=" + phone).contains("\"city\":3,\"grade\":21"));
        assertEquals("一年级", SPHelper.getString(app, TypeEnum.GRADE_NAME));
        home.findViewById(R.id.rb_my).performClick();
        TestSupport.waitUntil("我的：一年级", () -> TestSupport.texts(home.findViewById(R.id.fl_main)).contains("一年级"));
    }

    @Test
    public void featuredCourseOpensVideoOrMaterialsScreen() throws Exception {
        open();
        tap(fragment.getView(), "三年级数学思维训练");
        // Logged out, a featured course leads to login first.
        assertEquals(TelLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String phone = newPhone();
        login(app, phone);
        tap(fragment.getView(), "三年级数学思维训练");
        Intent video = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CourseVideoActivity.class.getName(), video.getComponent().getClassName());
        CourseVideoActivity course = Robolectric.buildActivity(CourseVideoActivity.class, video).setup().get();
        TestSupport.waitUntil("视频课程", () -> TestSupport.texts(course.getWindow().getDecorView()).contains("三年级数学思维训练"));
        // 在课程页时三位好友助力解锁了美术课；回到首页，精选课程重新拉取
        for (int i = 0; i < 3; i++) {
            // Three boosts from friends for c1002 unlock that course on the stub.
            StubServer.get("stub/boost?courses_id=c1002&phone=" + phone);
        }
        // Returning from the video screen makes home fetch the featured courses again.
        shadowOf(home).receiveResult(video, Activity.RESULT_CANCELED, null);
        // Waits until exactly one "助力解锁" label remains on screen.
        TestSupport.waitUntil("美术课已解锁", () -> Collections.frequency(screen(), "助力解锁") == 1);
        tap(fragment.getView(), "三年级数学期中复习资料");
        Intent res = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CourseResourcesActivity.class.getName(), res.getComponent().getClassName());
        // The materials screen receives the course id in the "courses_id" extra.
        assertEquals("c1003", res.getStringExtra("courses_id"));
        CourseResourcesActivity materials = Robolectric.buildActivity(CourseResourcesActivity.class, res).setup().get();
        TestSupport.waitUntil("资料课程", () -> TestSupport.texts(materials.getWindow().getDecorView()).contains("三年级数学期中复习资料"));
    }

    @Test
    public void bookFreeTrialThenCallClassTeacher() throws Exception {
        String phone = newPhone();
        login(app, phone);
        picked(app);
        open();
        tap(fragment.getView(), "数学");
        tap(fragment.getView(), "钢琴");
        tap(fragment.getView(), "免费试听");
        List<String> confirm = TestSupport.texts(pop());
        // The confirmation lists the grade, the chosen subjects joined by ", " and the user's
        // phone number.
        assertTrue(confirm.toString(), confirm.containsAll(Arrays.asList("三年级", "数学, 钢琴", phone)));
        pop().findViewById(R.id.btn_pop_submit).performClick();
        TestSupport.waitUntil("已预约", () -> screen().contains("数学、钢琴试听课程"));
        tap(fragment.getView(), "联系班主任");
        // The stub's class teacher number is shown in the call popup.
        assertEquals("13900000001", ((TextView) pop().findViewById(R.id.tv_pop_callPhoneNum)).getText().toString());
        pop().findViewById(R.id.btn_pop_callPhone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getData().toString());
        // 再点首页标签重新加载：服务端已记下预约，仍是预约卡片
        View before = fragment.llHomefragmntContainer.getChildAt(0);
        home.findViewById(R.id.rb_home).performClick();
        // A new first child means the reload rebuilt the container and did not only update it.
        TestSupport.waitUntil("重新加载", () -> fragment.llHomefragmntContainer.getChildAt(0) != before);
        assertTrue(screen().contains("数学、钢琴试听课程"));
        assertFalse(screen().contains("免费试听"));
    }

    @Test
    public void bookingNeedsLoginAndSubject() throws Exception {
        picked(app);
        open();
        tap(fragment.getView(), "美术");
        // Logged out, even picking a subject leads to login.
        assertEquals(TelLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        login(app, newPhone());
        tap(fragment.getView(), "免费试听");
        // With no subject chosen, no confirmation popup opens.
        assertEquals("请先选择课程", ShadowToast.getTextOfLatestToast());
        assertNull(pop());
        // 选了又取消：确认后服务端不收
        tap(fragment.getView(), "美术");
        tap(fragment.getView(), "美术");
        tap(fragment.getView(), "免费试听");
        pop().findViewById(R.id.btn_pop_submit).performClick();
        // Ticked and then unticked, the subject is not sent, and the stub refuses the empty
        // booking with this toast.
        TestSupport.waitUntil("拒绝", () -> "请选择试听科目".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rv_allListenCourses).getVisibility());
        // The booking controls stay on screen for another try.
        assertEquals("免费试听", ((TextView) fragment.getView().findViewById(R.id.btn_toListen)).getText().toString());
    }

    @Test
    public void nearestCampusFromLocationAfterLogin() {
        picked(app);
        // This point is meant to be closer to the Pudong campus than to the West Lake one.
        setLocation(31.2304, 121.5169);
        open();
        TestSupport.waitUntil("定位", () -> !SPHelper.getString(app, "Location").isEmpty());
        // The position is cached as a "lat,lng" string.
        assertEquals("31.2304,121.5169", SPHelper.getString(app, "Location"));
        // Before login the campus stays West Lake even though the position is already saved.
        assertEquals("天使课堂西湖校区", campus());
        // 点头图去登录，用短信验证码登录；登录后按缓存的位置找最近的校区
        fragment.getView().findViewById(R.id.iv_head_bg).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(TelLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        TelLoginActivity login = Robolectric.buildActivity(TelLoginActivity.class, toLogin).setup().get();
        String phone = newPhone();
        ((EditText) login.findViewById(R.id.et_userTel)).setText(phone);
        login.findViewById(R.id.tv_getCode).performClick();
        TestSupport.waitUntil("短信", () -> StubServer.get("stub/sms?phone=" + phone) != null);
        ((EditText) login.findViewById(R.id.et_telCode)).setText(StubServer.get("stub/sms?phone=" + phone));
        login.findViewById(R.id.iv_telLogin).performClick();
        // After login the nearest campus is looked up from the cached position.
        TestSupport.waitUntil("最近的校区", () -> "天使课堂浦东校区".equals(campus()));
    }

    @Test
    public void locationNeedsPermissionAndService() throws Exception {
        picked(app);
        launch();
        // 启动页上同意了全部权限，之后用户在系统设置里关掉了定位权限
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.waitUntil("定位权限申请", () -> shadowOf(home).getLastRequestedPermission() != null);
        answer(home, false);
        // After the denial a dialog explains that location is needed.
        assertTrue(TestSupport.dialogTexts().toString(), TestSupport.dialogTexts().toString().contains("定位"));
        View hint = fragment.getView().findViewById(R.id.ll_myPermission_text);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // 定位服务关着：点“去开启”，同意权限后提示打开位置服务
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // With the location service off, granting the permission is not enough.
        shadowOf(lm).setLocationEnabled(false);
        fragment.getView().findViewById(R.id.tv_location_permission).performClick();
        answer(home, true);
        assertTrue(TestSupport.dialogTexts().toString().contains("没有开启位置服务"));
        // 打开服务再点：没有位置也照样取校区，不存位置
        shadowOf(lm).setLocationEnabled(true);
        fragment.getView().findViewById(R.id.tv_location_permission).performClick();
        TestSupport.waitUntil("提示消失", () -> hint.getVisibility() == View.GONE);
        // No fix was available, so no position is stored, yet the campus is still loaded.
        assertEquals("", SPHelper.getString(app, "Location"));
        assertEquals("天使课堂西湖校区", campus());
    }

    @Test
    public void campusPhotoOpensFullScreen() {
        picked(app);
        open();
        ViewGroup pics = fragment.getView().findViewById(R.id.rl_picContainer);
        // The second photo opens in an external viewer through ACTION_VIEW.
        pics.getChildAt(1).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StubServer.url() + "img/campus_1b.png", view.getData().toString());
    }

    @Test
    public void callSchoolAfterPhonePermissionFromSettings() throws Exception {
        picked(app);
        open();
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        fragment.getView().findViewById(R.id.iv_callSchoolPhone).performClick();
        // Denying the call permission brings up an explanation dialog, not the number popup.
        answer(home, false);
        assertNull(pop());
        assertTrue(TestSupport.dialogTexts().toString().contains("拨打电话"));
        // 去设置里打开电话权限，回来再问一次，这次直接弹出号码
        ShadowDialog.getLatestDialog().findViewById(com.brasaro.zmlive.R.id.ok_bt).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        // The dialog's OK button opens this app's details page in system settings for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // On return from settings the page checks the permission again and, now that it is
        // granted, shows the number.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("0571-88880001", ((TextView) pop().findViewById(R.id.tv_pop_callPhoneNum)).getText().toString());
        pop().findViewById(R.id.btn_pop_callPhone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88880001", call.getData().toString());
    }
}
