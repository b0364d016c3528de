/*
 * Robolectric tests for course pages against the stub backend: video lessons with signed playback
 * URLs, paged comments, materials lists, mailing materials, file download with progress, and
 * WeChat sharing. setUp resets all state and logs in a fresh phone number, saving its token in SP,
 * so every test starts as a new user on the seed data where courses c1001 to c1004 live. Stub
 * control endpoints set up and observe server state: stub/boost adds helpers to a course,
 * stub/hold is switched on around page creation so data arrives after the page is drawn, and
 * stub/mail lists sent mail. tearDown switches the hold off and dismisses the shared popup; the
 * helpers at the end open pages, wait for loading, find list rows, answer permission requests and
 * swipe.
 */
package com.brasaro.tianshi.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.adapter.CourseCommentAdapter;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.tianshi.wxapi.WXEntryActivity;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 课程：看视频课、评论、资料课、发到邮箱、下载资料、分享助力（JOBS J19–J24），每个测试一个新用户 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Seeded from epoch seconds modulo 10000000 so numbers differ between runs, and incremented on
     * each use; a seed of 123 gives phone 13900000123.
     */
    private static int seq = (int) (System.currentTimeMillis() / 1000 % 10000000);
    private Application app;
    private String phone;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // %08d pads to 8 digits, so every phone has 11 characters and tests in one run never share
        // a user.
        phone = "139" + String.format("%08d", seq++);
        // 令牌像 app 一样存进 SP
        SPHelper.saveString(app, "access_token", StubServer.login(phone));
    }

    @After
    public void tearDown() {
        // Runs even when a test fails mid-hold, so the next test's requests are not held back;
        // PopWindowUtil keeps its popup statically and it is dismissed here for the same reason.
        StubServer.get("stub/hold?on=0");
        PopWindowUtil.popDismiss();
    }

    @Test
    public void videoCourse_playsTheTappedLessonWithItsTitle() {
        CourseVideoActivity a = open(CourseVideoActivity.class, "c1001");
        List<String> texts = TestSupport.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("三年级数学思维训练", "1280人已订阅",
                "第一讲 巧算加减法", "第三讲 图形计数", "王思远")));
        // A hidden lock means the course is unlocked for this user.
        assertEquals(View.GONE, a.findViewById(R.id.course_video_lock).getVisibility());
        // 已解锁：第一讲自动取签名地址，只备好不播放
        NormalGSYVideoPlayer player = a.findViewById(R.id.detail_player2);
        // The first lesson's title appears once its signed URL is fetched, yet the video URI stays
        // null because it is only prepared, not started.
        TestSupport.waitUntil("第一讲就绪", () -> "第一讲 巧算加减法".equals(player.getTitleTextView().getText().toString()));
        ShadowVideoView video = shadowOf(videoView(player));
        assertNull(video.getVideoURIString());

        // Position 1 is the second lesson; tapping it starts playback with a URL for file 2.
        row(a, R.id.course_catalogue_list, 1).performClick();
        TestSupport.waitUntil("第二讲开播", () -> video.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals("第二讲 找规律", player.getTitleTextView().getText().toString());
        String url = video.getVideoURIString();
        // The signed URL has the form base + "files/video/c1001/2.mp4?e=..." for lesson 2.
        assertTrue(url, url.startsWith(StubServer.url() + "files/video/c1001/2.mp4?e="));
        // Strips the base URL to reuse get(), which returns null for status 400 and above, so a
        // body proves the stub accepts the signature.
        assertNotNull("签名地址可下载", StubServer.get(url.substring(StubServer.url().length())));
    }

    @Test
    public void comments_headerAndFooterRowsShowInPlace() {
        // 评论先到、页面后画出（网快时）：评价区不补高度，页头、评论、页脚都排在屏上
        ActivityController<CourseVideoActivity> page = Robolectric.buildActivity(CourseVideoActivity.class,
                new Intent(app, CourseVideoActivity.class).putExtra("courses_id", "c1001")).create();
        // Only create() has run, so comments can arrive before the page is started or laid out; 3
        // items are the two seed comments plus the footer.
        RecyclerView list = page.get().findViewById(R.id.course_comment_list);
        TestSupport.waitUntil("评论到达", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The rest of the lifecycle runs by hand after the comments arrived; postCreate gets null
        // as there is no saved state.
        CourseVideoActivity a = shown(page.start().postCreate(null).resume().visible().get());
        TestSupport.waitUntil("评论", () -> TestSupport.texts(list).contains("没有更多了"));
        TextView header = new TextView(a);
        header.setText("学员评价");
        ((CourseCommentAdapter) list.getAdapter()).setHeaderView(header);
        // Scrolling to the top binds the new header row; the wait ends once the header is attached
        // to the list.
        list.scrollToPosition(0);
        TestSupport.waitUntil("页头", () -> header.getParent() == list);
        // Exact order: header, then each comment's name, place and grade, and text, then the
        // footer.
        assertEquals(Arrays.asList("学员评价", "小明", "杭州　|　三年级", "讲得很清楚，找规律那一讲特别好。", "豆豆", "上海　|　二年级",
                "孩子每天都要看一集。", "没有更多了"), TestSupport.texts(list));
        // 只有页脚、还没有评论：那一行是页脚
        CourseCommentAdapter empty = new CourseCommentAdapter(a, new ArrayList<>());
        list.setAdapter(empty);
        empty.setFooterView(new View(a));
        empty.setLoadState(empty.LOADING_END);
        TestSupport.waitUntil("只有页脚", () -> TestSupport.texts(list).equals(Arrays.asList("没有更多了")));
    }

    @Test
    public void lockedVideoCourse_showsHelpersAndRefusesLessons() {
        // One named helper boosts c1002, leaving 2 more needed and the name 小红 listed.
        StubServer.get("stub/boost?phone=" + phone + "&courses_id=c1002&name=" + enc("小红"));
        CourseVideoActivity a = open(CourseVideoActivity.class, "c1002");
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_video_lock).getVisibility());
        List<String> texts = TestSupport.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("还差2人即可解锁全部资料") && texts.contains("小红"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_share_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_comment_submit_layout).getVisibility());

        row(a, R.id.course_catalogue_list, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("资料尚未解锁，请分享助力解锁！", ShadowToast.getTextOfLatestToast());
        // The title stays empty because no lesson was loaded for the locked course.
        assertEquals("", ((NormalGSYVideoPlayer) a.findViewById(R.id.detail_player2)).getTitleTextView().getText().toString());
    }

    @Test
    public void comments_readPageByPage_andNewOneShown() {
        // 另一位学员先写 10 条，加上原有的，评论超过一页（每页 10 条）
        String other = "139" + String.format("%08d", seq++);
        String otherToken = StubServer.login(other);
        for (int i = 1; i <= 10; i++) {
            // Sends a form body with the other user's bearer token; each content is unique through
            // its index and phone.
            StubServer.request("POST", "api/v1.0/addComment", "courses_id=c1001&from=app_and&content=" + enc("第" + i + "条 " + other), "Bearer " + otherToken);
        }
        // 像真机：页面先画出来（评价区补足一屏高，列表在里面滚），评论后到
        StubServer.get("stub/hold?on=1");
        ActivityController<CourseVideoActivity> page = Robolectric.buildActivity(CourseVideoActivity.class,
                new Intent(app, CourseVideoActivity.class).putExtra("courses_id", "c1001")).setup();
        StubServer.get("stub/hold?on=0");
        CourseVideoActivity a = shown(page.get());
        RecyclerView list = a.findViewById(R.id.course_comment_list);
        // 一页 10 条加页脚
        TestSupport.waitUntil("第一页", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        swipeUp(list);
        // Swiping to the end loads the remaining 2, so 12 comments plus the footer give 13.
        TestSupport.waitUntil("第二页", () -> list.getAdapter().getItemCount() == 13);
        swipeUp(list);
        assertTrue(TestSupport.texts(list).containsAll(Arrays.asList("第10条 " + other, "没有更多了")));

        EditText input = a.findViewById(R.id.video_comment_submit_edit);
        // Surrounding spaces are stripped: the list later shows the trimmed text and the field is
        // cleared on success.
        input.setText("  老师讲得好  ");
        a.findViewById(R.id.video_comment_submit_btn).performClick();
        TestSupport.waitUntil("评论成功", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        swipeUp(list);
        assertTrue(TestSupport.texts(list).contains("老师讲得好"));
    }

    @Test
    public void friendsUnlockCourse_emptyCommentRefused_firstCommentShown() {
        for (int i = 0; i < 3; i++) {
            // Each anonymous boost counts as a helper; one boost left 2 needed in the locked test,
            // so three unlock the course.
            StubServer.get("stub/boost?phone=" + phone + "&courses_id=c1002");
        }
        CourseVideoActivity a = open(CourseVideoActivity.class, "c1002");
        assertEquals(View.GONE, a.findViewById(R.id.course_video_lock).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_help_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_share_btn).getVisibility());
        // c1002 has no comments yet, so the empty-state view appears once the list loads.
        TestSupport.waitUntil("暂无评价", () -> a.findViewById(R.id.course_comment_list_nodata).getVisibility() == View.VISIBLE);

        EditText input = a.findViewById(R.id.video_comment_submit_edit);
        // Whitespace-only input is refused before any request, so the toast is there right after
        // the click.
        input.setText("   ");
        a.findViewById(R.id.video_comment_submit_btn).performClick();
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

        input.setText("第一条评论");
        a.findViewById(R.id.video_comment_submit_btn).performClick();
        RecyclerView list = a.findViewById(R.id.course_comment_list);
        TestSupport.waitUntil("评论出现", () -> TestSupport.texts(list).contains("第一条评论"));
        assertEquals(View.GONE, a.findViewById(R.id.course_comment_list_nodata).getVisibility());
    }

    @Test
    public void materialsCourse_listsFilesAndOpensOne() {
        CourseResourcesActivity a = open(CourseResourcesActivity.class, "c1003");
        List<String> texts = TestSupport.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("三年级数学期中复习资料", "2310人已订阅",
                "王思远", "期中复习提纲", "易错题汇编")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sendmail).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_share_btn).getVisibility());

        // Position 1 is the second file; the Intent carries its title, relative url and extension.
        Intent file = openFile(a, 1);
        assertEquals(CourseResourcesShowActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("易错题汇编", file.getStringExtra("title"));
        assertEquals("file/c1003/mistakes.docx", file.getStringExtra("url"));
        assertEquals("docx", file.getStringExtra("file_ext"));
    }

    @Test
    public void lockedMaterialsCourse_refusesFilesAndMail() {
        CourseResourcesActivity a = open(CourseResourcesActivity.class, "c1004");
        assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("还差2人即可解锁全部资料"));
        assertEquals(View.GONE, a.findViewById(R.id.sendmail).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_share_btn).getVisibility());
        row(a, R.id.course_res_list, 0).performClick();
        assertEquals("资料尚未解锁，请分享助力解锁！", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the locked file.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emailMaterials_serverSendsTheMail() {
        // Built from this test's unique phone, so the stub's mail lookup sees only this test's
        // mail.
        String email = phone + "@example.com";
        PopupWindow pop = mailPopup(email);
        TestSupport.waitUntil("发送成功", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pop.isShowing());
        String mails = StubServer.get("stub/mail?email=" + email);
        // stub/mail returns the mails sent to that address as JSON; one must name the course and a
        // file.
        assertTrue(mails, mails.contains("\"courses_id\":\"c1003\"") && mails.contains("期中复习提纲"));
    }

    @Test
    public void emailRules_emptyOrBadAddressKeepThePopupOpen() {
        // A blank address is refused at once, before any request; the popup stays open for the
        // next attempt.
        PopupWindow pop = mailPopup("  ");
        assertEquals("邮箱地址不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.seedmail_edit)).setText("me-at-example.com");
        pop.getContentView().findViewById(R.id.seedmail_btn).performClick();
        TestSupport.waitUntil("地址错误", () -> "请输入正确的邮箱地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pop.isShowing());
        // "[]" means the stub recorded no mail for the rejected address.
        assertEquals("[]", StubServer.get("stub/mail?email=me-at-example.com"));
    }

    @Test
    public void downloadCourseFile_withProgress_intoAppFolder() {
        // Deleted first so this open downloads the file and the second open finds it on disk.
        File saved = new File(ApiUrlConfig.BASE_PATH, "期中复习提纲.pdf");
        saved.delete();
        Intent intent = openFile(open(CourseResourcesActivity.class, "c1003"), 0);
        CourseResourcesShowActivity a = Robolectric.buildActivity(CourseResourcesShowActivity.class, intent).setup().get();
        TextView status = a.findViewById(R.id.tv_download);
        List<String> seen = new ArrayList<>();
        // Records every status text, so short-lived progress values are caught and not just the
        // final one.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        // Granting storage is what starts the download.
        answerPermissions(a, true);
        TestSupport.waitUntil("下载完成", () -> seen.contains("下载成功，正在准备打开文件"));
        assertEquals("期中复习提纲.pdf", ((TextView) a.findViewById(R.id.tv_fileName)).getText().toString());
        // The first status seen must be a percentage, such as 正在下载37%.
        assertTrue(seen.toString(), seen.get(0).matches("正在下载\\d+%"));
        // The saved file must be exactly 65536 bytes.
        assertEquals(64 * 1024, saved.length());

        // 再打开：文件已在本地，不再下载
        a.finish();
        CourseResourcesShowActivity again = Robolectric.buildActivity(CourseResourcesShowActivity.class, intent).setup().get();
        answerPermissions(again, true);
        assertEquals("文件已存在，正在尝试打开", ((TextView) again.findViewById(R.id.tv_download)).getText().toString());
    }

    @Test
    public void download_withoutStoragePermission_asksForSettings() {
        Intent intent = openFile(open(CourseResourcesActivity.class, "c1003"), 1);
        CourseResourcesShowActivity a = Robolectric.buildActivity(CourseResourcesShowActivity.class, intent).setup().get();
        // Storage is denied in the shadow app and in the reported results, so a settings dialog
        // appears and the status keeps its initial text.
        answerPermissions(a, false);
        assertTrue(TestSupport.dialogTexts().toString(), TestSupport.dialogTexts().toString().contains("系统检测到当前应用缺少存储权限。"));
        assertEquals("准备下载", ((TextView) a.findViewById(R.id.tv_download)).getText().toString());
    }

    @Test
    public void shareCourse_inviteFriends_posterReachesWeChat() {
        CourseVideoActivity a = open(CourseVideoActivity.class, "c1002");
        a.findViewById(R.id.video_share_btn).performClick();
        // Popups are tracked on the application shadow, so the share panel is found without a view
        // reference.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertEquals("邀请好友助力，解锁全部资料", ((TextView) pop.getContentView().findViewById(R.id.tv_share_title)).getText().toString());
        pop.getContentView().findViewById(R.id.tv_share_wechat).performClick();
        sharedToWeChat();
    }

    @Test
    public void shareMaterialsCourse_fromTopBar() {
        CourseResourcesActivity a = open(CourseResourcesActivity.class, "c1003");
        a.findViewById(R.id.layout_right).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertEquals("分享课程给好友", ((TextView) pop.getContentView().findViewById(R.id.tv_share_title)).getText().toString());
        pop.getContentView().findViewById(R.id.tv_share_moment).performClick();
        sharedToWeChat();
    }

    // ---------- 共用 ----------

    /** 微信替身收到分享后打开 WXEntryActivity，它读完回执就关掉 */
    private void sharedToWeChat() {
        Intent[] started = new Intent[1];
        // Polls for any started activity on the application; the array lets the lambda hand out
        // what it popped.
        TestSupport.waitUntil("分享到微信", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), started[0].getComponent().getClassName());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, started[0]).setup().get();
        // WXEntryActivity finishes during its own setup after reading the share reply.
        assertTrue(wx.isFinishing());
    }

    private <T extends Activity> T open(Class<T> cls, String coursesId) {
        // Opens the page with the course id extra and waits for its details to load.
        return shown(Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("courses_id", coursesId)).setup().get());
    }

    /** 等课程详情到了（加载层收起） */
    private static <T extends Activity> T shown(T a) {
        TestSupport.waitUntil("课程详情", () -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return a;
    }

    private static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Idles so the list lays out pending rows; findViewHolderForAdapterPosition returns null
        // for a row not laid out, failing with a NullPointerException.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 资料课点一个文件，返回 app 发出的打开文件的 Intent */
    private static Intent openFile(CourseResourcesActivity a, int position) {
        row(a, R.id.course_res_list, position).performClick();
        // The started Intent is popped, so a second call would not return it.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (grant) {
            TestSupport.grantAll();
        } else {
            // Only the storage permissions are denied; others keep whatever state they had.
            shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same result, granted or denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Echoes the activity's own request code so it matches its request.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** 打开资料课 c1003 的“发送到邮箱”弹窗，填地址点发送 */
    private PopupWindow mailPopup(String email) {
        CourseResourcesActivity a = open(CourseResourcesActivity.class, "c1003");
        a.findViewById(R.id.sendmail).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.seedmail_edit)).setText(email);
        pop.getContentView().findViewById(R.id.seedmail_btn).performClick();
        return pop;
    }

    /** 手指在列表上慢慢往上划，停住再抬起 */
    private static void swipeUp(View v) {
        // Starts 5 px above the bottom, moves 200 px every 50 ms for 20 steps (4000 px in one
        // second), then holds at the same point until 2000 ms before lifting, so release speed is
        // near zero and the list stops where the finger left it.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 4000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 4000, 0));
        // Idles so scroll callbacks and any load-more request they trigger get posted.
        ShadowLooper.idleMainLooper();
    }

    private static VideoView videoView(NormalGSYVideoPlayer player) {
        // Only direct children are searched; a VideoView nested deeper throws.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoView) {
                return (VideoView) player.getChildAt(i);
            }
        }
        throw new AssertionError("播放器里没有 VideoView");
    }

    /**
     * URL-encodes values such as Chinese names and comment text for query strings and form bodies.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
