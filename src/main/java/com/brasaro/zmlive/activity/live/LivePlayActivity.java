/*
 * Runs a student's seat in a live class: it shows the whiteboard, video tiles, a people list and
 * chat, and reacts to room events pushed from a socket. Start-up follows a fixed chain. onCreate
 * resets shared state, builds the views, then checks permissions. That leads to the room-detail
 * request, whose RoomDetailEvent fills the JSON fields and calls initTXUtil. The IM login callback
 * then opens the socket, and socket events reach the EventBus handlers. Joining the class sets
 * isenter once, and every button, board and media action checks that flag. Most list and
 * connection state lives in public static fields, which initData resets on both creation and
 * destruction.
 */
package com.brasaro.zmlive.activity.live;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.adapter.TrtcAdapter;
import com.brasaro.zmlive.base.BaseActivity;
import com.brasaro.zmlive.event.play.RoomDetailEvent;
import com.brasaro.zmlive.event.play.socket.LoginJoinClassFromSocketEvent;
import com.brasaro.zmlive.event.play.socket.OfflinePeopleEvent;
import com.brasaro.zmlive.event.play.socket.OnlinePeopleEvent;
import com.brasaro.zmlive.event.play.socket.OnoffRoomEvent;
import com.brasaro.zmlive.event.play.socket.PermissionPeoPleEvent;
import com.brasaro.zmlive.event.play.socket.PlatbatchPeopleEvent;
import com.brasaro.zmlive.event.play.socket.SetImRecvGroupCustomTextEvent;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.DCaptureViewHelper;
import com.brasaro.zmlive.helper.GsonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.helper.PermissionHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.zmlive.http.Data.GetLiveData;
import com.brasaro.zmlive.http.GetMapDataUtil;
import com.brasaro.zmlive.txutil.DataCallBack;
import com.brasaro.zmlive.txutil.HandProgressHandler;
import com.brasaro.zmlive.txutil.ImPopupUtil;
import com.brasaro.zmlive.txutil.JsonDataUtil;
import com.brasaro.zmlive.txutil.MyBoardCallback;
import com.brasaro.zmlive.txutil.PeoplePopupUtil;
import com.brasaro.zmlive.txutil.PlayUtil;
import com.brasaro.zmlive.txutil.SocketUtil;
import com.brasaro.zmlive.txutil.TRTCUitl;
import com.brasaro.zmlive.txutil.TicUtil;
import com.brasaro.zmlive.txutil.ZanAnimationUtil;
import com.brasaro.zmlive.txutil.board.BoardBrushPopupUtil;
import com.brasaro.zmlive.txutil.board.BoardMainPopupUtil;
import com.brasaro.zmlive.txutil.board.BoardTextPopupUtil;
import com.brasaro.zmlive.txutil.board.MyBoardSettingCallBack;
import com.brasaro.zmlive.utils.AlertDialogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmlive.view.HandCircleProgressBar;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * DataCallBack supplies the video, board and login callbacks overridden below. Every button
 * registered in initView and initTXUtil is routed through the single onClick switch.
 */
public class LivePlayActivity extends BaseActivity implements DataCallBack, View.OnClickListener {
    private String TAG = "LivePlayActivity liveapp";
    /**
     * Stays null until room details arrive and initTXUtil takes it from mTicManager. enableBoard
     * checks it for null before use.
     */
    public static TEduBoardController mBoard;
    /**
     * Requested under code 120 in checkPermission. Also passed to
     * PermissionHelper.getNoGrantedPermission to name what was refused.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private TRTCUitl trtcUitl;

    private PeoplePopupUtil peoplePopupUtil;
    private ImPopupUtil imPopupUtil;
    private PopupWindow popWindowPeople;
    private PopupWindow popWindowMsg;
    private PlayUtil playUtil;
    private ZanAnimationUtil zanAnimationUtil;
    private RelativeLayout show_log_layout;
    private HandProgressHandler myHandler;
    /**
     * Holds ids whose remote video became available while the user was still off stage. An id is
     * removed, and its stream pushed, when a "plat" permission later brings that user on stage.
     */
    private ArrayList<String> userVideoHashid = new ArrayList<String>();
    private DCaptureViewHelper captureView;
    private TicUtil ticUtil;
    JsonObject courseJsonObject;
    JsonObject teacherfromJsonObject;
    JsonObject roomJsonObject;
    JsonObject infoJsonObject;
    JsonObject usersJsonObject;
    JsonObject teacherHashObject;
    String courseHashId;

    //接口返回数据
    public static int islive = 0;
    public static String userHashId;
    public static String teacherHashId;
    //是否已进入课堂
    boolean isenter = false;
    /**
     * Cleared when a hand raise is sent, which makes the next tap show the "too frequent" toast.
     * initData sets it back to true.
     */
    public static boolean ishand = true;
    /**
     * Becomes 4 on tablets and 3 otherwise. It is sent with the room-detail request and in the
     * socket init payload.
     */
    int platform = 3;

    //画板
    public static Map<String, Object> onoffRoom;
    private BoardMainPopupUtil boardMainPopupUtil;
    private BoardBrushPopupUtil boardBrushPopupUtil;
    private BoardTextPopupUtil boardTextPopupUtil;
    private MyBoardCallback mBoardCallback;
    private MyBoardSettingCallBack myBoardSettingCallBack;
    private PopupWindow mBoardMainPopUp;
    private PopupWindow mBoardBrushPopUp;
    private PopupWindow mBoardTextPopUp;
    /**
     * Read from preferences and defaults to true. While true, showPerssionDailog shows the
     * camera/microphone notice before requesting room details, and that first showing stores
     * false.
     */
    boolean isFirstLoginRoom = true;
    /**
     * Set once the whiteboard history has synced. It gates screenshots, and together with isenter
     * it decides whether onDestroy must quit the class.
     */
    boolean mHistroyDataSyncCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //全屏
        setContentView(R.layout.activity_live_play_layout);

        //注册eventbus
        EventBus.getDefault().register(this);
        // The soft keyboard does not resize or pan the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Order matters here. initData clears the static lists before initView recreates them.
        // checkPermission comes last because its dialog path uses playUtil, which initView
        // creates.
        initData();
        initView();
        checkPermission();
    }

    /**
     * Returns every shared static and flag to its starting value so a new instance never inherits
     * a previous class's socket, lists or board. onDestroy calls it again at the end.
     */
    private void initData() {
        // Closes a socket left open by a previous instance before dropping the reference.
        if (socket != null) {
            socket.close();
        }
        socket = null;
        mBoard = null;
        userHashId = null;
        teacherHashId = null;
        courseHashId = getIntent().getStringExtra("courseHashId");
        //保存访问token
        SPHelper.saveString(getApplicationContext(), "zmlive_access_token", getIntent().getStringExtra("zmlive_access_token"));
        platform = CommonHelper.isTablet(getApplicationContext()) ? 4 : 3;
        mTrtcCloud = null;
        trtc_recyclerview = null;
        stringPeopleList = null;
        stringTrtcList = null;
        oldkey_trtc = null;
        oldkey_people = null;
        islogin = false;
        isenter = false;
        ishand = true;
        onoffRoom = null;
        islive = 0;
        // Read here rather than at the field, so a value saved by an earlier launch is respected.
        isFirstLoginRoom = SPHelper.getBoolean(getApplicationContext(), "isFirstLoginRoom", true);
    }

    private void checkPermission() {

        // When the helper returns true, the flow goes straight on to the dialog and room request.
        // Otherwise it resumes in onRequestPermissionsResult under request code 120.
        if (PermissionHelper.checkAndRequestPermissionOnActivity(this, 120, PERMISSIONS)) {
            showPerssionDailog();
        }
    }

    private void initView() {
        // These lists were nulled by initData and must exist before any EventBus handler runs,
        // since the handlers index into them.
        oldkey_trtc = new ArrayList<>();
        oldkey_people = new ArrayList<>();
        onoffRoom = new HashMap<>();
        show_log_layout = findViewById(R.id.show_log_layout);
        //白板
        findViewById(R.id.board_prevStep).setOnClickListener(this);
        findViewById(R.id.board_nextStep).setOnClickListener(this);
        findViewById(R.id.play_board_status).setOnClickListener(this);
        findViewById(R.id.board_brush_desc).setOnClickListener(this);
        findViewById(R.id.board_text_desc).setOnClickListener(this);
        findViewById(R.id.board_kuang_desc).setOnClickListener(this);
        //trtc
        stringTrtcList = new ArrayList<Map<String, Object>>();
        trtc_recyclerview = findViewById(R.id.trtc_recyclerview);
        // This vertical manager is replaced a few lines below by the horizontal one, which is the
        // one the list ends up using.
        trtc_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        trtcAdapter = new TrtcAdapter(this, stringTrtcList, trtc_recyclerview);

        LinearLayoutManager linearmanager = new LinearLayoutManager(this);
        linearmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trtc_recyclerview.setLayoutManager(linearmanager);
        trtc_recyclerview.setAdapter(trtcAdapter);
        //操作按钮
        findViewById(R.id.hand_show_btn).setOnClickListener(this);
        HandCircleProgressBar handCircleProgressBar = findViewById(R.id.hand_progressbar);
        handCircleProgressBar.setCircleWidth(2);
        // Drives the circular progress ring shown after a hand raise.
        myHandler = new HandProgressHandler(handCircleProgressBar);
        findViewById(R.id.people_show_btn).setOnClickListener(this);
        findViewById(R.id.capture_show_btn).setOnClickListener(this);
        findViewById(R.id.exit_show_btn).setOnClickListener(this);
        findViewById(R.id.msg_show_btn).setOnClickListener(this);
        stringPeopleList = new ArrayList<Map<String, Object>>();
        //人员
        peoplePopupUtil = new PeoplePopupUtil(this);
        // Receives the still-null field and returns the window that the people button later shows.
        popWindowPeople = peoplePopupUtil.initPopupPeople(popWindowPeople);
        //聊天
        imPopupUtil = new ImPopupUtil(this);
        // Built the same way as the people popup. The chat button opens the returned window only
        // after entry and IM login.
        popWindowMsg = imPopupUtil.initPopupMsg(popWindowMsg);
        playUtil = new PlayUtil(this);
        zanAnimationUtil = new ZanAnimationUtil(this);
        //截屏
        captureView = new DCaptureViewHelper(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_show_btn:
                // Opens the people panel at the end edge and dims the rest of the screen to 0.5
                // alpha.
                popWindowPeople.showAtLocation((View) findViewById(R.id.live_play_layout), Gravity.END, 0, 0);
                CommonHelper.bgAlpha(LivePlayActivity.this, 0.5f);
                break;
            case R.id.msg_show_btn:
                // Opening chat requires three conditions in order: the class has been entered, IM
                // login succeeded, and onoffRoom's ischat is not 0. Each failure shows its own
                // toast instead.
                if (isenter) {
                    if (islogin) {
                        if (ObjectHelper.getObjectToInt(onoffRoom.get("ischat")) == 0) {
                            ToastUtil.showCenterShortToast("讲师已禁止全员讨论");
                        } else {
                            imPopupUtil.showImRecyclerView();
                            popWindowMsg.showAtLocation((View) findViewById(R.id.live_play_layout), Gravity.BOTTOM, 0, 0);
                            CommonHelper.bgAlpha(LivePlayActivity.this, 0.5f);
                        }
                    } else {
                        ToastUtil.showCenterShortToast("已退出课堂无法发送消息");
                    }
                } else {
                    ToastUtil.showCenterShortToast("还未开始上课哦~");
                }
                break;
            case R.id.hand_show_btn:
                // A hand raise succeeds only when entered, when ishand in onoffRoom is not 0, and
                // when ishand is still true. ishand is cleared first so a second tap is rejected.
                if (isenter) {
                    if (ObjectHelper.getObjectToInt(onoffRoom.get("ishand")) == 0) {
                        ToastUtil.showCenterShortToast("讲师已禁止全员举手");
                    } else if (!ishand) {
                        ToastUtil.showCenterShortToast("不可频繁举手");
                    } else {
                        ishand = false;
                        ToastUtil.showCenterShortToast("已向老师举手，请稍后！");
                        // The hand is raised three ways: a HAND IM message over the socket, the
                        // local progress animation, and a "hand" operation posted to the server
                        // with the room and user ids.
                        socket.emit("im", new JsonDataUtil().getImJsonObject(userHashId, infoJsonObject.get("nickname").getAsString(), "HAND", ""));
                        myHandler.clickHand(myHandler);
                        new GetLiveData().postOperateType(new GetMapDataUtil().getOperateMap(roomJsonObject.get("id").getAsString(), usersJsonObject.get("id").getAsString(), "hand"));
                    }
                } else {
                    ToastUtil.showCenterShortToast("还未开始上课哦~");
                }

                break;
            case R.id.capture_show_btn:
                if (isenter) {
                    // After entering, the screenshot waits for the board history sync. Before
                    // entering, a separate noLoginScreenCapture path is used.
                    if(mHistroyDataSyncCompleted){
                        captureView.startScreenCapture();
                    }else{
                        ToastUtil.showCenterShortToast("请稍等，白板同步完成才可截图！");
                    }
                } else {
                    captureView.noLoginScreenCapture();
                }
                break;
            case R.id.exit_show_btn:
                playUtil.showExitDialog();
                break;
            case R.id.play_board_status:
                // These popups stay null until initTXUtil runs, so the board buttons do nothing
                // before room details arrive.
                if (mBoardMainPopUp != null && !mBoardMainPopUp.isShowing()) {
                    boardMainPopupUtil.show(mBoardMainPopUp);
                }
                break;
            case R.id.board_brush_desc:
                if (mBoardBrushPopUp != null && !mBoardBrushPopUp.isShowing()) {
                    boardBrushPopupUtil.show(mBoardBrushPopUp);
                }
                break;
            case R.id.board_text_desc:
                if (mBoardTextPopUp != null && !mBoardTextPopUp.isShowing()) {
                    boardTextPopupUtil.show(mBoardTextPopUp);
                }
                break;
            case R.id.board_kuang_desc:
                // Calls the board controller's clear with (false, true).
                mBoard.clear(false, true);
                break;
            case R.id.board_prevStep:
                mBoard.prevStep();
                break;
            case R.id.board_nextStep:
                mBoard.nextStep();
                break;
        }
    }

    /**
     * Requires the room, info and course JSON objects, so it is called only from the room-detail
     * handler after they are read.
     */
    private void initTXUtil() {
        mBoard = mTicManager.getBoardController();
        mBoardCallback = new MyBoardCallback(LivePlayActivity.this, mBoard, 1, LivePlayActivity.this);

        myBoardSettingCallBack = new MyBoardSettingCallBack(mBoard, LivePlayActivity.this);
        boardMainPopupUtil = new BoardMainPopupUtil(LivePlayActivity.this, myBoardSettingCallBack);
        // All three popup helpers share one MyBoardSettingCallBack bound to this board. Each init
        // call returns the window that onClick shows.
        mBoardMainPopUp = boardMainPopupUtil.initPopupMain(mBoardMainPopUp);

        boardBrushPopupUtil = new BoardBrushPopupUtil(LivePlayActivity.this, myBoardSettingCallBack);
        mBoardBrushPopUp = boardBrushPopupUtil.initPopupBrush(mBoardBrushPopUp);

        boardTextPopupUtil = new BoardTextPopupUtil(LivePlayActivity.this, myBoardSettingCallBack);
        mBoardTextPopUp = boardTextPopupUtil.initPopupText(mBoardTextPopUp);

        // The room's hash_id is read as an int here, while the user's hash_id and ids are read as
        // strings.
        trtcUitl = new TRTCUitl(roomJsonObject.get("hash_id").getAsInt(), infoJsonObject.get("hash_id").getAsString(), infoJsonObject.get("id").getAsString(), courseJsonObject.get("id").getAsString(), mTicManager, mBoard, this, mBoardCallback, LivePlayActivity.this);
        trtcUitl.initParams();
        //腾讯im登录
        ticUtil = new TicUtil(infoJsonObject.get("hash_id").getAsString(), infoJsonObject.get("usersig").getAsString(), mTicManager, this, LivePlayActivity.this);
        // The login result arrives in loginTic(boolean), which opens the socket. The socket events
        // then drive the people lists and the join.
        ticUtil.loginTic();
    }

    /**
     * 播放视频
     */
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // A null or empty userId skips the per-tile spinner. The big-view spinner is hidden for
        // every first frame.
        if (userId != null && userId.length() > 0) {
            trtcAdapter.closeTrtcLoading(userId);
        }
        findViewById(R.id.trtc_big_view_loading).setVisibility(View.GONE);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos, int totalVolume) {
        trtcAdapter.setVolume(trtcVolumeInfos);

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        trtcAdapter.onNetworkQuality(trtcQuality, arrayList);
    }

    /**
     * 接受到视频流回调
     */
    @Override
    public void onTICUserVideoAvailable(String hash_id, boolean available) {
        Log.i(TAG, "接受到远端流---" + hash_id + "------" + available);
        // Nothing happens without an id or before mTrtcCloud exists.
        if (hash_id != null && hash_id.length() > 0 && mTrtcCloud != null) {
            // A stream is handled as available only when the stage list already has entries. An
            // unavailable stream, or one arriving while the stage list is empty, goes to
            // stopRemoteView instead.
            if (available && oldkey_trtc != null && oldkey_trtc.size() > 0) {
                //已上台用户或屏幕分享流直接推流
                if (teacherHashId == null || oldkey_trtc.contains(hash_id) || hash_id.equals(teacherHashId + "screen")) {
                    trtcAdapter.pushStream(hash_id);
                } else {

                    synchronized (this) {
                        //判断用户是否在人员列表中
                        if (oldkey_people != null && oldkey_people.indexOf(hash_id) >= 0 && ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(stringPeopleList.get(oldkey_people.indexOf(hash_id))).get("hash_id")).equals(hash_id)) {
                            int plat = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(stringPeopleList.get(oldkey_people.indexOf(hash_id))).get("plat"));
                            //判断是否已上台
                            if (plat == 1) {
                                // The flag is 1 only when the stream belongs to the teacher, which
                                // tells the adapter to build a teacher tile.
                                int isteacher = hash_id.equals(teacherHashId) ? 1 : 0;
                                trtcAdapter.setStringTrtcList(trtcAdapter.getMapUser(hash_id, isteacher), hash_id, isteacher);
                                // pushStream is queued to run after the current UI message, so the
                                // tile just added to the adapter can be laid out first.
                                findViewById(R.id.trtc_recyclerview).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        trtcAdapter.pushStream(hash_id);
                                    }
                                });
                                return;
                            }
                        }
                        //未上台则记录，上台后再推流
                        if (oldkey_people != null && oldkey_people.indexOf(hash_id) >= 0 && ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(stringPeopleList.get(oldkey_people.indexOf(hash_id))).get("hash_id")).equals(hash_id)) {
                            if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(stringPeopleList.get(oldkey_people.indexOf(hash_id))).get("plat")) == 0) {
                                userVideoHashid.add(hash_id);
                                return;
                            }
                        }

                    }
                }
            } else {
                mTrtcCloud.stopRemoteView(hash_id);
            }
        }
    }

    /**
     * 在线用户集合对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnlinePeopleEventBus(OnlinePeopleEvent okEvent) {
        // Carries the online users and the room switches.
        Map<String, Object> usermap = okEvent.users;
        Map onoff = okEvent.onoff;
        // Each switch from the event overwrites the local value. Keys absent from the event keep
        // their old values.
        for (Object key : onoff.keySet()) {
            onoffRoom.put((String) key, onoff.get(key));
        }
        // A non-empty max means a view is enlarged, so the big-view layout is shown.
        if (ObjectHelper.getObjectToString(onoff.get("max")).length() > 0) {
            findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
        }
        // Users new to the people list are added. Users on stage (plat 1) and not yet among the
        // video tiles get a tile, and their own permissions are applied through setSpeakStatus.
        for (String key : usermap.keySet()) {
            if (oldkey_people != null && !oldkey_people.contains(key)) {
                peoplePopupUtil.getPeopleAdapter().setStringPeopleList(usermap, key);
            }
            Map<String, Object> userMap = ObjectHelper.getObjectToMap(usermap.get(key));
            if (oldkey_trtc != null && ObjectHelper.getObjectToInt(userMap.get("plat")) == 1 && !oldkey_trtc.contains(key)) {
                trtcAdapter.setStringTrtcList(usermap, key, ObjectHelper.getObjectToInt(userMap.get("isteacher")));
                setSpeakStatus(key, ObjectHelper.getObjectToMap(usermap.get(key)));
            }
        }
        peoplePopupUtil.getPeopleAdapter().notifyDataSetChanged();
        peoplePopupUtil.setOnlineNum();

        // The class is joined automatically the first time this event sees a live course.
        if (!isenter && courseJsonObject.get("islive").getAsInt() == 1) {
            playUtil.joinClass(trtcUitl);
        }
    }

    /**
     * 离线用户集合对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OfflinePeopleEventBus(OfflinePeopleEvent okEvent) {
        Map<String, Object> usermap = okEvent.users;
        ArrayList<String> strings = new ArrayList();
        for (String key : usermap.keySet()) {
            strings.add(key);
        }
        // Every previously known key missing from the event is deleted from both the people and
        // the video adapters; delPeople drops the key too, so oldkey_people stays index-aligned
        // with stringPeopleList. With an empty known list, nothing is deleted.
        if (oldkey_people != null && oldkey_people.size() > 0) {
            // Works on a copy, because delPeople also removes keys from oldkey_people while the
            // loop runs. For example, known a,b,c and event a,c leave only b to delete.
            ArrayList<String> oldkey = new ArrayList<>(oldkey_people);
            oldkey.removeAll(strings);
            for (int i = 0; i <= oldkey.size() - 1; i++) {
                peoplePopupUtil.getPeopleAdapter().delPeople(oldkey.get(i));
                trtcAdapter.delStringTrtcList(oldkey.get(i));
            }
        }
        peoplePopupUtil.getPeopleAdapter().notifyDataSetChanged();
        peoplePopupUtil.setOnlineNum();

    }


    /**
     * 权限操作对象
     * users 单个用户操作，type 为 plat / board / voice
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PermissionPeoPleEventBus(PermissionPeoPleEvent okEvent) {
        Map permission = okEvent.permission;
        String hash_id = "";
        String nickname = "";
        Map<String, Object> user = null;
        // An event with no users changes nothing.
        if (!ObjectHelper.isObjectEmpty(permission.get("users"))) {
            Map<String, Object> users = ObjectHelper.getObjectToMap(permission.get("users"));
            user = new HashMap<String, Object>();
            // Only the last entry of users survives this loop, so the event is expected to carry
            // one user.
            for (Iterator<String> item = users.keySet().iterator(); item.hasNext(); ) {
                hash_id = item.next();
                user = ObjectHelper.getObjectToMap(users.get(hash_id));
            }
            nickname = ObjectHelper.getObjectToString(permission.get("nickname"));

            String type = ObjectHelper.getObjectToString(permission.get("type"));
            // Types other than board, voice and plat are ignored.
            switch (type) {
                case "board":
                    enableBoard(hash_id, user, nickname);
                    break;
                case "voice":
                    enableAudioCapture(hash_id, user, nickname);
                    break;
                case "plat":
                    // Being invited on stage adds a tile. If this user's video arrived earlier
                    // while off stage, and the user is not this user, it is taken out of the
                    // pending set and pushed.
                    if (oldkey_trtc != null && ObjectHelper.getObjectToInt(user.get("plat")) == 1 && !oldkey_trtc.contains(hash_id)) {
                        ToastUtil.showToastRunOnUiThread(this, "讲师邀请 " + nickname + "上台");
                        trtcAdapter.setStringTrtcList(users, hash_id, ObjectHelper.getObjectToInt(user.get("isteacher")));
                        if (userVideoHashid.contains(hash_id) && !hash_id.equals(userHashId)) {
                            userVideoHashid.remove(hash_id);
                            trtcAdapter.pushRemoteBoard(hash_id);
                        }
                        setSpeakStatus(hash_id, user);

                    } else if (oldkey_trtc != null && ObjectHelper.getObjectToInt(user.get("plat")) == 0 && oldkey_trtc.contains(hash_id)) {
                        ToastUtil.showToastRunOnUiThread(this, "讲师操作" + nickname + "下台");
                        setSpeakStatus(hash_id, user);
                        trtcAdapter.delStringTrtcList(hash_id);
                    }
                    break;
            }
        }
    }

    /**
     * 课堂操作对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnoffRoomEventBus(OnoffRoomEvent okEvent) {
        Map<String, Object> onoff = okEvent.onoff;
        //key
        String key = ObjectHelper.getObjectToString(onoff.get("type"));
        //状态
        int status = ObjectHelper.getObjectToInt(onoff.get("status"));
        //room
        Map map = ObjectHelper.getObjectToMap(onoff.get("onoff"));

        // Stores the new value, read from the nested onoff map under the same type key, before the
        // switch reacts to it.
        onoffRoom.put(key, map.get(key));
        switch (key) {
            case "ishand":
                ToastUtil.showCenterShortToast(status == 1 ? "讲师允许学员举手" : "讲师禁止学员举手");
                break;
            case "ischat":
                imPopupUtil.showImRecyclerView();
                imPopupUtil.setImText("系统消息", status == 1 ? "允许全员发送讨论消息" : "禁止全员发送讨论消息");
                break;
            case "roomtype":
                ToastUtil.showCenterShortToast(status == 1 ? "讲师切换为屏幕分享模式,请稍后!" : "讲师切换为白板模式,请稍后!");
                onoffRoom.put("max", ObjectHelper.getObjectToString(map.get("max")));

                // Status 1 makes the max user's stream the main view and shows the big layout.
                // Status 2 returns to board mode with the teacher as main view. In both cases that
                // id leaves the pending-video set. Other statuses only show the toast.
                if (status == 1) {
                    //进入分享屏幕模式
                    trtcAdapter.roomtype(ObjectHelper.getObjectToString(map.get("max")));
                    findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
                    userVideoHashid.remove(ObjectHelper.getObjectToString(map.get("max")));
                } else if (status == 2) {
                    //进入普通模式
                    trtcAdapter.roomtype(teacherHashId);
                    findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                    userVideoHashid.remove(teacherHashId);
                }
                break;
            case "boardscale":
                // Reads the value just stored above.
                mBoardCallback.setBoardScale(ObjectHelper.getObjectToInt(onoffRoom.get("boardscale")));
                break;
        }
    }

    /**
     * 批量操作用户授权对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlatbatchPeopleEventBus(PlatbatchPeopleEvent okEvent) {
        Map<String, Object> platbatchMap = okEvent.platbatchMap;
        //key
        String key = ObjectHelper.getObjectToString(platbatchMap.get("type"));
        //状态
        int status = ObjectHelper.getObjectToInt(platbatchMap.get("status"));
        Map<String, Object> values = ObjectHelper.getObjectToMap(platbatchMap.get("users"));
        // Only students on stage (isteacher 0, plat 1) are updated. The empty nickname suppresses
        // the per-user toasts, so one summary toast appears per batch. Other types are ignored.
        switch (key) {
            case "board":
                for (Object hash_id : values.keySet()) {
                    int isteacher = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(values.get(hash_id)).get("isteacher"));
                    int plat = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(values.get(hash_id)).get("plat"));
                    if (isteacher == 0 && plat == 1) {
                        enableBoard((String) hash_id, ObjectHelper.getObjectToMap(values.get(hash_id)), "");
                    }
                }
                ToastUtil.showToastRunOnUiThread(this, status == 0 ? "所有上台学员已取消授权" : "所有上台学员已授权");
                break;
            case "voice":
                for (Object hash_id : values.keySet()) {
                    int isteacher = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(values.get(hash_id)).get("isteacher"));
                    int plat = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(values.get(hash_id)).get("plat"));
                    if (isteacher == 0 && plat == 1) {
                        enableAudioCapture((String) hash_id, ObjectHelper.getObjectToMap(values.get(hash_id)), "");
                    }
                }
                ToastUtil.showToastRunOnUiThread(this, status == 0 ? "所有上台学员已静音" : "所有上台学员已连麦");
                break;
        }

    }

    /**
     * 操作权限
     */
    private void setSpeakStatus(String hash_id, Map<String, Object> user) {
        // For this user, going on stage starts TRTC only if the class is entered. Leaving the
        // stage stops local video and re-applies the voice and board flags from the same map. For
        // every user, the plat flag is refreshed in both adapters.
        int plat = ObjectHelper.getObjectToInt(user.get("plat"));
        if (hash_id.equals(userHashId)) {
            if (plat == 1) {
                if (isenter) {
                    trtcAdapter.initTrtc();
                }
            } else {
                trtcAdapter.startLocalVideo(false);
                enableAudioCapture(hash_id, user, "");
                enableBoard(hash_id, user, "");
            }
        }

        trtcAdapter.resetTrtcPermission(user, hash_id, "plat");
        peoplePopupUtil.getPeopleAdapter().resetPeoplePermission(user, hash_id, "plat");


    }

    /**
     * 麦克风连麦权限
     */
    private void enableAudioCapture(String hash_id, Map<String, Object> user, String nickname) {
        // The local microphone changes only for this user and only once mTrtcCloud exists. The
        // adapters are updated for everyone.
        int voice = ObjectHelper.getObjectToInt(user.get("voice"));
        if (hash_id.equals(userHashId) && mTrtcCloud != null) {
            if (voice == 1) {
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
        trtcAdapter.resetTrtcPermission(user, hash_id, "voice");
        peoplePopupUtil.getPeopleAdapter().resetPeoplePermission(user, hash_id, "voice");
        // The toast needs a nickname, so batch calls with an empty nickname stay silent. It also
        // shows only while the course is live.
        if (nickname.length() > 0 && islive == 1) {
            ToastUtil.showToastRunOnUiThread(LivePlayActivity.this, voice == 1 ? "讲师打开了 " + nickname + " 的麦克风" : "讲师禁止了 " + nickname + " 的麦克风");
        }
    }

    /**
     * 白板权限
     */
    private void enableBoard(String hash_id, Map<String, Object> user, String nickname) {
        // This user's own board access is toggled only once mBoard exists. Revoking it disables
        // drawing, hides the board tools and closes any open board popup.
        int board = ObjectHelper.getObjectToInt(user.get("board"));
        if (hash_id.equals(userHashId)) {
            if (mBoard != null) {
                if (board == 1) {
                    enableBoardTrue();
                } else {
                    mBoard.setDrawEnable(false);
                    findViewById(R.id.play_board).setVisibility(View.GONE);
                    findViewById(R.id.board_pages_layout).setVisibility(View.GONE);
                    if (mBoardMainPopUp.isShowing()) {
                        mBoardMainPopUp.dismiss();
                    }
                    if (mBoardBrushPopUp.isShowing()) {
                        mBoardBrushPopUp.dismiss();
                    }
                    if (mBoardTextPopUp.isShowing()) {
                        mBoardTextPopUp.dismiss();
                    }
                }
            }

        }
        if (nickname.length() > 0 && islive == 1) {
            ToastUtil.showToastRunOnUiThread(LivePlayActivity.this, board == 1 ? "讲师授权白板给 " + nickname : "讲师取消授权白板给 " + nickname);
        }
        trtcAdapter.resetTrtcPermission(user, hash_id, "board");

        peoplePopupUtil.getPeopleAdapter().resetPeoplePermission(user, hash_id, "board");
        // After access is granted to this user, the current board file is passed to proBoardData
        // once the adapters have been updated.
        if (hash_id.equals(userHashId)) {
            if (mBoard != null && board == 1) {
                String currentFile = mBoard.getCurrentFile();
                mBoardCallback.proBoardData(currentFile);
            }
        }

    }

    //白板历史数据同步完成
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
        // Drawing is enabled here only if this user has a stage tile whose board flag is 1. The
        // position lookup in stringTrtcList is confirmed by the row's hash_id.
        if (oldkey_trtc != null && oldkey_trtc.contains(userHashId) && ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(stringTrtcList.get(oldkey_trtc.indexOf(userHashId))).get("hash_id")).equals(userHashId) && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(stringTrtcList.get(oldkey_trtc.indexOf(userHashId))).get("board")) == 1) {
            enableBoardTrue();
        }
    }

    /**
     * Requires a non-null mBoard. Callers check it, or run only after board sync. It also hides
     * the chat message list.
     */
    private void enableBoardTrue() {
        mBoard.setDrawEnable(true);
        findViewById(R.id.play_board).setVisibility(View.VISIBLE);
        findViewById(R.id.board_pages_layout).setVisibility(View.VISIBLE);
        imPopupUtil.hideImRecyclerView();
        findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        boardMainPopupUtil.setBoardType();
    }

    /**
     * 所有IM消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlatbatchPeopleEventBus(SetImRecvGroupCustomTextEvent okEvent) {
        Map msg = okEvent.msg;
        // All IM messages are ignored until IM login has succeeded.
        if (islogin) {
            String type = ObjectHelper.getObjectToString(msg.get("type"));
            switch (type) {
                case "TEXT":
                    //消息
                    String nickname = ObjectHelper.getObjectToString(msg.get("hash_id")).equals(userHashId) ? "我" : ObjectHelper.getObjectToString(msg.get("nickname"));
                    imPopupUtil.setImText(nickname, ObjectHelper.getObjectToString(msg.get("text")));
                    imPopupUtil.showImRecyclerView();
                    break;
                case "ZAN":
                    //点赞
                    trtcAdapter.resetZan(ObjectHelper.getObjectToString(msg.get("hash_id")), ObjectHelper.getObjectToInt(msg.get("text")), "zan");
                    zanAnimationUtil.showZan(ObjectHelper.getObjectToString(msg.get("hash_id")));
                    break;
                case "PLATZAN":
                    //上台加赞
                    trtcAdapter.resetZan("", 0, "platzan");
                    zanAnimationUtil.showPlatZan();
                    break;
                case "KICK":
                    //踢人
                    if (ObjectHelper.getObjectToString(msg.get("hash_id")).equals(userHashId)) {
                        ToastUtil.showCenterShortToast("您已被踢出了课堂");
                        playUtil.kickRoom();
                    } else {
                        ToastUtil.showCenterShortToast("讲师将 " + ObjectHelper.getObjectToString(msg.get("nickname")) + " 踢出了课堂");
                    }
                    break;
                case "MAX":
                    // Text 1 enlarges the sender's view and records it as max. Text 0 clears max,
                    // hides the big layout and restores the view. An empty nickname skips the
                    // toast.
                    int status = ObjectHelper.getObjectToInt(msg.get("text"));
                    if (status == 1) {
                        onoffRoom.put("max", ObjectHelper.getObjectToString(msg.get("hash_id")));
                        if (ObjectHelper.getObjectToString(msg.get("nickname")).length() > 0) {
                            ToastUtil.showCenterShortToast("讲师放大了 " + ObjectHelper.getObjectToString(msg.get("nickname")) + " 的画面");
                        }
                        trtcAdapter.maxView(ObjectHelper.getObjectToString(msg.get("hash_id")));
                    } else if (status == 0) {
                        onoffRoom.put("max", "");
                        if (ObjectHelper.getObjectToString(msg.get("nickname")).length() > 0) {
                            ToastUtil.showCenterShortToast("讲师缩小了 " + ObjectHelper.getObjectToString(msg.get("nickname")) + " 的画面");
                        }
                        findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                        trtcAdapter.mixView(ObjectHelper.getObjectToString(msg.get("hash_id")));
                    }
                    break;
            }

        }

    }

    /**
     * 腾讯login 成功回调
     */
    @Override
    public void loginTic(boolean isLogin) {
        // The socket is opened whatever the login result. Its init payload comes from the
        // room-detail JSON, including the user's like count and image from users.detail.
        islogin = isLogin;
        socket = new SocketUtil(this, new JsonDataUtil().getInitSockeJsonObject(infoJsonObject.get("hash_id").getAsString(), roomJsonObject.get("id").getAsInt(), usersJsonObject.get("isteacher").getAsInt(), platform, courseJsonObject.get("up_top").getAsInt(), infoJsonObject.get("nickname").getAsString(), usersJsonObject.getAsJsonObject("detail").get("zan").getAsInt(), usersJsonObject.getAsJsonObject("detail").get("imgurl").getAsString())).initSocket();
    }

    /**
     * 登录加入课堂
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginJoinClassFromSocketEventBus(LoginJoinClassFromSocketEvent okEvent) {
        // The teacher id sent by the socket replaces the one taken from room details.
        teacherHashId = ObjectHelper.getObjectToString(okEvent.objectMap.get("teacher_hash_id"));
        islive = 1;
        trtcAdapter.notifyDataSetChanged();

        playUtil.joinClass(trtcUitl);
    }

    /**
     * 加入课堂回调
     */
    @Override
    public void loginJoinClass(boolean isEnter) {
        // A class joined again (another "create", or addusers while joining) is entered only once.
        if (isenter) {
            return;
        }
        // Set before any other step, so a callback arriving during this method is ignored.
        isenter = true;
        findViewById(R.id.layout_yugao).setVisibility(View.GONE);
        trtcUitl.addEventListener();
        if (socket != null) {
            socket.emit("enter");
        }
        // A user already on stage when entering starts TRTC. The microphone opens only when that
        // tile's voice flag is 1 and the row's hash_id matches.
        if (oldkey_trtc != null && oldkey_trtc.contains(userHashId)) {
            trtcAdapter.initTrtc();
            if (ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(stringTrtcList.get(oldkey_trtc.indexOf(userHashId))).get("hash_id")).equals(userHashId) && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(stringTrtcList.get(oldkey_trtc.indexOf(userHashId))).get("voice")) == 1 && mTrtcCloud != null) {
                mTrtcCloud.startLocalAudio();
            }
        }

        // Sends a report with code 3 at entry. onDestroy sends the same report with 4.
        Map<String, Object> ddMessMap = new GetMapDataUtil().getDDMessMap(this, 3, courseHashId, roomJsonObject.get("id").getAsInt(), usersJsonObject.get("id").getAsInt(), usersJsonObject.get("isteacher").getAsInt(), 1);
        new GetLiveData().sendLiveDDMess(ddMessMap);
    }

    /**
     * 房间信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(RoomDetailEvent okEvent) {
        JsonObject object = okEvent.jsonObject;
        int code = object.getAsJsonObject("meta").get("code").getAsInt();
        // Code 200 loads the room normally. Code 202 loads it too but then shows the preview
        // panel. Any other code shows the server's meta msg on the error layout.
        if (code == 200 || code == 202) {
            courseJsonObject = object.getAsJsonObject("data").getAsJsonObject("course");
            islive = courseJsonObject.get("islive").getAsInt();
            teacherfromJsonObject = courseJsonObject.getAsJsonObject("teacherfrom");
            roomJsonObject = object.getAsJsonObject("data").getAsJsonObject("room");
            infoJsonObject = object.getAsJsonObject("data").getAsJsonObject("info");
            usersJsonObject = object.getAsJsonObject("data").getAsJsonObject("users");
            userHashId = infoJsonObject.get("hash_id").getAsString();
            teacherHashObject = courseJsonObject.getAsJsonObject("teacherhash");
            // May be replaced later by the teacher id from the socket join event.
            teacherHashId = teacherHashObject.get("hash_id").getAsString();
            imPopupUtil.setNickname(infoJsonObject.get("nickname").getAsString());
            if (GsonHelper.getObjectToString(courseJsonObject.get("logo_url")).length() > 0 && !CommonHelper.isAcitivityDestroy(this)) {
                Glide.with(this)
                        .load(courseJsonObject.get("logo_url").getAsString())
                        .into((ImageView) findViewById(R.id.logo_image));
            }
            // Runs for both 200 and 202, so IM login and the socket start even during the preview.
            initTXUtil();
            //预告
            if (code == 202) {
                findViewById(R.id.layout_yugao).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.course_name)).setText(courseJsonObject.get("title").getAsString());
                playUtil.showLoaing(false);
                // JsonElement.toString gives JSON text, so a string value keeps its quotes.
                playUtil.setYugaoTime(courseJsonObject.get("expectstart").toString());
                return;
            }
        } else {
            playUtil.showLoaing(false);
            show_log_layout.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.log_text)).setText(object.getAsJsonObject("meta").get("msg").getAsString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 120:
                // If every permission was granted, the flow continues. Otherwise the settings
                // prompt names the refused permissions, or uses a general message when none can be
                // named.
                boolean isallow = PermissionHelper.hasAllPermissionsGranted(grantResults);
                if (isallow) {
                    showPerssionDailog();
                } else {
                    String noPermission = PermissionHelper.getNoGrantedPermission(this, PERMISSIONS);
                    PermissionHelper.openSettingActivity(this, (noPermission == null || TextUtils.isEmpty(noPermission)) ? "系统检测到当前应用缺少必要权限" : noPermission, true, false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 triggers a fresh permission check.
        if (requestCode == 999) {
            checkPermission();
        }
    }

    private void showPerssionDailog() {
        playUtil.showLoaing(true);
        if (isFirstLoginRoom) {
            Dialog mDialog = AlertDialogUtil.getTipsDialog(this, "", "为满足精品小班课互动，\n教师需要获取您的视频画面与麦克风授权", "确定", "", new AlertDialogUtil.OnClickButtonListener() {
                @Override
                public void ok(Bundle args) {
                    // An empty course hash skips the request and shows "参数错误" on the error layout.
                    if (courseHashId.length() > 0) {
                        new GetLiveData().getRoomDetail(new GetMapDataUtil().getRoomDetail(courseHashId, platform));
                    } else {
                        playUtil.showLoaing(false);
                        show_log_layout.setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.log_text)).setText("参数错误");
                    }
                }

                @Override
                public void cancel() {

                }
            });
            mDialog.show();
            //屏蔽掉物理按钮
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Saved as soon as the notice is shown, not when it is confirmed.
            SPHelper.saveBoolean(getApplicationContext(), "isFirstLoginRoom", false);
        } else {
            // Later launches request room details directly, without the empty-hash check.
            new GetLiveData().getRoomDetail(new GetMapDataUtil().getRoomDetail(courseHashId, platform));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (stringPeopleList != null && stringPeopleList.size() > 0) {
            peoplePopupUtil.getPeopleAdapter().notifyDataSetChanged();
        }
        if (trtcAdapter != null) {
            trtcAdapter.activityOnRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (trtcAdapter != null) {
            trtcAdapter.notifyDataSetChanged();
        }
        if (peoplePopupUtil.getPeopleAdapter() != null) {
            peoplePopupUtil.getPeopleAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first so no socket event reaches the handlers during teardown.
        super.onDestroy();
        //解除eventBus
        EventBus.getDefault().unregister(this);
        islogin = false;

        if (socket != null) {
            socket.close();
        }
        // The class is quit if it was entered or the board had synced. The board view is removed
        // only when a board exists.
        if (isenter || mHistroyDataSyncCompleted) {
            //退出课堂
            trtcUitl.quitClass();
            //移除事件监听
            trtcUitl.removeEventListener();
            isenter = false;
            if (mBoard != null) {
                mBoardCallback.removeBoardView();
            }

        }
        if (trtcAdapter != null) {
            trtcAdapter.unInitTrtc();
        }
        // The exit report is sent only if room details were loaded, since it needs the room and
        // user ids.
        if (roomJsonObject != null) {
            Map<String, Object> ddMessMap = new GetMapDataUtil().getDDMessMap(this, 4, courseHashId, roomJsonObject.get("id").getAsInt(), usersJsonObject.get("id").getAsInt(), usersJsonObject.get("isteacher").getAsInt(), 1);
            new GetLiveData().sendLiveDDMess(ddMessMap);
        }
        captureView.tearDownMediaProjection();
        zanAnimationUtil.releaseMediaPlayer();
        // Runs last, so the static lists and socket reference are cleared only after everything
        // above has used them.
        initData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog. super is not called, so Activity's default key handling does
        // not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playUtil.showExitDialog();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When PlayUtil returns false, the touch is consumed and never reaches the views.
        if (!playUtil.dispatchTouchEvent(ev, imPopupUtil)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These fields are public static so other classes can reach them. initData resets each of
     * them.
     */
    public static TRTCCloud mTrtcCloud;
    //TRTC视频列表
    private RecyclerView trtc_recyclerview;
    public TrtcAdapter trtcAdapter;
    /**
     * oldkey_people is expected to list ids in the same order as stringPeopleList, and oldkey_trtc
     * in the same order as stringTrtcList. Lookups here take an id's position in the key list and
     * verify the row's hash_id.
     */
    public static ArrayList<Map<String, Object>> stringPeopleList;
    public static ArrayList<Map<String, Object>> stringTrtcList;
    public static ArrayList<String> oldkey_trtc;
    public static ArrayList<String> oldkey_people;
    /**
     * Holds the last IM login result. It gates chat and incoming IM messages and is cleared in
     * onDestroy.
     */
    public static boolean islogin = false;

    public static Socket socket;
}
