/*
 * Robolectric tests for live-module classes called directly, without the live screen. They cover
 * TIC group and custom messages through ImUtil, TimerView's countdown thread, Sentry event
 * building and the main-thread watchdog, and CaptureViewHelper's capture requests, saving and URL
 * download. The checks are read from ShadowLog tags, toasts, started activities, broadcasts and
 * files on shadow external storage. tearDown quits the TIC classroom and logs out, so the next
 * test starts from a logged-out TICManager singleton.
 */
package com.brasaro.zmlive.sentry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.zmlive.R;
import com.brasaro.zmlive.helper.CaptureViewHelper;
import com.brasaro.zmlive.tencent.tencent.tic.core.TICClassroomOption;
import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.brasaro.zmlive.txutil.ImUtil;
import com.brasaro.zmlive.view.TimerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.interfaces.ExceptionInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 直播模块里没人接上的公开调用：IM 消息（ImUtil）、错误上报（SentryManager、ANRWatchDog）、截屏助手 */
@RunWith(RobolectricTestRunner.class)
public class LiveModuleTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // TICManager is a shared singleton, so leaving the classroom and logging out keeps a
        // joined session from carrying into other tests.
        TICManager.getInstance().quitClassroom(false, null);
        TICManager.getInstance().logout(null);
        TestSupport.waitUntil("退出课堂", () -> true);
    }

    private static List<String> logs(String tag) {
        // Collects just the message texts, so tests can check them with contains.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void imUtilSendsAndHearsClassMessagesOverTic() {
        TICManager tic = TICManager.getInstance();
        ImUtil im = new ImUtil(tic);
        im.sendGroupMessage("早");
        // Sending before any login fails, and only the error callback is logged under the ImUtil
        // liveapp tag.
        TestSupport.waitUntil("未登录发送失败", () -> logs("ImUtil liveapp").contains("sendGroupMessage##onError##not logged in"));

        tic.login("s10001", "sig", null);
        TICClassroomOption option = new TICClassroomOption();
        option.classId = 20101;
        // Stays null until a callback arrives, so the wait ends on either success or error and the
        // assert tells them apart.
        AtomicReference<Boolean> joined = new AtomicReference<>();
        tic.joinClassroom(option, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                joined.set(true);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                joined.set(false);
            }
        });
        TestSupport.waitUntil("进入课堂", () -> joined.get() != null);
        assertTrue(joined.get());

        // The listener is registered before sending, so this user's own group and custom messages
        // come back as received entries.
        im.setTICMessageListener();
        im.sendGroupMessage("大家好");
        im.sendGroupMessage("{\"type\":\"HAND\"}".getBytes(StandardCharsets.UTF_8));
        im.sendCustomMessage("s10001", "{\"to\":\"me\"}".getBytes(StandardCharsets.UTF_8));
        // Waits for the custom message because it is sent last; the two group entries are then
        // checked from the same snapshot.
        TestSupport.waitUntil("收到三条消息", () -> logs("ImUtil liveapp").contains("(custom)s10001说：{\"to\":\"me\"}"));
        List<String> seen = logs("ImUtil liveapp");
        assertTrue(seen.toString(), seen.contains("(RecvGroup)s10001说：大家好"));
        assertTrue(seen.toString(), seen.contains("[我]说: 大家好"));
        assertTrue(seen.toString(), seen.contains("(RecvGroupCustom)s10001说：{\"type\":\"HAND\"}"));

        // 移除监听后，发出去的消息自己不再收到
        im.removeTICMessageListener();
        im.sendGroupMessage("再见");
        TestSupport.waitUntil("已发送", () -> logs("ImUtil liveapp").contains("[我]说: 再见"));
        // After removing the listener, the send is still logged as sent but no received entry
        // appears.
        assertFalse(logs("ImUtil liveapp").contains("(RecvGroup)s10001说：再见"));
    }

    @Test
    public void timerViewCountsDownAgainAndItsThreadEndsWhenTheViewLeaves() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimerView timer = new TimerView(activity);
        TextView text = new TextView(activity);
        activity.setContentView(timer);
        // TimerView writes its countdown text into the given TextView, and the text ends on the
        // wait-for-class message.
        timer.startTime(0, 1, text);
        TestSupport.waitUntil("倒数完", () -> "请等待老师开课!".equals(text.getText().toString()));
        // 倒数完再开一次：照样倒数到完
        timer.startTime(0, 2, text);
        // Restarting after a finished countdown shows the starting-soon text at once, before any
        // tick.
        assertEquals("直播即将开始哦~!", text.getText().toString());
        TestSupport.waitUntil("再倒数完", () -> "请等待老师开课!".equals(text.getText().toString()));
        // 倒数中离开页面：计时线程结束
        timer.startTime(0, 30, text);
        // The countdown thread is private, so reflection gets it while it is running.
        Field field = TimerView.class.getDeclaredField("myThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(timer);
        ((ViewGroup) timer.getParent()).removeView(timer);
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void sentryWithoutDsnBuildsEventsAndReportsBlockedMainThread() throws Exception {
        // A null DSN still gives a stored client whose callbacks see every event, so events can be
        // checked without sending them anywhere.
        SentryManager.init(RuntimeEnvironment.getApplication(), null);
        List<Event> events = new CopyOnWriteArrayList<>();
        // Needs two events: the explicit exception report and the watchdog's ANR report.
        CountDownLatch anr = new CountDownLatch(2);
        // Called for each event the client is about to send; it records and counts the event, and
        // returning true lets it go on.
        Sentry.getStoredClient().addShouldSendEventCallback(event -> {
            events.add(event);
            anr.countDown();
            return true;
        });

        SentryManager.sendSentryExcepiton("支付失败", "PayTag", new IllegalStateException("boom"));
        // The count is already 1 right after the call, so the event went through the callback
        // before sendSentryExcepiton returned.
        assertEquals(1, events.size());
        Event event = events.get(0);
        assertEquals("支付失败", event.getMessage());
        assertEquals(Event.Level.ERROR, event.getLevel());
        assertEquals("PayTag", event.getLogger());
        assertEquals("android 手机", event.getContexts().get("custom").get("platform"));
        assertEquals("1.0.0", event.getContexts().get("custom").get("version"));
        assertNotNull(event.getContexts().get("device").get("model"));

        // 主线程卡住（这里等在 latch 上）超过 5000ms：init 起的看门狗把 ANR 报给 Sentry 客户端
        try {
            // Blocks the main thread for up to 8 s. The watchdog's 5000 ms threshold is passed, so
            // its ANR event releases the latch; Sentry.close runs even when the wait fails.
            assertTrue(anr.await(8, TimeUnit.SECONDS));
        } finally {
            Sentry.close();
        }
        // The ANR event comes second; its exception interface carries the watchdog message and the
        // blocked thread's stack.
        ExceptionInterface ex = (ExceptionInterface) events.get(1).getSentryInterfaces().get(ExceptionInterface.EXCEPTION_INTERFACE);
        assertEquals("Application Not Responding for at least 5000 ms.", ex.getExceptions().getFirst().getExceptionMessage());
        // 栈是主线程的：停在本测试里
        assertTrue(ex.getExceptions().getFirst().getStackTraceInterface().getStackTrace()[0].toString(), containsFrame(ex, "sentryWithoutDsnBuildsEventsAndReportsBlockedMainThread"));
    }

    private static boolean containsFrame(ExceptionInterface ex, String method) {
        // Searches every frame of the first exception's stack for a function with the given name.
        for (io.sentry.event.interfaces.SentryStackTraceElement e : ex.getExceptions().getFirst().getStackTraceInterface().getStackTrace()) {
            if (method.equals(e.getFunction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void captureHelperAsksForScreenCaptureSavesWatermarksAndDownloads() throws Exception {
        // External storage must be mounted for the helper to write under DCIM/Camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureViewHelper helper = new CaptureViewHelper(activity);

        // 先向系统要截屏授权（请求码 1）；授权回来之前再点只提示
        helper.startScreenCapture();
        // The first capture starts the system's screen-capture request with request code 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        helper.startScreenCapture();
        assertEquals("不可频繁点击截图，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // 用户在授权框点了取消：再点截图重新请求授权
        helper.onActivityResult(Activity.RESULT_CANCELED, null);
        helper.startScreenCapture();
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // 加水印并存进相册（DCIM/Camera），通知媒体库
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Bitmap mark = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // The watermark is drawn onto the 100x80 white photo and the result is saved as one file
        // whose decoded width is still 100.
        helper.addWatermark(mark, photo, 100, 5, 5, true);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        Bitmap back = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(100, back.getWidth());
        // The latest broadcast must be the media scan, and its data URI must end with the saved
        // file's name.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getDataString().endsWith(saved[0].getName()));

        // 网络图片：替身后端的图片能取回，坏地址返回 null
        AtomicReference<Bitmap> got = new AtomicReference<>();
        // Starts with a non-null bitmap, so a null afterwards proves urlToBitmap returned null for
        // the missing path.
        AtomicReference<Bitmap> bad = new AtomicReference<>(photo);
        // Both downloads run on a separate thread joined with a ten-second bound; the logo from
        // StubServer decodes at width 8.
        Thread t = new Thread(() -> {
            got.set(helper.urlToBitmap(StubServer.url() + "img/logo.png"));
            bad.set(helper.urlToBitmap(StubServer.url() + "nothing/here.png"));
        });
        t.start();
        t.join(10000);
        assertEquals(8, got.get().getWidth());
        assertNull(bad.get());
    }
}
