/*
 * Shared setup for the live-class tests, built on StubServer. It gets a student's live token
 * through the app login and changeToken calls, and starts LivePlayActivity the way the course list
 * does. It answers the permission prompt and the first-visit dialog, and it reads the server's
 * room state. The static helpers get tokens and open rooms. An instance stands for one socket.io
 * user, the teacher or another student, who logs in and blocks until the server lists them. The
 * instance then emits class events and can publish TRTC streams whose listener fills seen. Each
 * instance must be closed, which leaves its TRTC rooms and closes its socket.
 */
package com.brasaro.zmlive.activity.live;

import android.app.Dialog;
import android.content.Intent;

import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.zmlive.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * 直播课测试共用：学员的直播 token（像 app 一样登录再 changeToken）、像 LearnFragment 一样打开直播间、
 * 用 socket.io 扮演的老师（登录、开课、授权、开关、消息）和别的学员、他们在 TRTC 里的画面。测试结束调 close()。
 */
public final class LiveRoom {
    public static final String LESSON = "L1003";
    /**
     * Socket room id used by every login and by the stub/room query, while ROOM_HASH is the TRTC
     * room id and the statistics room_id.
     */
    public static final int ROOM_ID = 101;
    public static final int ROOM_HASH = 20101;
    public static final String TEACHER = "t1001";
    public static final String PHONE = "13800138000";

    private Socket socket;
    /**
     * Every TRTC sub-cloud this user opened, so close() can make each one leave the room.
     */
    private final List<TRTCCloud> clouds = new ArrayList<>();
    /** 老师收到的事件，每条 "事件名 内容" */
    public final List<String> heard = new ArrayList<>();
    /** 老师的 TRTC 画面看到的别人的流，每条 "video 或 audio 用户 true/false"（主线程） */
    public final List<String> seen = new ArrayList<>();

    /** 学员的直播 token："Bearer ..."（密码登录 app，再 changeToken） */
    public static String liveToken() {
        try {
            // Password login for the fixed test phone; the returned app token is then swapped for
            // the live token in the next call.
            JSONObject login = new JSONObject(StubServer.post("api/v1.0/login?client=app_pwd&user_phone=" + PHONE + "&password=123456", null));
            String token = login.getJSONObject("data").getString("token");
            JSONObject data = new JSONObject(StubServer.post("api/v1.0/changeToken", "Bearer " + token)).getJSONObject("data");
            // Joins token_type and access_token with a space, for example "Bearer abc".
            return data.getString("token_type") + " " + data.getString("access_token");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 像 LearnFragment.goPlay 一样打开直播间（还没答权限） */
    public static ActivityController<LivePlayActivity> start(String courseHashId, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class);
        // SINGLE_TOP and the two extras match the intent the activity expects; setup() then runs
        // the lifecycle through resume.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("courseHashId", courseHashId);
        intent.putExtra("zmlive_access_token", token);
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
    }

    /** 用户同意相机、麦克风、存储权限，在第一次进入的提示框上点“确定” */
    public static void allow(LivePlayActivity activity) {
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        TestSupport.grantAll();
        // Request code 120 is the one this helper answers. The zero-filled result array means
        // every permission is granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(120, asked, new int[asked.length]);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips dialog only shows on the first entry, so a missing or hidden dialog is skipped.
        if (tips != null && tips.isShowing()) {
            tips.findViewById(R.id.ok_bt).performClick();
        }
    }

    /** 打开直播课 L1003、同意权限，等到学员的 socket 登进了房间 */
    public static ActivityController<LivePlayActivity> open() {
        ActivityController<LivePlayActivity> controller = start(LESSON, liveToken());
        allow(controller.get());
        // Ready only when the activity has set userHashId and the server's users object contains
        // it.
        TestSupport.waitUntil("学员进入房间", () -> LivePlayActivity.userHashId != null && inRoom(LivePlayActivity.userHashId));
        return controller;
    }

    /** 服务器上的房间（/stub/room） */
    public static JSONObject room() {
        try {
            return new JSONObject(StubServer.get("stub/room?room_id=" + ROOM_ID));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** hashId 此刻在服务器的房间里 */
    public static boolean inRoom(String hashId) {
        try {
            // Throws IllegalStateException if the room JSON has no users object.
            return room().getJSONObject("users").has(hashId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 老师连上 socket 并登录房间（等到服务器里有他） */
    public static LiveRoom teacher() {
        return login(TEACHER, "王思远", 1);
    }

    /** 另一个学员（只在 socket 和 TRTC 里）登录房间 */
    public static LiveRoom student(String hashId, String nickname) {
        return login(hashId, nickname, 0);
    }

    private static LiveRoom login(final String hashId, String nickname, int isteacher) {
        final LiveRoom t = new LiveRoom();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        try {
            t.socket = IO.socket(StubServer.url(), options);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // Records these eight broadcast events as "event payload" strings; the lock matters
        // because callbacks run on the socket thread while tests read the list.
        for (final String event : new String[]{"addusers", "cutusers", "create", "permission", "platbatch", "onoff", "im", "over"}) {
            t.socket.on(event, args -> {
                synchronized (t.heard) {
                    t.heard.add(event + " " + (args.length > 0 ? args[0] : ""));
                }
            });
        }
        // Login is sent on connect, with the hash id and nickname inserted into the JSON
        // unescaped, so they must not contain quotes.
        t.socket.on(Socket.EVENT_CONNECT, args -> t.socket.emit("login", "{\"hash_id\":\"" + hashId + "\",\"room_id\":" + ROOM_ID
                + ",\"isteacher\":" + isteacher + ",\"platform\":3,\"up_top\":6,\"nickname\":\"" + nickname + "\",\"zan\":0,\"imgurl\":\"\"}"));
        t.socket.connect();
        // Blocks until the server lists the user, so a caller can emit events right away.
        TestSupport.waitUntil(nickname + "进入房间", () -> inRoom(hashId));
        return t;
    }

    /** 发出一个事件，内容是 JSON 文本 */
    public void emit(String event, String json) {
        socket.emit(event, json);
    }

    /** 老师开课 */
    public void create() {
        emit("create", "{}");
    }

    /** 单个授权：type 为 plat / voice / board */
    public void permission(String hashId, String type, int status) {
        // Builds the payload by concatenation, for example
        // {"hash_id":"t1001","type":"plat","status":1}.
        emit("permission", "{\"hash_id\":\"" + hashId + "\",\"type\":\"" + type + "\",\"status\":" + status + "}");
    }

    /** 全体上台学员：type 为 voice / board */
    public void platbatch(String type, int status) {
        emit("platbatch", "{\"type\":\"" + type + "\",\"status\":" + status + "}");
    }

    /** 房间开关：type 为 ischat / ishand / roomtype（max 为放大的人） */
    public void onoff(String type, int status, String max) {
        emit("onoff", "{\"type\":\"" + type + "\",\"status\":" + status + ",\"max\":\"" + max + "\"}");
    }

    /** 老师的消息：TEXT / ZAN / PLATZAN / MAX / KICK */
    public void im(String type, String hashId, String text) {
        emit("im", "{\"type\":\"" + type + "\",\"hash_id\":\"" + hashId + "\",\"text\":\"" + text + "\"}");
    }

    /** userId 的摄像头和麦克风进 TRTC 房间（老师 TEACHER，屏幕分享 TEACHER + "screen"） */
    public TRTCCloud video(String userId) {
        // A separate sub-cloud per user, so the teacher and a screen share can publish at once
        // under different user ids.
        TRTCCloud cloud = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).createSubCloud();
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onUserVideoAvailable(String user, boolean available) {
                // Callbacks add to seen without a lock; the doc above says they arrive on the main
                // thread.
                seen.add("video " + user + " " + available);
            }

            @Override
            public void onUserAudioAvailable(String user, boolean available) {
                seen.add("audio " + user + " " + available);
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = userId;
        params.roomId = ROOM_HASH;
        // Joins the TRTC room ROOM_HASH under the given user id, then starts a preview and local
        // audio so the activity sees both streams become available.
        cloud.enterRoom(params, 0);
        cloud.startLocalPreview(true, new TXCloudVideoView(RuntimeEnvironment.getApplication()));
        cloud.startLocalAudio();
        clouds.add(cloud);
        return cloud;
    }

    /** 老师下线，画面退出 TRTC 房间 */
    public void close() {
        // Every sub-cloud leaves the room before the socket closes, so the activity sees the
        // streams end.
        for (TRTCCloud cloud : clouds) {
            cloud.exitRoom();
        }
        clouds.clear();
        if (socket != null) {
            socket.close();
        }
    }
}
