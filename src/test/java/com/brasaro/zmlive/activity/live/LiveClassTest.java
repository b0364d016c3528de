/*
 * Robolectric tests drive LivePlayActivity in landscape through a live lesson: permission prompts,
 * the preview countdown, room errors, joining, video rows and the big view, stage, mic and board
 * grants, board tools, and chat. Each test starts the activity through a LiveRoom controller. It
 * then acts as a simulated teacher, and sometimes a second student, whose messages change the
 * screen. It polls with until() until views, static fields of LivePlayActivity or the room JSON
 * from LiveRoom.room() show the expected result. tearDown closes any peers and destroys the
 * activity unless a test already did.
 */
package com.brasaro.zmlive.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.TestSupport;
import com.brasaro.zmlive.R;
import com.brasaro.zmlive.txutil.ImPopupUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 直播课 L1–L6：进教室、登录与开课、音视频、上下台与授权、白板工具、聊天 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LiveClassTest {
    /**
     * Expected nickname of the logged-in student, checked against the room's user record and used
     * inside toast texts; the hash id is kept separately in me.
     */
    private static final String ME = "林小雨";
    private ActivityController<LivePlayActivity> controller;
    private LivePlayActivity a;
    /**
     * Simulated peers; they stay null until a test creates them, and tearDown closes whichever are
     * non-null.
     */
    private LiveRoom teacher;
    private LiveRoom other;
    /**
     * Hash id read from LivePlayActivity.userHashId in open(); it stays null in tests that start
     * the activity through LiveRoom.start.
     */
    private String me;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Most tests create only the teacher, so each peer is null-checked before closing.
        for (LiveRoom r : new LiveRoom[]{teacher, other}) {
            if (r != null) {
                r.close();
            }
        }
        // Tests that destroy their activity themselves, such as the last loop pass in
        // roomErrorsAreShown, leave a destroyed, so it is not torn down a second time.
        if (controller != null && !a.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void permissionTipThenPreviewWithCountdown() {
        controller = LiveRoom.start(LiveRoom.LESSON, LiveRoom.liveToken());
        a = controller.get();
        // The first launch must ask for both camera and microphone.
        List<String> asked = Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA) && asked.contains(Manifest.permission.RECORD_AUDIO));
        LiveRoom.allow(a);
        assertTrue(TestSupport.dialogTexts().contains("为满足精品小班课互动，\n教师需要获取您的视频画面与麦克风授权"));
        // 课在 10 分钟后开始：预告页，标题和分秒倒计时
        until("预告", () -> shown(R.id.layout_yugao) && shown(R.id.yugao_time) && text(R.id.yugao_min).matches("0[89]"));
        assertEquals("数学思维·直播互动课", text(R.id.course_name));
        assertFalse(shown(R.id.play_loading_layout));

        // 第二次进来不再提示；3 天后的课显示开始的日期时间
        Dialog tip = ShadowDialog.getLatestDialog();
        // Destroys the first activity so that a second launch with a lesson three days away runs
        // fresh.
        controller.pause().stop().destroy();
        controller = LiveRoom.start("L1004", LiveRoom.liveToken());
        a = controller.get();
        LiveRoom.allow(a);
        // The latest dialog is still the first tip, which proves no new tip was shown on the
        // second entry.
        assertSame(tip, ShadowDialog.getLatestDialog());
        until("预告日期", () -> shown(R.id.layout_yugao) && shown(R.id.yugao_desc)
                && text(R.id.yugao_desc).matches("直播将于 \\d\\d月\\d\\d日 \\d\\d:\\d\\d:00 开始，敬请期待~"));
        // A lesson days away shows a date line instead of the minute and second countdown.
        assertFalse(shown(R.id.yugao_time));
    }

    @Test
    public void roomErrorsAreShown() {
        String token = LiveRoom.liveToken();
        // Each pair holds a lesson id and the log text expected for it: an empty id, an unknown id
        // and a finished lesson.
        String[][] cases = {{"", "参数错误"}, {"L9999", "课程不存在"}, {"L1002", "本节课已结束"}};
        for (String[] c : cases) {
            controller = LiveRoom.start(c[0], token);
            a = controller.get();
            LiveRoom.allow(a);
            until(c[1], () -> shown(R.id.show_log_layout) && text(R.id.log_text).equals(c[1]));
            assertFalse(shown(R.id.play_loading_layout));
            // Each pass destroys its activity so that the next start is independent.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deniedPermissionsGoToSettingsOrBack() {
        controller = LiveRoom.start(LiveRoom.LESSON, LiveRoom.liveToken());
        a = controller.get();
        deny();
        assertTrue(TestSupport.dialogTexts().contains("缺少权限"));
        // Confirming the missing-permission dialog opens the app's system settings page for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // 从设置回来再问一次，这次都同意了
        shadowOf(a).receiveResult(settings, 0, null);
        LiveRoom.allow(a);
        until("预告", () -> shown(R.id.layout_yugao));

        controller.pause().stop().destroy();
        controller = LiveRoom.start(LiveRoom.LESSON, LiveRoom.liveToken());
        a = controller.get();
        deny();
        // Cancelling the same dialog finishes the activity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void joinsWhenTeacherStartsOrAtOnceWhenLive() throws JSONException {
        open();
        assertEquals(ME, user(me).getString("nickname"));
        // Before the teacher creates the class, the student sees the preview.
        assertTrue(shown(R.id.layout_yugao));
        teacher = LiveRoom.teacher();
        teacher.create();
        until("进入课堂", () -> a.isenter && !shown(R.id.layout_yugao));
        // The test counts mess_type "3" reports as enters and "4" reports as leaves in the room's
        // ding list.
        until("服务器记下进入", () -> user(me).optInt("enter") == 1 && dings("3") == 1);
        // 老师再开一次课：不重复进入
        teacher.create();
        teacher.im("TEXT", "", "继续");
        until("消息", () -> chat().contains("王思远 : 继续"));
        controller.pause().stop().destroy();
        until("离开", () -> dings("4") == 1);
        // Still one enter report, so the second create did not make the student enter again.
        assertEquals(1, dings("3"));

        // 已经开课时进来：直接进入，没有预告
        open();
        // The teacher is still connected here, so the new activity enters straight away without a
        // preview.
        until("进入课堂", () -> a.isenter);
        assertFalse(shown(R.id.layout_yugao));
    }

    @Test
    public void teacherVideoScreenShareAndEnlarge() {
        enter();
        teacher.video(LiveRoom.TEACHER);
        TXCloudVideoView row = (TXCloudVideoView) row(LiveRoom.TEACHER).findViewById(R.id.trtc_root_view);
        // The teacher's row counts as playing once a hardware video view is attached and its
        // loading spinner is hidden.
        until("老师画面", () -> row.getHWVideoView() != null && !row(LiveRoom.TEACHER).findViewById(R.id.trtc_item_loading).isShown());
        TXCloudVideoView big = a.findViewById(R.id.trtc_big_view);

        // roomtype 1 switches to screen share, which is published under the teacher id with a
        // "screen" suffix and shown in the big view.
        teacher.onoff("roomtype", 1, LiveRoom.TEACHER + "screen");
        toast("讲师切换为屏幕分享模式,请稍后!");
        teacher.video(LiveRoom.TEACHER + "screen");
        until("大画面是屏幕分享", () -> shown(R.id.trtc_big_view_layout) && big.getHWVideoView() != null
                && big.getUserId().equals(LiveRoom.TEACHER + "screen"));
        // roomtype 2 switches to whiteboard mode, which hides the big view.
        teacher.onoff("roomtype", 2, "");
        toast("讲师切换为白板模式,请稍后!");
        assertFalse(shown(R.id.trtc_big_view_layout));

        // A MAX message with "1" enlarges the named user: the stream moves to the big view, so the
        // row loses its hardware view.
        teacher.im("MAX", LiveRoom.TEACHER, "1");
        toast("讲师放大了 王思远 的画面");
        until("老师画面放大", () -> shown(R.id.trtc_big_view_layout) && big.getUserId().equals(LiveRoom.TEACHER)
                && big.getHWVideoView() != null && row.getHWVideoView() == null && !shown(R.id.trtc_big_view_loading));
        // A MAX message with "0" shrinks the view again, and the stream returns to the teacher's
        // row.
        teacher.im("MAX", LiveRoom.TEACHER, "0");
        toast("讲师缩小了 王思远 的画面");
        until("老师画面回到视频条", () -> !shown(R.id.trtc_big_view_layout) && row.getHWVideoView() != null);
    }

    @Test
    public void otherStudentsVideoShownWhenInvited() {
        other = LiveRoom.student("s20002", "王小明");
        // The other student publishes video before this student enters; the row only appears after
        // the invitation.
        other.video("s20002");
        enter();
        teacher.permission("s20002", "plat", 1);
        toast("讲师邀请 王小明上台");
        until("同学的画面", () -> row("s20002") != null
                && ((TXCloudVideoView) row("s20002").findViewById(R.id.trtc_root_view)).getHWVideoView() != null);
    }

    @Test
    public void videoOfFirstInPeopleListShownWhenInvited() {
        // 王小明比我先进房间；老师断线时他排在人员列表第一位，画面这时到了，老师重连后请他上台
        other = LiveRoom.student("s20002", "王小明");
        enter();
        teacher.permission(me, "plat", 1);
        until("我上台", () -> row(me) != null);
        // The teacher disconnects; the people list then has the earlier-joined student first, at
        // index 0.
        teacher.close();
        until("老师断线", () -> !LivePlayActivity.oldkey_people.contains(LiveRoom.TEACHER));
        assertEquals(0, LivePlayActivity.oldkey_people.indexOf("s20002"));
        // The student's video arrives while no teacher is present; idle() delivers it before the
        // teacher reconnects.
        other.video("s20002");
        idle();
        // A new teacher instance replaces the closed one, so tearDown closes only the live one.
        teacher = LiveRoom.teacher();
        teacher.permission("s20002", "plat", 1);
        until("同学的画面", () -> row("s20002") != null
                && ((TXCloudVideoView) row("s20002").findViewById(R.id.trtc_root_view)).getHWVideoView() != null);
    }

    @Test
    public void stageMicAndBoardForOneStudent() {
        enter();
        teacher.video(LiveRoom.TEACHER);
        teacher.permission(me, "plat", 1);
        toast("讲师邀请 " + ME + "上台");
        // teacher.seen records what the teacher observed, as "video <id> true/false" and "audio
        // <id> true/false" strings.
        until("我的画面", () -> row(me) != null && ((TXCloudVideoView) row(me).findViewById(R.id.trtc_root_view)).getHWVideoView() != null
                && teacher.seen.contains("video " + me + " true"));
        teacher.permission(me, "voice", 1);
        toast("讲师打开了 " + ME + " 的麦克风");
        until("老师听到我", () -> teacher.seen.contains("audio " + me + " true") && row(me).findViewById(R.id.volume_max).isShown());

        teacher.permission(me, "board", 1);
        toast("讲师授权白板给 " + ME);
        until("白板工具", () -> shown(R.id.play_board) && shown(R.id.board_pages_layout));
        // A fresh board has one page.
        assertEquals("1 / 1", text(R.id.board_pages));
        stroke(-40, -20, 40, 20);
        // One drag leaves exactly one stroke-style paint in the rendered board.
        assertEquals(1, drawn().size());
        teacher.permission(me, "board", 0);
        toast("讲师取消授权白板给 " + ME);
        assertFalse(shown(R.id.play_board));
        // After the board grant is revoked, a drag draws nothing new.
        stroke(-40, -20, 40, 20);
        assertEquals(1, drawn().size());

        teacher.permission(me, "voice", 0);
        toast("讲师禁止了 " + ME + " 的麦克风");
        teacher.permission(me, "plat", 0);
        toast("讲师操作" + ME + "下台");
        // Leaving the stage must stop both this student's video and audio, as seen by the teacher.
        until("下台", () -> row(me) == null && teacher.seen.contains("video " + me + " false")
                && teacher.seen.contains("audio " + me + " false"));
    }

    @Test
    public void batchMicAndBoardForAllOnStage() {
        enter();
        teacher.video(LiveRoom.TEACHER);
        teacher.permission(me, "plat", 1);
        until("上台", () -> row(me) != null);
        // platbatch applies one permission to every student on stage at once.
        teacher.platbatch("voice", 1);
        toast("所有上台学员已连麦");
        until("老师听到我", () -> teacher.seen.contains("audio " + me + " true"));
        teacher.platbatch("board", 1);
        toast("所有上台学员已授权");
        until("白板工具", () -> shown(R.id.play_board));
        teacher.platbatch("board", 0);
        toast("所有上台学员已取消授权");
        assertFalse(shown(R.id.play_board));
        teacher.platbatch("voice", 0);
        toast("所有上台学员已静音");
        until("静音", () -> teacher.seen.contains("audio " + me + " false"));
    }

    @Test
    public void boardToolsFromThePopups() {
        board();
        // Main menu item 1 selects the text tool (type 11) and swaps the brush options for the
        // text options.
        pick(R.id.play_board_status, R.id.board_main_recyclerview, 1);
        assertEquals(11, LivePlayActivity.mBoard.getToolType());
        assertTrue(shown(R.id.board_text_desc) && !shown(R.id.board_brush_desc));
        assertEquals(R.drawable.board_text_b, icon());
        // Text size item 3 shows "28" on the label while the board reports a text size of 480.
        pick(R.id.board_text_desc, R.id.board_text_recyclerview, 3);
        assertEquals("28", text(R.id.board_text_desc_text));
        assertEquals(480, LivePlayActivity.mBoard.getTextSize());
        // Colour item 4 is red.
        pick(R.id.board_text_desc, R.id.color_recyclerview, 4);
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.board_text_desc_text)).getCurrentTextColor());
        // The text drag goes left of centre; the line below goes right, so drawn() returns the
        // text first.
        stroke(-60, -30, -20, 0);

        pick(R.id.play_board_status, R.id.board_main_recyclerview, 0);
        assertTrue(shown(R.id.board_brush_desc) && !shown(R.id.board_text_desc));
        // Brush item 1 selects the straight-line tool, type 4.
        pick(R.id.board_brush_desc, R.id.brush_recyclerview, 1);
        assertEquals(4, LivePlayActivity.mBoard.getToolType());
        assertEquals(R.drawable.board_pen_line, icon());
        // Thickness item 3 sets the board value to 80; the drawn line's paint later has width 8.
        pick(R.id.board_brush_desc, R.id.brush_thin_recyclerview, 3);
        assertEquals(80, LivePlayActivity.mBoard.getBrushThin());
        // Colour item 9 gives 0xff15A8FF.
        pick(R.id.board_brush_desc, R.id.color_recyclerview, 9);
        stroke(20, 0, 60, 30);
        // 文字是红的，直线是蓝的、粗 8
        List<Paint> paints = drawn();
        assertEquals(Color.RED, paints.get(0).getColor());
        assertEquals(0xff15A8FF, paints.get(1).getColor());
        assertEquals(8f, paints.get(1).getStrokeWidth(), 0.01);
    }

    @Test
    public void selectDeleteUndoRedoAndZoom() throws JSONException {
        board();
        stroke(-40, -20, 40, 20);
        // Main menu item 2 is the box-select tool, which shows board_kuang_desc.
        pick(R.id.play_board_status, R.id.board_main_recyclerview, 2);
        assertTrue(shown(R.id.board_kuang_desc));
        // The selection box from (-50,-30) to (50,30) encloses the earlier stroke from (-40,-20)
        // to (40,20).
        stroke(-50, -30, 50, 30);
        // Clicking board_kuang_desc with that selection removes the stroke; undo brings it back
        // and redo removes it again.
        a.findViewById(R.id.board_kuang_desc).performClick();
        idle();
        assertEquals(0, drawn().size());
        a.findViewById(R.id.board_prevStep).performClick();
        assertEquals(1, drawn().size());
        a.findViewById(R.id.board_nextStep).performClick();
        assertEquals(0, drawn().size());

        // 两指张开：缩放工具，放大到 200%，老师和同学都看到
        long t = android.os.SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, -20);
        // A second finger goes down at index 1, encoded in the action's pointer-index bits; two
        // fingers switch the board to the zoom tool, type 12.
        touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -20, 20);
        assertEquals(12, LivePlayActivity.mBoard.getToolType());
        assertEquals(R.drawable.board_scale, icon());
        // The finger gap grows from 40 px (-20..20) to 80 px (-40..40), so the expected scale is
        // 200%.
        touch(t, MotionEvent.ACTION_MOVE, -40, 40);
        touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 40);
        touch(t, MotionEvent.ACTION_UP, -40);
        until("放大", () -> shown(R.id.board_scale_layout) && text(R.id.board_scale).equals("200%"));
        // The new scale is also written to the room's onoff state, where other clients can read
        // it.
        assertEquals(200, LiveRoom.room().getJSONObject("onoff").getInt("boardscale"));
    }

    @Test
    public void chatSendAndReceive() {
        enter();
        teacher.im("TEXT", "", "大家好");
        // Chat rows read as "name : text", and this student's own messages show the name "我".
        until("老师的消息", () -> chat().equals(Arrays.asList("王思远 : 大家好")));
        a.findViewById(R.id.msg_show_btn).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        type(popup, "老师好");
        popup.getContentView().findViewById(R.id.seed_msg).performClick();
        until("我的消息", () -> chat().equals(Arrays.asList("王思远 : 大家好", "我 : 老师好")) && heard("老师好"));
        // Sending a message closes the popup.
        assertFalse(popup.isShowing());
        teacher.im("TEXT", "", "请看白板");
        until("第三条", () -> chat().size() == 3 && chat().get(2).equals("王思远 : 请看白板"));
        // 没有昵称的消息（setImText 传 null）：名字空着照常显示
        try {
            // imPopupUtil is private, so reflection is used to call setImText with a null name.
            java.lang.reflect.Field f = LivePlayActivity.class.getDeclaredField("imPopupUtil");
            f.setAccessible(true);
            ((com.brasaro.zmlive.txutil.ImPopupUtil) f.get(a)).setImText(null, "无名");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A null name gives an empty name part; trim removes the leading gap before comparing.
        until("第四条", () -> chat().size() == 4 && chat().get(3).trim().equals(": 无名"));
    }

    @Test
    public void chatRowsInsertedAtTheirPlaceAndPopupBuiltAgainStillSends() throws Exception {
        enter();
        List<Integer> inserted = new ArrayList<>();
        ((RecyclerView) a.findViewById(R.id.im_recyclerview)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Records where each insertion lands so the order of row updates can be checked.
                inserted.add(positionStart);
            }
        });
        teacher.im("TEXT", "", "大家好");
        teacher.im("TEXT", "", "请看白板");
        until("两条消息", () -> chat().size() == 2);
        // Each message is inserted at its own position, 0 and then 1, rather than the whole list
        // being refreshed.
        assertEquals(Arrays.asList(0, 1), inserted);

        // 聊天窗再建一次，传回上次的窗口：窗口里打的字照样发出去
        a.findViewById(R.id.msg_show_btn).performClick();
        PopupWindow popup = popup();
        Field util = LivePlayActivity.class.getDeclaredField("imPopupUtil");
        util.setAccessible(true);
        // Passing the existing popup back to initPopupMsg returns the same window, and sending
        // from it still works.
        assertSame(popup, ((ImPopupUtil) util.get(a)).initPopupMsg(popup));
        type(popup, "老师好");
        popup.getContentView().findViewById(R.id.seed_msg).performClick();
        until("我的消息", () -> heard("老师好") && chat().contains("我 : 老师好"));
    }

    @Test
    public void chatChecksAndThrottle() {
        open();
        a.findViewById(R.id.msg_show_btn).performClick();
        // The chat button only shows a toast until the student has entered the class.
        assertEquals("还未开始上课哦~", ShadowToast.getTextOfLatestToast());
        teacher = LiveRoom.teacher();
        teacher.create();
        until("进入课堂", () -> a.isenter);
        a.findViewById(R.id.msg_show_btn).performClick();
        PopupWindow popup = popup();
        EditText input = popup.getContentView().findViewById(R.id.msg_edit_input);
        // Whitespace-only input is rejected with a prompt.
        type(popup, "  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("请输入消息内容");
        type(popup, "一");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until("第一条", () -> heard("一"));
        // 5 秒内再发被拦下，字留在框里；5 秒后可以发
        type(popup, "二");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("不可频繁发送消息");
        // A send blocked by the throttle leaves the text in the box.
        assertEquals("二", input.getText().toString());
        // Advancing the main looper by five seconds clears the throttle.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until("第二条", () -> heard("二"));

        teacher.onoff("ischat", 0, "");
        until("禁言", () -> chat().contains("系统消息 : 禁止全员发送讨论消息"));
        // Waits out the throttle so the mute toast, not the throttle toast, is the one checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        type(popup, "三");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("讲师已禁止全员讨论");
        // Clears toasts so the next assertion sees only the toast from the button click.
        ShadowToast.reset();
        a.findViewById(R.id.msg_show_btn).performClick();
        assertEquals("讲师已禁止全员讨论", ShadowToast.getTextOfLatestToast());
        teacher.onoff("ischat", 1, "");
        until("解禁", () -> chat().contains("系统消息 : 允许全员发送讨论消息"));
    }

    // ---------- 共用 ----------

    /** 打开直播间、进了房间 */
    private void open() {
        controller = LiveRoom.open();
        a = controller.get();
        // The hash id is taken right after launch; it is needed by row(), heard() and the
        // permission calls.
        me = LivePlayActivity.userHashId;
    }

    /** 老师开课，学员进了课堂、白板同步完 */
    private void enter() {
        open();
        teacher = LiveRoom.teacher();
        teacher.create();
        // Also waits for the history sync, so board and chat tests start from a synced board.
        until("进入课堂", () -> a.isenter && a.mHistroyDataSyncCompleted);
    }

    /** 上台并授权白板 */
    private void board() {
        enter();
        teacher.permission(me, "plat", 1);
        teacher.permission(me, "board", 1);
        // Board tools need both a place on stage and a board grant.
        until("白板工具", () -> shown(R.id.play_board));
    }

    private void deny() {
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is Android's PERMISSION_DENIED, so every permission in the last request is refused;
        // the result is delivered with request code 120.
        Arrays.fill(denied, -1);
        a.onRequestPermissionsResult(120, asked, denied);
    }

    private void until(String what, java.util.function.BooleanSupplier cond) {
        TestSupport.waitUntil(what, cond);
    }

    private void toast(String text) {
        // Only the most recent toast is compared.
        until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void idle() {
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(int id) {
        // Checks only this view's own visibility flag, not its parents'; this differs from
        // isShown().
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon() {
        // Resource id the status icon's current drawable was inflated from, showing which tool is
        // active.
        return shadowOf(((ImageView) a.findViewById(R.id.play_board_status)).getDrawable()).getCreatedFromResId();
    }

    private PopupWindow popup() {
        // Idles first so a popup posted by the preceding click exists before it is read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void type(PopupWindow popup, String text) {
        ((EditText) popup.getContentView().findViewById(R.id.msg_edit_input)).setText(text);
    }

    /** 点 button 打开弹窗，在弹窗的列表 list 里点第 i 项 */
    private void pick(int button, int list, int i) {
        a.findViewById(button).performClick();
        PopupWindow popup = popup();
        ViewGroup items = popup.getContentView().findViewById(list);
        // Clicks the descendant that holds the click listener, then checks that the choice closed
        // the popup.
        clickable(items.getChildAt(i)).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    /** 列表项里接点击的那个 view */
    private static View clickable(View v) {
        // Depth-first search: if v has no listener, each child subtree is searched and the first
        // one yielding a view with a listener wins; otherwise v itself is returned.
        for (int i = 0; !v.hasOnClickListeners() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        return v;
    }

    /** 聊天列表的各行 */
    private List<String> chat() {
        // Returns an empty list when the chat list holds no text at all; otherwise one entry per
        // child row.
        return TestSupport.texts(a.findViewById(R.id.im_recyclerview)).isEmpty() ? new ArrayList<>()
                : rows((ViewGroup) a.findViewById(R.id.im_recyclerview));
    }

    private static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins all texts in a row with no separator, so the " : " must come from the row's
            // own views.
            out.add(String.join("", TestSupport.texts(list.getChildAt(i))));
        }
        return out;
    }

    /** 视频条上 hashId 的那一行 */
    private View row(String hashId) {
        // A user's index in oldkey_trtc is taken as the child index in the video strip; null means
        // the user is not listed or the list does not exist yet.
        int i = LivePlayActivity.oldkey_trtc == null ? -1 : LivePlayActivity.oldkey_trtc.indexOf(hashId);
        return i < 0 ? null : ((ViewGroup) a.findViewById(R.id.trtc_recyclerview)).getChildAt(i);
    }

    /** 老师收到了学员的这条消息 */
    private boolean heard(String text) {
        // Holds the list's monitor while iterating so that additions made under the same lock
        // cannot interleave.
        synchronized (teacher.heard) {
            for (String h : teacher.heard) {
                // Matches raw JSON fragments of an "im " entry whose hash_id is this student and
                // whose text is the given string.
                if (h.startsWith("im ") && h.contains("\"hash_id\":\"" + me + "\"") && h.contains("\"text\":\"" + text + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject user(String hashId) {
        try {
            // optJSONObject returns null for an unknown user, while a missing "users" key throws
            // and is rethrown unchecked.
            return LiveRoom.room().getJSONObject("users").optJSONObject(hashId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 服务器记下的该类型的进出课堂报告数 */
    private int dings(String type) {
        try {
            JSONArray ding = LiveRoom.room().getJSONArray("ding");
            int n = 0;
            for (int i = 0; i < ding.length(); i++) {
                // An entry without mess_type yields "" and is never counted.
                n += type.equals(ding.getJSONObject(i).optString("mess_type")) ? 1 : 0;
            }
            return n;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 用手指在白板上从中心偏 (x0,y0) 拖到 (x1,y1) */
    private void stroke(float x0, float y0, float x1, float y1) {
        float[] c = center();
        long t = android.os.SystemClock.uptimeMillis();
        // One finger: down at the start offset, a single move to the end offset, then up, all with
        // the same timestamp.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0] + x0, c[1] + y0, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, c[0] + x1, c[1] + y1, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, c[0] + x1, c[1] + y1, 0));
        idle();
    }

    /** 白板中心上的手指，各在中心横向偏 dx */
    private void touch(long t, int action, float... dx) {
        float[] c = center();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dx.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dx.length];
        // Finger i gets pointer id i and sits on the centre's row, shifted horizontally by dx[i].
        for (int i = 0; i < dx.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = c[0] + dx[i];
            coords[i].y = c[1];
        }
        // The event carries every finger, with zero meta and button state, unit precision and zero
        // device, edge flags, source and flags.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, dx.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private float[] center() {
        View board = LivePlayActivity.mBoard.getBoardRenderView();
        int[] at = new int[2];
        board.getLocationInWindow(at);
        // Centre in window coordinates, which is what dispatchTouchEvent on the activity expects.
        return new float[]{at[0] + board.getWidth() / 2f, at[1] + board.getHeight() / 2f};
    }

    /** 白板上画着的笔画（画到画布上时的画笔） */
    private static List<Paint> drawn() {
        // Renders the board onto a fresh canvas whose Robolectric shadow records drawRect calls;
        // only stroke-style paints are kept, in drawing order.
        Canvas canvas = new Canvas();
        LivePlayActivity.mBoard.getBoardRenderView().draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<Paint> out = new ArrayList<>();
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            if (shadow.getDrawnRect(i).paint.getStyle() == Paint.Style.STROKE) {
                out.add(shadow.getDrawnRect(i).paint);
            }
        }
        return out;
    }
}
