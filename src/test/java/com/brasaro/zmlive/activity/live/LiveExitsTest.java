/*
 * Robolectric tests that drive the live-class screen, LivePlayActivity, in landscape against
 * StubServer. LiveRoom supplies the tokens and opens the activity, and it also plays the teacher
 * and other students over socket.io and TRTC. Each test first opens the room with open(), and once
 * the teacher has started the class with enterNow(). It then acts through clicks, socket events or
 * fake TRTC statistics, and waits with until() for toasts, views, static activity lists or the
 * server's room records (hands, ops, ding, stats). setUp resets shared state and registers the two
 * sound resources. tearDown closes the sockets and TRTC rooms and destroys the activity if it
 * still exists.
 */
package com.brasaro.zmlive.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.zmlive.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.robolectric.Shadows.shadowOf;

/** 直播课 L7–L14：举手、点赞、人员列表、被迫退出、截图、退出课堂、上传推流统计、直播 token 刷新 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LiveExitsTest {
    /**
     * Nickname the app shows for the logged-in student; the people list and the second-device
     * login use it.
     */
    private static final String ME = "林小雨";
    private ActivityController<LivePlayActivity> controller;
    /**
     * Activity under test; open() and the start/allow sequences set it, and it is replaced
     * whenever a test reopens the room.
     */
    private LivePlayActivity a;
    private LiveRoom teacher;
    private Socket other;
    /**
     * Hash id of the logged-in student, read from the static LivePlayActivity.userHashId once the
     * activity is up; helpers that look up my row or my records depend on it.
     */
    private String me;

    @Before
    public void setUp() {
        TestSupport.reset();
        // 设备上有存储卡、提示音能播
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers each sound by its android.resource URI with a 500 ms duration and no
        // preparation delay, so the like and screenshot sounds can be created and played under
        // ShadowMediaPlayer.
        for (int raw : new int[]{R.raw.zan, R.raw.capture_audio}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void tearDown() {
        if (other != null) {
            other.close();
        }
        if (teacher != null) {
            teacher.close();
        }
        // Tests that already destroyed the activity themselves (leaveTheClass, the statistics
        // test) are skipped here, so the lifecycle is not run a second time.
        if (controller != null && !a.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    // ---------- L7 举手 ----------

    @Test
    public void raiseHandReachesTeacherAndServer() {
        enter();
        a.findViewById(R.id.hand_show_btn).performClick();
        assertEquals("已向老师举手，请稍后！", ShadowToast.getTextOfLatestToast());
        // The progress ring on the hand button is visible right after the click; it is what blocks
        // a second raise.
        assertTrue(shown(R.id.hand_progressbar));
        // Three checks must hold together: the teacher socket heard an im HAND event naming me,
        // the server logged one hand op and one hand record names me.
        until("老师看到举手", () -> heard("\"type\":\"HAND\"") && count("ops", "hand") == 1 && count("hands", me) == 1);
    }

    @Test
    public void handNeedsClassAllowedAndFiveSeconds() {
        open();
        a.findViewById(R.id.hand_show_btn).performClick();
        // Before the teacher emits create the click is refused with the not-started toast, and
        // nothing is sent.
        assertEquals("还未开始上课哦~", ShadowToast.getTextOfLatestToast());
        enterNow();
        a.findViewById(R.id.hand_show_btn).performClick();
        a.findViewById(R.id.hand_show_btn).performClick();
        // The second click lands while the ring is still turning, so the latest toast is the
        // too-frequent message.
        assertEquals("不可频繁举手", ShadowToast.getTextOfLatestToast());
        // 圈转完（约 5 秒）才能再举
        until("可以再举手", () -> !shown(R.id.hand_progressbar) && LivePlayActivity.ishand);
        // An onoff with type ishand and status 0 disables raising for everyone; status 1
        // re-enables it. The toast checks show that the activity handled each switch before the
        // next click.
        teacher.onoff("ishand", 0, "");
        toast("讲师禁止学员举手");
        a.findViewById(R.id.hand_show_btn).performClick();
        assertEquals("讲师已禁止全员举手", ShadowToast.getTextOfLatestToast());
        teacher.onoff("ishand", 1, "");
        toast("讲师允许学员举手");
        a.findViewById(R.id.hand_show_btn).performClick();
        // The total reaches 2 because the refused click while raising was off adds no record.
        until("第二次举手", () -> count("hands", me) == 2);
    }

    // ---------- L8 点赞 ----------

    @Test
    public void likesCountOnTheRowAndFlyToIt() {
        enter();
        teacher.permission(me, "plat", 1);
        until("我上台", () -> row(me) != null);
        ViewGroup play = a.findViewById(R.id.layout_play);
        int views = play.getChildCount();
        teacher.im("ZAN", me, "");
        until("赞数", () -> zan(me).equals("1"));
        // A single ZAN adds exactly one flying view to layout_play on top of the count shown in my
        // row.
        assertEquals(views + 1, play.getChildCount());
        // 1.5 秒在中间播，再用 1 秒飞到我的那一格，然后消失
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(views, play.getChildCount());

        // 上台加赞：每个上台学员 +1，各飞一个
        teacher.im("PLATZAN", "", "");
        until("上台加赞", () -> zan(me).equals("2"));
        assertEquals(views + 2, play.getChildCount());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(views, play.getChildCount());
    }

    @Test
    public void eachLikeSoundIsReleasedWhenTheNextOneStarts() {
        java.util.List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every MediaPlayer created from here on is captured, so the test can check which like
        // sounds were ended.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        enter();
        teacher.permission(me, "plat", 1);
        until("我上台", () -> row(me) != null);
        int before = players.size();
        teacher.im("ZAN", me, "");
        until("赞数", () -> zan(me).equals("1"));
        teacher.im("ZAN", me, "");
        until("再赞", () -> zan(me).equals("2"));
        teacher.im("PLATZAN", "", "");
        until("上台加赞", () -> zan(me).equals("3"));
        // Three likes give three new players. The first two must be in END, released when the next
        // one started; the third is left alone.
        assertEquals(before + 3, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(before).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(before + 1).getState());
    }

    // ---------- L9 人员列表 ----------

    @Test
    public void peopleListFollowsWhoIsOnline() {
        enter();
        a.findViewById(R.id.people_show_btn).performClick();
        // The people button opens a PopupWindow, which Robolectric reports as the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View list = popup.getContentView();
        // The header shows the online count. With only the teacher and me connected it reads 2,
        // and both names are listed.
        until("两人在线", () -> TestSupport.texts(list).containsAll(java.util.Arrays.asList("在线人数（2人）", "王思远", ME)));
        other = join("s20001", "周同学");
        until("三人在线", () -> TestSupport.texts(list).containsAll(java.util.Arrays.asList("在线人数（3人）", "周同学")));
        teacher.permission("s20001", "plat", 1);
        // peopleRow throws if the name is missing, so this also checks that the row is still there
        // when the stage mark appears.
        until("上台标记", () -> peopleRow(list, "周同学").findViewById(R.id.people_item_plat).isShown());
        other.close();
        // Closing the socket makes the server drop the user. The list must show 2 again and no
        // longer contain the name.
        until("走了一人", () -> TestSupport.texts(list).contains("在线人数（2人）") && !TestSupport.texts(list).contains("周同学"));
    }

    @Test
    public void peopleListStaysAlignedAfterSomeoneLeaves() {
        open();
        other = join("s20001", "周同学");
        // This student joins before the class starts, so their entry comes from the initial user
        // list and not from a later join event.
        until("同学进来", () -> LiveRoom.inRoom("s20001"));
        enterNow();
        Socket third = join("s20002", "吴同学");
        // oldkey_people is the static hash-id list behind the people list; its add and remove here
        // reorder it before the stage request below.
        until("又一人", () -> LivePlayActivity.oldkey_people.contains("s20002"));
        third.close();
        until("走了", () -> !LivePlayActivity.oldkey_people.contains("s20002"));
        // 周同学的画面先到，老师才请他上台：上台后画面接上
        teacher.video("s20001");
        ShadowLooper.idleMainLooper();
        teacher.permission("s20001", "plat", 1);
        until("周同学的画面", () -> video("s20001"));
    }

    // ---------- L10 被迫退出 ----------

    @Test
    public void kickedByTeacher() {
        enter();
        other = join("s20001", "周同学");
        until("同学进来", () -> LiveRoom.inRoom("s20001"));
        // Kicking another student only shows a toast naming them, and the activity keeps running.
        teacher.im("KICK", "s20001", "");
        toast("讲师将 周同学 踢出了课堂");
        assertFalse(a.isFinishing());
        teacher.im("KICK", me, "");
        toast("您已被踢出了课堂");
        closesAfterOneSecond();
    }

    @Test
    public void loggedInElsewhere() {
        enter();
        // A second socket logging in with my own hash id counts as the same user on another
        // device, and that ends this session.
        other = join(me, ME);
        toast("您已被踢下线，请检查后重新登录");
        closesAfterOneSecond();
    }

    @Test
    public void classOverAndFeesOver() {
        enter();
        teacher.emit("feeowe", "{}");
        // feeowe alone does not close the room; after feeover the activity is already finishing
        // when the toast appears, with no one-second delay.
        teacher.emit("feeover", "{}");
        toast("已欠费达上限终止上课，即将退出直播间");
        assertTrue(a.isFinishing());

        // The first activity is finished, so it is torn down and the lesson reopened to test the
        // class-over path on a fresh instance.
        controller.pause().stop().destroy();
        open();
        until("进入课堂", () -> a.isenter);
        teacher.emit("over", "{}");
        toast("老师已下课，即将退出直播间！");
        closesAfterOneSecond();
    }

    @Test
    public void connectionLost() {
        enter();
        // 服务器没了：连接断开，不是服务器或自己关的
        StubServer.restart();
        toast("连接异常中断，即将退出课堂！");
        closesAfterOneSecond();
    }

    @Test
    public void poorNetworkFourBadSamplesInARow() throws Exception {
        enter();
        // Down-loss samples in order. The 40 breaks the first run of three 90s, and the run 90,
        // 90, 90, 99 that follows does not yet close the room.
        for (int loss : new int[]{90, 90, 90, 40, 90, 90, 90, 99}) {
            statistics(loss, 0);
        }
        // Neither finishing nor the poor-network toast may have happened yet; only the next 90
        // below triggers them.
        assertFalse(a.isFinishing() || "网络连接较差，即将退出直播间！".equals(ShadowToast.getTextOfLatestToast()));
        statistics(90, 0);
        toast("网络连接较差，即将退出直播间！");
        closesAfterOneSecond();
    }

    // ---------- L11 截图 ----------

    @Test
    public void screenshotBeforeAndInClass() {
        open();
        a.findViewById(R.id.capture_show_btn).performClick();
        toast("截图成功,已保存到相册！");
        // A screenshot works before class too, with nobody on stage, and it writes one file under
        // DCIM/Camera.
        assertEquals(1, pictures().length);

        enterNow();
        teacher.video(LiveRoom.TEACHER);
        teacher.permission(me, "plat", 1);
        // Waits until both the teacher's and my TRTC rows have a hardware video view, so the
        // screenshot includes live video.
        until("老师和我的画面", () -> video(LiveRoom.TEACHER) && video(me));
        ShadowToast.reset();
        a.findViewById(R.id.capture_show_btn).performClick();
        a.findViewById(R.id.capture_show_btn).performClick();
        // A second click before the first capture finishes only shows the too-frequent toast; just
        // one more picture is written.
        assertEquals("不可频繁点击截图，请稍后再试！", ShadowToast.getTextOfLatestToast());
        toast("截图成功,已保存到相册！");
        assertEquals(2, pictures().length);
        View window = a.getWindow().getDecorView();
        // pictures() sorts by file name, and index 1 is taken as the in-class shot. Its size must
        // equal the decor view's, meaning the whole window was captured.
        Bitmap shot = BitmapFactory.decodeFile(pictures()[1].getPath());
        assertEquals(window.getWidth(), shot.getWidth());
        assertEquals(window.getHeight(), shot.getHeight());

        // 老师画面放大时：不截白板，放大的画面放在中间
        teacher.im("MAX", LiveRoom.TEACHER, "1");
        toast("讲师放大了 王思远 的画面");
        // Counts the files in the app's own pictures directory before capturing; an unchanged
        // count after the capture means no extra whiteboard image was written.
        int boards = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length;
        a.findViewById(R.id.capture_show_btn).performClick();
        toast("截图成功,已保存到相册！");
        until("第三张", () -> pictures().length == 3);
        assertEquals(boards, a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);

        // 老师走了、我下了台：台上没人也能截
        teacher.permission(me, "plat", 0);
        teacher.close();
        // With the teacher gone and me off stage, oldkey_trtc is empty, and the capture must still
        // succeed.
        until("台上没人", () -> LivePlayActivity.oldkey_trtc.isEmpty());
        ShadowToast.reset();
        a.findViewById(R.id.capture_show_btn).performClick();
        toast("截图成功,已保存到相册！");
        assertEquals(4, pictures().length);
    }

    @Test
    public void screenshotThatCannotBeSavedSaysSo() throws Exception {
        open();
        // 相册目录存不进去（这里被同名文件占着）：不放提示音、不说已保存
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile());
        a.findViewById(R.id.capture_show_btn).performClick();
        toast("截图失败！");
    }

    // ---------- L12 退出课堂 ----------

    @Test
    public void leaveTheClass() {
        enter();
        teacher.video(LiveRoom.TEACHER);
        teacher.permission(me, "plat", 1);
        until("老师看到我", () -> teacher.seen.contains("video " + me + " true"));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSupport.dialogTexts().contains("是否确认退出直播间"));
        // Cancel closes the confirm dialog opened by the back key and keeps the room open; the
        // exit button then opens the same dialog, and OK finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.exit_show_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, the server must no longer list me, must hold one ding record with the
        // value 4, and the teacher must see my video become unavailable.
        until("离开了", () -> !LiveRoom.inRoom(me) && count("ding", "4") == 1 && teacher.seen.contains("video " + me + " false"));
    }

    // ---------- L13 推流统计 ----------

    @Test
    public void statisticsUploadedFiveSecondsAfterJoiningThenEveryFiveMinutes() throws Exception {
        enter();
        // 4.5 s is still before the first upload. The statistics sample then arrives, and 0.6 s
        // more passes the five-second mark, so the upload carries that sample.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        statistics(50, 7);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        until("上传了统计", () -> log("stats").length() == 1);
        JSONObject s = log("stats").getJSONObject(0);
        // Down loss 50 is sent as 0.5, rtt 30 as ping 30, and up loss 7 only appears in desc.
        assertEquals("0.5", s.getString("lost_percent"));
        assertEquals("30", s.getString("ping"));
        assertEquals(String.valueOf(LiveRoom.ROOM_HASH), s.getString("room_id"));
        assertEquals(me, s.getString("users_hash_id"));
        assertEquals("3", s.getString("platform"));
        assertTrue(s.getString("desc"), s.getString("desc").startsWith("上行丢包率:7, ") && s.getString("desc").endsWith("版本号V1.0.0"));
        // Moving the clock five minutes forward causes the second upload.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        until("五分钟后再传", () -> log("stats").length() == 2);

        // 退出课堂后不再上传：再打开一节还没开始的课，五分钟后没有新的统计
        controller.pause().stop().destroy();
        // L1004 has not started, so the activity stops at the preview layout and never enters a
        // class.
        controller = LiveRoom.start("L1004", LiveRoom.liveToken());
        a = controller.get();
        LiveRoom.allow(a);
        until("预告", () -> shown(R.id.layout_yugao));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // Real time for any upload started off the main looper to reach the server before the
        // count is checked; it must stay at 2.
        Thread.sleep(1000);
        assertEquals(2, log("stats").length());
    }

    // ---------- L14 直播 token 刷新 ----------

    @Test
    public void expiredLiveTokenIsRefreshedAndTheCallReplayed() {
        String token = LiveRoom.liveToken();
        // Asks StubServer to treat this token as expired; the path takes the raw token without the
        // "Bearer " prefix.
        StubServer.get("stub/expire?token=" + token.substring("Bearer ".length()));
        controller = LiveRoom.start(LiveRoom.LESSON, token);
        a = controller.get();
        LiveRoom.allow(a);
        until("房间详情", () -> shown(R.id.layout_yugao));
        String fresh = SPHelper.getString(a, "zmlive_access_token");
        // The room detail call got through after a refresh, and the refreshed token was stored in
        // shared preferences under zmlive_access_token.
        assertTrue(fresh.startsWith("Bearer ") && !fresh.equals(token));
        me = LivePlayActivity.userHashId;

        // 举手时 token 又过期：刷新后重发
        enterNow();
        // Expires the refreshed token too. The hand raise must then refresh again, replay, be
        // logged once, and store yet another token.
        StubServer.get("stub/expire?token=" + fresh.substring("Bearer ".length()));
        a.findViewById(R.id.hand_show_btn).performClick();
        until("举手记下", () -> count("ops", "hand") == 1);
        assertFalse(fresh.equals(SPHelper.getString(a, "zmlive_access_token")));
    }

    @Test
    public void roomDetailStillRefusedAfterRefreshOrAnErrorPageIsShown() throws Exception {
        // 直播服务器对房间详情一直答 400（不是 token 过期），后来答 502 的 HTML 错误页
        AtomicInteger details = new AtomicInteger();
        AtomicBoolean down = new AtomicBoolean();
        // Binds to port 0 so the system picks a free local port, which is then read back for the
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean refresh = ex.getRequestURI().getPath().equals("/api/login/refresh");
            // Counts every request except the refresh call.
            details.addAndGet(refresh ? 0 : 1);
            byte[] body = (refresh ? "{\"meta\":{\"code\":200},\"data\":{\"token_type\":\"Bearer\",\"access_token\":\"t2\"}}"
                    : down.get() ? "<html><body>502 Bad Gateway</body></html>" : "{\"meta\":{\"code\":400,\"msg\":\"课程参数不合法\"},\"data\":{}}")
                    .getBytes(StandardCharsets.UTF_8);
            // Only non-refresh replies in the down phase are a 502 HTML page; the refresh always
            // answers JSON with token t2.
            ex.getResponseHeaders().set("Content-Type", down.get() && !refresh ? "text/html" : "application/json");
            ex.sendResponseHeaders(down.get() && !refresh ? 502 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Redirects the live API base URL to this server; the finally block restores StubServer's
        // URL so later tests are not affected.
        com.brasaro.zmlive.http.ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            controller = LiveRoom.start(LiveRoom.LESSON, "Bearer t1");
            a = controller.get();
            LiveRoom.allow(a);
            until("显示服务器的话", () -> shown(R.id.show_log_layout) && "课程参数不合法".equals(((TextView) a.findViewById(R.id.log_text)).getText().toString()));
            // The test expects exactly two room detail requests for the refused case: a 400 leads
            // to the server's message being shown, not to endless retries.
            assertEquals(2, details.get());

            controller.pause().stop().destroy();
            down.set(true);
            controller = LiveRoom.start(LiveRoom.LESSON, "Bearer t2");
            a = controller.get();
            LiveRoom.allow(a);
            // With down set, the detail reply is HTML with status 502, and the toast carries that
            // status code.
            toast("获取房间信息失败服务器错误(502)");
        } finally {
            server.stop(0);
            com.brasaro.zmlive.http.ApiUrlConfig.BASE_URL_ZJCLASS = StubServer.url();
        }
    }

    @Test
    public void failedRefreshKeepsTheTokenAndStaysLoading() {
        String token = LiveRoom.liveToken();
        // refresh=0 makes StubServer also refuse the refresh, so the activity never gets a new
        // token.
        StubServer.get("stub/expire?refresh=0&token=" + token.substring("Bearer ".length()));
        controller = LiveRoom.start(LiveRoom.LESSON, token);
        a = controller.get();
        LiveRoom.allow(a);
        // Waits until the liveapp log tag has an onNext entry mentioning 401, the refused refresh.
        until("刷新被拒", () -> ShadowLog.getLogsForTag("liveapp").stream().anyMatch(l -> l.msg.startsWith("onNext") && l.msg.contains("401")));
        assertTrue(shown(R.id.play_loading_layout));
        assertFalse(shown(R.id.layout_yugao));
        // The stored token is left as it was, and the loading layout stays up with no preview.
        assertEquals(token, SPHelper.getString(a, "zmlive_access_token"));
    }

    // ---------- 共用 ----------

    private void open() {
        controller = LiveRoom.open();
        a = controller.get();
        // Read after open() has waited for the student's socket login, so userHashId is set by
        // then.
        me = LivePlayActivity.userHashId;
    }

    /** 老师来了并开课，学员进了课堂、白板同步完 */
    private void enterNow() {
        // The teacher joins only now, so tests that call open() alone can act before the class
        // starts.
        teacher = LiveRoom.teacher();
        teacher.create();
        until("进入课堂", () -> a.isenter && a.mHistroyDataSyncCompleted);
    }

    private void enter() {
        open();
        enterNow();
    }

    /** 另一个学员（或换了台设备的我）连上 socket 登进房间 */
    private static Socket join(String hashId, String nickname) {
        // forceNew gives this socket its own connection, so it is not shared with the activity's,
        // and reconnection is off, so close() really disconnects it.
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        try {
            Socket s = IO.socket(StubServer.url(), options);
            // Same login payload shape as LiveRoom.login, with isteacher 0. Reusing my own hash id
            // simulates a second device.
            s.on(Socket.EVENT_CONNECT, args -> s.emit("login", "{\"hash_id\":\"" + hashId + "\",\"room_id\":" + LiveRoom.ROOM_ID
                    + ",\"isteacher\":0,\"platform\":3,\"up_top\":6,\"nickname\":\"" + nickname + "\",\"zan\":0,\"imgurl\":\"\"}"));
            return s.connect();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** TRTC 报来一次统计：下行、上行丢包率 */
    private void statistics(int downLoss, int upLoss) throws Exception {
        // The activity's TRTC helper is private, so reflection fetches it and calls onStatistics
        // as if TRTC had reported a sample.
        Field f = LivePlayActivity.class.getDeclaredField("trtcUitl");
        f.setAccessible(true);
        TRTCStatistics s = new TRTCStatistics();
        s.downLoss = downLoss;
        s.upLoss = upLoss;
        // Fixed round trip of 30 ms; the statistics upload reports it as ping.
        s.rtt = 30;
        ((com.brasaro.zmlive.txutil.TRTCUitl) f.get(a)).onStatistics(s);
    }

    /** 提示之后才关：关页面的延时任务由别的线程稍后才排上，故按 100 毫秒走钟，直到关闭，再看走过的钟点 */
    private void closesAfterOneSecond() {
        // Checked before the clock moves, so a room that closed at once without the delay fails
        // here.
        assertFalse(a.isFinishing());
        long shown = SystemClock.uptimeMillis();
        until("直播间关闭", () -> {
            // Each poll advances the main looper by 100 ms; the closing task is posted from
            // another thread, so the clock must keep moving until it shows up.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return a.isFinishing();
        });
        // At least 1000 ms of looper time must have passed between the toast and finishing.
        assertTrue(SystemClock.uptimeMillis() - shown >= 1000);
    }

    private void until(String what, java.util.function.BooleanSupplier cond) {
        TestSupport.waitUntil(what, cond);
    }

    private void toast(String text) {
        until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View row(String hashId) {
        // My position in oldkey_trtc is used as the child index in the stage RecyclerView; the
        // result is null when the list is missing or the user is not on stage.
        int i = LivePlayActivity.oldkey_trtc == null ? -1 : LivePlayActivity.oldkey_trtc.indexOf(hashId);
        return i < 0 ? null : ((ViewGroup) a.findViewById(R.id.trtc_recyclerview)).getChildAt(i);
    }

    private boolean video(String hashId) {
        // A row counts as showing video only when its TXCloudVideoView has a hardware video view
        // attached.
        return row(hashId) != null && ((TXCloudVideoView) row(hashId).findViewById(R.id.trtc_root_view)).getHWVideoView() != null;
    }

    private String zan(String hashId) {
        return ((TextView) row(hashId).findViewById(R.id.trtc_item_zan)).getText().toString();
    }

    private static View peopleRow(View list, String name) {
        ViewGroup rows = list.findViewById(R.id.people_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestSupport.texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("没有 " + name);
    }

    private boolean heard(String part) {
        // The socket thread adds to heard, so it is read under the same lock as the listener in
        // LiveRoom.
        synchronized (teacher.heard) {
            for (String h : teacher.heard) {
                // Only im events count, and the text must mention both me and the given fragment.
                if (h.startsWith("im ") && h.contains(me) && h.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 服务器房间的记录 key：hands / ops / ding / stats */
    private static JSONArray log(String key) {
        try {
            return LiveRoom.room().getJSONArray(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 记录 key 里含 value 的条数 */
    private static int count(String key, String value) {
        JSONArray list = log(key);
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            // A record counts once at most, when the value occurs anywhere in it as a quoted JSON
            // string; with the value hand, a record containing "hand" matches but "handx" does
            // not.
            n += list.optJSONObject(i).toString().contains("\"" + value + "\"") ? 1 : 0;
        }
        return n;
    }

    private static File[] pictures() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // listFiles returns null while DCIM/Camera does not exist yet, which means no pictures so
        // far.
        if (files == null) {
            return new File[0];
        }
        // Sorted by path, so index positions follow file-name order.
        java.util.Arrays.sort(files);
        return files;
    }
}
