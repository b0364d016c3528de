/*
 * Robolectric tests that drive the learn tab against StubServer. Each test logs in a fresh student
 * with launch, clicks views and waits with waitUntil for asynchronous results. It then checks both
 * the screen and the student's server-side lesson state, read back through lesson(). Lesson dates
 * in expected and openDay come from LESSON_DAYS relative to the current clock, so month boundaries
 * move with the day the tests run. Activities the home screen starts are only recorded by
 * Robolectric, so tests capture the Intent with waitStarted and build the activity from it
 * themselves.
 */
package com.brasaro.tianshi.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.learn.CommentTeacherActivity;
import com.brasaro.tianshi.activity.learn.CourseWorkActivity;
import com.brasaro.tianshi.activity.learn.TeacherReportActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.adapter.CourseCalendarAdapter;
import com.brasaro.tianshi.event.learn.SaveCommentTeacherEvent;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.utils.TypeEnum;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.luck.picture.lib.PictureSelectorActivity;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brasaro.tianshi.TestSupport.texts;
import static com.brasaro.tianshi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学习页：课程日历（J25）、进直播课（J26）、评价老师（J27）、老师的报告（J28）、课后作业（J29）。
 * 每个测试用一个新注册的学员，课都在 seed.json 里，日期相对今天。另两个测试文件也用这里的工具方法
 */
@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {
    /** seed.json 的课：相对今天的天数与课名 */
    private static final int[] LESSON_DAYS = {-7, -2, 0, 3, 10};
    /**
     * Titles that row() looks for in the list; the tests find L1001 on the day seven days back,
     * L1002 two days back and L1003 today.
     */
    private static final String L1001 = "数学思维·分数初步", L1002 = "数学思维·面积计算", L1003 = "数学思维·直播互动课";

    /**
     * Set by loginAndSettle; lesson() uses it to read this student's state from the server.
     */
    private String phone;
    /**
     * Set by launch; view, click and header all look up views in this activity.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Every test starts from the shared reset, so no login, storage root or server hold
        // carries over from the previous test.
        reset();
    }

    @Test
    public void calendarShowsMonthCountsDayLessonsAndOtherMonths() {
        openLearn();
        // Moving back a month makes the calendar select day 1 there, which has no lesson, so the
        // empty-list view must show; expected(-1) counts only seeded offsets falling in that
        // month, e.g. on the 3rd the -7 lesson is last month.
        click(R.id.calendar_back);
        // 上月：那个月的课数，选中 1 号（没有课）
        waitUntil("上月课数", () -> marks().equals(expected(-1)) && view(R.id.no_data).getVisibility() == View.VISIBLE);
        // The header uses the same yyyy-MM format that ym builds.
        assertEquals(ym(monthFromNow(-1)), header());
        click(R.id.calendar_next);
        // 换回本月时按 yyyy-MM 再要一次课数
        waitUntil("本月课数", () -> marks().equals(expected(0)) && row(L1003) != null);
        // openDay goes back a month first when seven days ago lies in the previous month.
        View done = openDay(-7, L1001);
        assertTrue(texts(done).containsAll(Arrays.asList("已结束", "18:00~19:30", "天使课堂西湖校区", "王思远", "评价", "报告", "作业")));
        // 报告、作业都没看过：红点
        assertEquals(View.VISIBLE, done.findViewById(R.id.course_islive2_report_red).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.course_islive2_learn_red).getVisibility());
        // Only the comment action lacks a red dot while the report and homework dots show.
        assertEquals(View.GONE, done.findViewById(R.id.course_islive2_comment_red).getVisibility());
    }

    @Test
    public void ratingRefusedEarlyAndWithAnImageThenSaved() throws Exception {
        putPicture("rate.png");
        loginAndSettle();
        SaveAnswers answers = new SaveAnswers();
        EventBus.getDefault().register(answers);
        // 网慢：评价页的数据还没到就点提交（没打星，服务端不收）
        StubServer.get("stub/hold?on=1");
        CommentTeacherActivity rate = Robolectric.buildActivity(CommentTeacherActivity.class,
                new Intent(home, CommentTeacherActivity.class).putExtra("hash_id", "L1001")).setup().get();
        rate.findViewById(R.id.comment_save).performClick();
        StubServer.get("stub/hold?on=0");
        // Refused saves show nothing on screen, so the event count reaching 1 is the only signal
        // the first answer came back.
        waitUntil("服务端的回答", () -> answers.count == 1);
        // The first cell of the image grid starts the picker, which pick() then runs and returns
        // to the rate screen.
        firstChild(rate, R.id.recycler).performClick();
        pick(rate);
        // 带图再提交仍没打星：图片已上传，服务端不收；打好星再提交，存下的仍是这一张图
        rate.findViewById(R.id.comment_save).performClick();
        waitUntil("服务端的回答", () -> answers.count == 2);
        for (int bar : new int[]{R.id.common_ratingbar_manner, R.id.common_ratingbar_method, R.id.common_ratingbar_content,
                R.id.common_ratingbar_environment, R.id.common_ratingbar_effect}) {
            // Four stars on every bar, since touch aims at the centre of star four.
            touch(rate.findViewById(bar), 4);
        }
        rate.findViewById(R.id.comment_save).performClick();
        waitUntil("评价已存", () -> lesson(phone, "L1001", "rate") != null);
        // Two submits carried the image, but the stored rating still lists exactly one.
        assertEquals(1, ((List<?>) lesson(phone, "L1001", "rate").get("imgs")).size());
    }

    @Test
    public void calendarWithHeaderStillEntersTheTappedLesson() {
        openLearn();
        RecyclerView list = (RecyclerView) view(R.id.recyclerview);
        CourseCalendarAdapter adapter = (CourseCalendarAdapter) list.getAdapter();
        // 列表加上页头、各行重新绑定后：页头在第一行，点课仍进那节课
        View header = new View(home);
        adapter.setHeaderView(header);
        // Setting the load state makes the adapter rebind its rows with the header now in position
        // 0.
        adapter.setLoadState(adapter.LOADING_COMPLETE);
        list.scrollToPosition(0);
        waitUntil("页头", () -> header.getParent() == list && row(L1003) != null);
        row(L1003).performClick();
        // waitStarted drops any started activities that are not LivePlayActivity until one is.
        assertEquals("L1003", waitStarted(home, LivePlayActivity.class).getStringExtra("courseHashId"));
    }

    @Test
    public void loggedOutCalendarAsksToLogIn() {
        // A null token skips saving access_token, so the app starts logged out.
        home = launch(null);
        home.findViewById(R.id.rb_learn).performClick();
        waitUntil("登录提示", () -> view(R.id.my_logout).getVisibility() == View.VISIBLE);
        // No month counts are requested while logged out, so the calendar holds no schemes.
        assertTrue(marks().isEmpty());
        click(R.id.my_login_btn);
        // launch cleared earlier starts, so the next recorded start is the one the login button
        // made.
        assertEquals(TelLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTodaysLessonEntersTheLiveClass() {
        openLearn();
        row(L1003).performClick();
        Intent live = waitStarted(home, LivePlayActivity.class);
        assertEquals("L1003", live.getStringExtra("courseHashId"));
        String token = live.getStringExtra("zmlive_access_token");
        // The token must be "Bearer " followed by non-blank text.
        assertTrue(token, token.matches("Bearer \\S+"));
        // The same token is also persisted for the live module.
        assertEquals(token, SPHelper.getString(home, "zmlive_access_token"));
        // 直播模块的接口认这个令牌（400 为令牌无效）
        assertFalse(StubServer.request("GET", "api/room/detail?hash_id=L1003", null, token).contains("\"code\":400"));
    }

    @Test
    public void ratingTheTeacherWithAnImage() throws Exception {
        File picture = putPicture("rate.png");
        openLearn();
        openDay(-7, L1001).findViewById(R.id.course_islive2_comment).performClick();
        // Built from the captured Intent so its hash_id extra reaches the rate screen.
        CommentTeacherActivity rate = Robolectric.buildActivity(CommentTeacherActivity.class,
                waitStarted(home, CommentTeacherActivity.class)).setup().get();
        waitUntil("老师", () -> texts(rate.getWindow().getDecorView()).contains("王思远"));
        // stars[i] is given to bars[i], in the order saved fields are read back below.
        int[] stars = {5, 4, 3, 5, 4};
        int[] bars = {R.id.common_ratingbar_manner, R.id.common_ratingbar_method, R.id.common_ratingbar_content,
                R.id.common_ratingbar_environment, R.id.common_ratingbar_effect};
        for (int i = 0; i < bars.length; i++) {
            touch(rate.findViewById(bars[i]), stars[i]);
        }
        ((EditText) rate.findViewById(R.id.comment_desc)).setText("讲得很清楚");
        firstChild(rate, R.id.recycler).performClick();
        pick(rate);
        rate.findViewById(R.id.comment_save).performClick();
        // The save button hides only once a save succeeded.
        waitUntil("提交成功", () -> rate.findViewById(R.id.comment_save).getVisibility() == View.GONE);
        assertTrue(texts(popup().getContentView()).contains("提交成功"));
        Map<String, Object> saved = lesson(phone, "L1001", "rate");
        // Gson reads untyped JSON numbers as Double, hence 5.0 rather than 5.
        assertEquals(Arrays.asList(5.0, 4.0, 3.0, 5.0, 4.0), Arrays.asList(saved.get("manner"), saved.get("method"),
                saved.get("content"), saved.get("environment"), saved.get("effect")));
        assertEquals("讲得很清楚", saved.get("desc"));
        // The first stored image URL must start with IMAGES_URL and serve the same bytes as the
        // picked file.
        assertUploaded(picture, (String) ((List<?>) saved.get("imgs")).get(0), ApiUrlConfig.IMAGES_URL);
    }

    @Test
    public void ratingNeedsStarsAndIsShownReadOnlyOnceGiven() {
        loginAndSettle();
        // rateScreen returns only after the teacher's name shows, i.e. the screen's data has
        // arrived.
        CommentTeacherActivity rate = rateScreen("L1002");
        SaveAnswers answers = new SaveAnswers();
        EventBus.getDefault().register(answers);
        rate.findViewById(R.id.comment_save).performClick();
        // 没打星：服务端不收，页面仍可填写
        waitUntil("服务端的回答", () -> answers.count == 1);
        // No rate key under this lesson means lesson() returns null.
        assertNull(lesson(phone, "L1002", "rate"));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.comment_save).getVisibility());
        touch(rate.findViewById(R.id.common_ratingbar_manner), 5);
        for (int bar : new int[]{R.id.common_ratingbar_method, R.id.common_ratingbar_content,
                R.id.common_ratingbar_environment, R.id.common_ratingbar_effect}) {
            touch(rate.findViewById(bar), 3);
        }
        rate.findViewById(R.id.comment_save).performClick();
        waitUntil("评价已存", () -> lesson(phone, "L1002", "rate") != null);
        // 再打开：只读，显示已给的星，空的评价内容显示“空”
        CommentTeacherActivity again = rateScreen("L1002");
        com.brasaro.zmui.view.RatingBar manner = again.findViewById(R.id.common_ratingbar_manner);
        // Waits for the saved rating to load into the bar before checking the read-only state.
        waitUntil("已评价", () -> manner.getSelectedNumber() == 5);
        assertEquals(View.GONE, again.findViewById(R.id.comment_save).getVisibility());
        assertEquals("空", ((EditText) again.findViewById(R.id.comment_desc)).getText().toString());
        // A touch on a read-only bar must leave the stored five stars unchanged.
        touch(manner, 1);
        assertEquals(5, (int) manner.getSelectedNumber());
    }

    @Test
    public void teachersReportIsShownAndMarkedRead() {
        openLearn();
        View done = openDay(-7, L1001);
        done.findViewById(R.id.course_islive2_report).performClick();
        // The red dot goes away on click, before the report screen is even built.
        assertEquals(View.GONE, done.findViewById(R.id.course_islive2_report_red).getVisibility());
        TeacherReportActivity report = Robolectric.buildActivity(TeacherReportActivity.class,
                waitStarted(home, TeacherReportActivity.class)).setup().get();
        View screen = report.getWindow().getDecorView();
        waitUntil("报告", () -> texts(screen).contains("课堂专注，能主动回答问题，分数比较还需多练习。"));
        assertTrue(texts(screen).containsAll(Arrays.asList("王思远", "教龄　|　10年", "级别　|　高级教师")));
        int[] bars = {R.id.report_ratingbar_serious, R.id.report_ratingbar_positive, R.id.report_ratingbar_bullish,
                R.id.report_ratingbar_cooperate, R.id.report_ratingbar_logic, R.id.report_ratingbar_creativity};
        float[] got = new float[bars.length];
        for (int i = 0; i < bars.length; i++) {
            // Report bars are the platform RatingBar, read by getRating, unlike the library bars
            // on the rate screen.
            got[i] = ((RatingBar) report.findViewById(bars[i])).getRating();
        }
        assertTrue(Arrays.toString(got), Arrays.equals(new float[]{5, 4, 4, 5, 4, 3}, got));
        // The server marks the report read; Gson gives the flag back as 1.0.
        assertEquals(1.0, lesson(phone, "L1001", null).get("readReport"));
    }

    @Test
    public void homeworkIsShownAndMyImageHandedIn() throws Exception {
        File picture = putPicture("homework.png");
        openLearn();
        openDay(-7, L1001).findViewById(R.id.course_islive2_learn).performClick();
        Intent open = waitStarted(home, CourseWorkActivity.class);
        CourseWorkActivity work = Robolectric.buildActivity(CourseWorkActivity.class, open).setup().get();
        View screen = work.getWindow().getDecorView();
        waitUntil("作业", () -> texts(screen).containsAll(Arrays.asList("完成练习册第 12 页，拍照上传。", "分数练习题", "上传作业")));
        // This lesson's homework holds exactly one item.
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.work_recycler)).getAdapter().getItemCount());
        work.findViewById(R.id.save_work).performClick();
        pick(work);
        // submit_img is an empty string until homework is handed in.
        waitUntil("已交", () -> !lesson(phone, "L1001", null).get("submit_img").equals(""));
        waitUntil("提交成功", () -> texts(popup().getContentView()).contains("提交成功"));
        // Homework images are checked against CDN_URL, not IMAGES_URL as for ratings.
        assertUploaded(picture, (String) lesson(phone, "L1001", null).get("submit_img"), ApiUrlConfig.CDN_URL);
        // 再打开：显示交过的图片，不能再交
        CourseWorkActivity again = Robolectric.buildActivity(CourseWorkActivity.class, open).setup().get();
        waitUntil("交过的作业", () -> texts(again.getWindow().getDecorView()).contains("我的作业图片（点击查看）"));
        assertFalse(texts(again.getWindow().getDecorView()).contains("上传作业"));
    }

    @Test
    public void lessonWithoutHomeworkOnlyTellsSo() {
        openLearn();
        openDay(-2, L1002).findViewById(R.id.course_islive2_learn).performClick();
        // The lesson two days back has no homework, so only a toast appears and nothing is
        // started.
        assertEquals("老师还没有上传课程作业，请稍后！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void uploadWithoutTokenHandsNothingIn() throws Exception {
        putPicture("homework.png");
        loginAndSettle();
        // Turns the server's upload-token answer off; finally turns it back on, since the setting
        // would otherwise reach later tests.
        StubServer.get("stub/qiniu?off=1");
        try {
            CourseWorkActivity work = Robolectric.buildActivity(CourseWorkActivity.class,
                    new Intent(home, CourseWorkActivity.class).putExtra("hash_id", "L1001")).setup().get();
            waitUntil("作业", () -> work.findViewById(R.id.save_work) != null);
            work.findViewById(R.id.save_work).performClick();
            pick(work);
            waitUntil("上传失败", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
            // A failed upload must leave submit_img empty on the server.
            assertEquals("", lesson(phone, "L1001", null).get("submit_img"));
        } finally {
            StubServer.get("stub/qiniu?off=0");
        }
    }

    /** 评价的保存结果（失败时页面上什么也不显示，测试只能等这个回答） */
    public static class SaveAnswers {
        /**
         * Incremented on the main thread; tests poll it through waitUntil.
         */
        int count;

        /**
         * Tests register the instance before clicking save, or the answer would be missed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(SaveCommentTeacherEvent event) {
            count++;
        }
    }

    // ---------- 学习页 ----------

    /** 新学员登录后进学习页，等本月课数和今天的课到了 */
    private void openLearn() {
        loginAndSettle();
        home.findViewById(R.id.rb_learn).performClick();
        // Both the month counts and today's lesson row must be there before the tests go on.
        waitUntil("本月课数和今天的课", () -> marks().equals(expected(0)) && row(L1003) != null);
    }

    private void loginAndSettle() {
        // A new number per test keeps each student's server state separate.
        phone = newPhone();
        home = launch(StubServer.login(phone));
    }

    private CommentTeacherActivity rateScreen(String hashId) {
        CommentTeacherActivity rate = Robolectric.buildActivity(CommentTeacherActivity.class,
                new Intent(home, CommentTeacherActivity.class).putExtra("hash_id", hashId)).setup().get();
        waitUntil("评价页", () -> texts(rate.getWindow().getDecorView()).contains("王思远"));
        return rate;
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String header() {
        return ((android.widget.TextView) view(R.id.calendar_time_s)).getText().toString();
    }

    /** 日历上的课数标记：yyyyMMdd -> 课数 */
    private Map<String, String> marks() {
        Map<String, String> out = new HashMap<>();
        // Reads the calendar's private schemes map by reflection; keys are yyyyMMdd and each
        // value's scheme field holds the lesson count as text.
        Map<String, ?> schemes = field(view(R.id.calendarView), "schemes");
        for (Map.Entry<String, ?> e : schemes.entrySet()) {
            out.put(e.getKey(), field(e.getValue(), "scheme"));
        }
        return out;
    }

    /** 本月前后第 months 个月应有的课数标记 */
    private static Map<String, String> expected(int months) {
        // If today is the 15th, all five offsets fall this month and expected(0) maps each date to
        // "1"; on the 25th the +10 lesson moves to next month and only four remain; merge adds one
        // when two offsets hit the same date.
        Map<String, String> out = new HashMap<>();
        for (int d : LESSON_DAYS) {
            Calendar c = day(d);
            if (ym(c).equals(ym(monthFromNow(months)))) {
                // Calendar.MONTH is zero-based, so one is added to match yyyyMMdd keys.
                out.merge(String.format("%d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)), "1",
                        (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
            }
        }
        return out;
    }

    /** 点日历上今天之前 offset 天的那天（在上个月就先翻过去），返回那天 title 那节课的一行 */
    private View openDay(int offset, String title) {
        Calendar c = day(offset);
        // Goes back at most one month, enough for the -7 and -2 offsets the tests use.
        if (!header().equals(ym(c))) {
            click(R.id.calendar_back);
            waitUntil("上月 1 号", () -> view(R.id.no_data).getVisibility() == View.VISIBLE);
        }
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index assumes a grid starting on Sunday: DAY_OF_WEEK is 1 for Sunday, so if the 1st
        // is a Wednesday (4) it sits in cell 3, and day 10 is cell 3 + 9 = 12, column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + c.get(Calendar.DAY_OF_MONTH) - 1;
        CalendarView calendar = (CalendarView) view(R.id.calendarView);
        // The tap lands in the middle of the cell, with seven equal rows where dates start in the
        // second row, hence cell / 7 + 1.5.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                calendar.getWidth() / 7f * (cell % 7 + 0.5f), calendar.getHeight() / 7f * (cell / 7 + 1.5f), 0));
        waitUntil(title, () -> row(title) != null);
        return row(title);
    }

    private View row(String title) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerview);
        // Only laid-out children are searched, so a row scrolled out of view, or a hidden list,
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getVisibility() == View.VISIBLE && texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Calendar day(int offset) {
        // Offsets count from the current time, the same basis the seeded lesson dates use.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static Calendar monthFromNow(int months) {
        Calendar c = Calendar.getInstance();
        // Moves to the 1st before adding months, so the result is always the first day of the
        // target month, e.g. -1 on the 31st gives the 1st of last month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c;
    }

    private static String ym(Calendar c) {
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private static void touch(View ratingBar, int stars) {
        // x is the centre of the chosen star on a five-star bar, e.g. width 500 and 4 stars gives
        // 350; only ACTION_DOWN is sent.
        ratingBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ratingBar.getWidth() / 5f * (stars - 0.5f), 1, 0));
    }

    private static View firstChild(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // The grid fills asynchronously, so this waits until its first cell is laid out.
        waitUntil("图片格", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    // ---------- 三个测试文件共用 ----------

    /** TestSupport.reset；外部存储像真机一样一个根：Download 等公共目录都在它下面 */
    public static void reset() {
        TestSupport.reset();
        // The public directory with an empty type becomes the storage root, so Pictures from
        // putPicture lies under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    }

    /** 以 token 登录（null 为未登录）、已选城市和年级，从启动页进首页 */
    public static HomeActivity launch(String token) {
        Application app = RuntimeEnvironment.getApplication();
        if (token != null) {
            // Only a non-null token is saved, so launch(null) stays logged out.
            SPHelper.saveString(app, "access_token", token);
        }
        // City and grade are preset so start-up does not stop to ask for them.
        SPHelper.saveInt(app, TypeEnum.CITY_ID, 1);
        SPHelper.saveString(app, TypeEnum.CITY_NAME, "杭州");
        SPHelper.saveInt(app, TypeEnum.GRADE_ID, 23);
        SPHelper.saveString(app, TypeEnum.GRADE_NAME, "三年级");
        HomeActivity home = TestSupport.launch().get();
        // 启动时已打开过的页面（权限请求、首页）不算
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    public static String newPhone() {
        // Adds an eight-digit suffix between 10000000 and 99999999 to 139, giving eleven digits
        // taken from the clock.
        return "139" + (10000000 + Math.abs(System.nanoTime()) % 90000000);
    }

    /** 服务端这个学员的某节课的状态（key 为 null 时整个），没有时 null */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lesson(String phone, String hashId, String key) {
        // Fetches the student's whole record; untyped Gson parsing yields Maps, Lists and Doubles.
        Map<String, Object> user = new Gson().fromJson(StubServer.get("stub/user?phone=" + phone), Map.class);
        Map<String, Object> state = (Map<String, Object>) ((Map<String, Object>) user.get("lessons")).get(hashId);
        // Returns null when the lesson has no state, the whole state when key is null, and
        // otherwise the value under key cast to a map.
        return state == null || key == null ? state : (Map<String, Object>) state.get(key);
    }

    /** 手机相册（Pictures）里放一张新 PNG */
    public static File putPicture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures directory may not exist after reset, so it is created first.
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes the embedded Base64 image bytes, replacing any file with the same name.
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmvAIK2IYWhIAOU1vAbrq2bEAAAAASUVORK5CYII="));
        }
        return file;
    }

    /** 相册选图：跑起 host 打开的选图页，把它的结果交回 host */
    public static void pick(Activity host) {
        // Takes the host's next start-for-result and fails unless it is the picture selector.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked.intent).setup().get();
        // Delivers the picker's result code and Intent back to the host as its activity result.
        shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** 七牛（替身的存储目录）里 url 对应的文件就是上传的图片 */
    public static void assertUploaded(File picture, String url, String host) throws IOException {
        // The URL must start with the expected host before it is fetched.
        assertTrue(url, url.startsWith(host));
        // 存下的地址由替身后端提供七牛替身存的那份文件
        try (InputStream stored = new URL(url).openStream()) {
            // Downloads the stored file and compares it byte for byte with the local picture.
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()), okio.Okio.buffer(okio.Okio.source(stored)).readByteArray()));
        }
    }

    public static Intent waitStarted(Activity from, Class<?> target) {
        // One-element array so the lambda can record the match.
        Intent[] found = new Intent[1];
        waitUntil("打开 " + target.getSimpleName(), () -> {
            // Each poll takes one recorded start off the queue; starts for other activities are
            // discarded.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static PopupWindow popup() {
        // The most recent popup the application has shown, e.g. the success message.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses;
            // a lookup failure becomes IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
