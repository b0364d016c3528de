/*
 * Drives a classroom session in a fixed order. init opens TRTC and the board, and login stores the
 * user. joinClassroom records the class and queues its callback until TRTC's onEnterRoom answers.
 * quitClassroom closes the board, fails any joins still waiting, and queues its callback until
 * onExitRoom. Each step checks that the earlier ones happened and otherwise fails with one of the
 * negative codes below. Sending a message posts it to the main thread and hands it directly to
 * this manager's own message listeners. unInit clears every field, queue and listener, so the next
 * init starts from nothing.
 */
package com.brasaro.zmlive.tencent.tencent.tic.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brasaro.zmlive.tencent.tencent.tic.core.impl.utils.CallbackUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interactive classroom: login, joining and leaving a class, with its TRTC room and whiteboard, and
 * the class's messages. One instance; results and events come on the main thread. A class is a TRTC room
 * and a board with the class id; the class's message group is the class itself, and a message sent to it
 * reaches this manager's message listeners as a message received from the logged-in user.
 */
public class TICManager {

    /**
     * This manager's own checks post results to the main thread through CallbackUtil; queued join
     * and quit callbacks are answered inside the TRTC listener.
     */
    public interface TICCallback {
        void onSuccess(Object data);

        void onError(String module, int errCode, String errMsg);
    }

    /**
     * Receives the room, member, media and quality events that trtcListener passes on from TRTC,
     * with TRTC's user ids.
     */
    public interface TICEventListener {
        void onTICUserVideoAvailable(String userId, boolean available);

        void onTICUserSubStreamAvailable(String userId, boolean available);

        void onTICUserAudioAvailable(String userId, boolean available);

        void onTICVideoDisconnect(int errCode, String errMsg);

        void onTICMemberJoin(List<String> userList);

        void onTICMemberQuit(List<String> userList);

        void onTICClassroomDestroy();

        void onTICSendOfflineRecordInfo(int errCode, String errMsg);

        void onError(int errCode, String errMsg, Bundle extraInfo);

        void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);

        void onFirstVideoFrame(String userId, int streamType, int width, int height);

        void onEnterRoom(long elapsed);

        void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

        void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

        void onStatistics(TRTCStatistics statistics);
    }

    /**
     * For each delivered message, a listener first hears the typed callback and then
     * onTICRecvMessage, with a TIMMessage whose single element has the matching type.
     */
    public interface TICMessageListener {
        void onTICRecvTextMessage(String fromUserId, String text);

        void onTICRecvCustomMessage(String fromUserId, byte[] data);

        void onTICRecvGroupTextMessage(String fromUserId, String text);

        void onTICRecvGroupCustomMessage(String fromUserId, byte[] data);

        void onTICRecvMessage(TIMMessage message);
    }

    /**
     * Module names attached to errors: TIC for this manager's checks and TRTC for a failed room
     * entry.
     */
    private static final String MODULE = "TIC";
    private static final String MODULE_TRTC = "TRTC";
    /**
     * Each code names one unmet condition: not initialised, a bad argument, not logged in, busy
     * with another class, or not in a class.
     */
    private static final int ERR_NOT_INIT = -1;
    private static final int ERR_INVALID_PARAMS = -2;
    private static final int ERR_NOT_LOGIN = -3;
    private static final int ERR_IN_OTHER_CLASS = -4;
    private static final int ERR_NOT_IN_CLASS = -5;

    private static TICManager instance;

    /**
     * Listeners are notified in the order they were registered, and each listener object is held
     * only once.
     */
    private final List<TICEventListener> eventListeners = new ArrayList<>();
    private final List<TICMessageListener> messageListeners = new ArrayList<>();
    /**
     * Becomes the TRTC sdkAppId on every room entry.
     */
    private int appId;
    /**
     * Checked first by login, logout, join, quit and every send.
     */
    private boolean inited;
    /**
     * Non-null means logged in; it is both the TRTC user id and the sender of every message.
     */
    private String userId;
    /**
     * Kept only to hand to TRTC on entry; login does not check it.
     */
    private String userSig;
    private TRTCCloud trtcCloud;
    private TEduBoardController board;
    /** The class joined or being joined, 0 when none. */
    private int classId;
    /** In the class's TRTC room. */
    private boolean entered;
    /**
     * Callbacks of joins waiting for onEnterRoom; repeats of a join already in progress wait here
     * too, and one result answers them all.
     */
    private final List<TICCallback> joinCallbacks = new ArrayList<>();
    /**
     * Callbacks of quits waiting for onExitRoom; the next exit answers all of them.
     */
    private final List<TICCallback> quitCallbacks = new ArrayList<>();

    /**
     * Synchronized so that first calls racing from several threads share one instance.
     */
    public static synchronized TICManager getInstance() {
        if (instance == null) {
            instance = new TICManager();
        }
        return instance;
    }

    /**
     * Keeps the app id and opens TRTC and the board. Initialising again (a new application) starts over.
     */
    public void init(Context context, int appId) {
        // A repeat init first runs unInit, which drops the listeners and leaves any waiting
        // callbacks unanswered.
        if (inited) {
            unInit();
        }
        this.appId = appId;
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(trtcListener);
        board = new TEduBoardController(context);
        inited = true;
    }

    public void unInit() {
        if (!inited) {
            return;
        }
        // The board is released and TRTC's shared instance destroyed before the fields go back to
        // their never-initialised values.
        board.uninit();
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
        board = null;
        inited = false;
        userId = null;
        userSig = null;
        classId = 0;
        entered = false;
        joinCallbacks.clear();
        quitCallbacks.clear();
        eventListeners.clear();
        messageListeners.clear();
    }

    public void login(String userId, String userSig, TICCallback callback) {
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return;
        }
        // Any non-empty user id succeeds; a second login replaces the first user and does not
        // leave a joined class.
        if (userId == null || userId.isEmpty()) {
            fail(callback, MODULE, ERR_INVALID_PARAMS, "empty user id");
            return;
        }
        this.userId = userId;
        this.userSig = userSig;
        succeed(callback);
    }

    public void logout(TICCallback callback) {
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return;
        }
        if (userId == null) {
            fail(callback, MODULE, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        // Only the credentials are cleared; a joined class stays, but sends and new joins fail
        // until the next login.
        userId = null;
        userSig = null;
        succeed(callback);
    }

    /**
     * Enters the class's TRTC room and opens its board with the option's callback and settings. Succeeds
     * once the room is entered; joining the class already joined succeeds again.
     */
    public void joinClassroom(TICClassroomOption option, TICCallback callback) {
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return;
        }
        if (userId == null) {
            fail(callback, MODULE, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        // Ids must be positive because a classId of 0 means no class.
        if (option == null || option.classId <= 0) {
            fail(callback, MODULE, ERR_INVALID_PARAMS, "invalid class id");
            return;
        }
        // Example: joining class 7 twice before TRTC answers queues both callbacks for the same
        // onEnterRoom, and once the room is entered a repeat succeeds at once; a repeat's board
        // callback and settings are not used.
        if (classId == option.classId) {
            if (entered) {
                succeed(callback);
            } else {
                joinCallbacks.add(callback);
            }
            return;
        }
        // Example: while in class 7, joining class 8 fails with -4 until class 7 is quit.
        if (classId != 0) {
            fail(callback, MODULE, ERR_IN_OTHER_CLASS, "already in class " + classId);
            return;
        }
        // Set before TRTC answers, so quit and later joins already see this class.
        classId = option.classId;
        joinCallbacks.add(callback);
        board.addCallback(option.boardCallback);
        // The board and the room both take the class id, so they always refer to the same class.
        board.init(option.classId, option.boardInitPara);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = appId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = option.classId;
        // Entry is asynchronous; the queued callback is answered in trtcListener's onEnterRoom.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * Leaves the class's room and closes its board, first wiping it when clearBoard.
     */
    public void quitClassroom(boolean clearBoard, TICCallback callback) {
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return;
        }
        if (classId == 0) {
            fail(callback, MODULE, ERR_NOT_IN_CLASS, "not in a class");
            return;
        }
        // Wiping happens before uninit, while the board is still open.
        if (clearBoard) {
            board.reset();
        }
        board.uninit();
        // Joins still waiting are failed now, so onEnterRoom will not answer any of them later.
        for (TICCallback joining : drain(joinCallbacks)) {
            fail(joining, MODULE, ERR_NOT_IN_CLASS, "class quit while joining");
        }
        classId = 0;
        entered = false;
        // Answered only when TRTC reports the exit; a second quit before then fails, because
        // classId is already 0.
        quitCallbacks.add(callback);
        trtcCloud.exitRoom();
    }

    /**
     * Both getters return null before init and after unInit.
     */
    public TRTCCloud getTRTCClound() {
        return trtcCloud;
    }

    public TEduBoardController getBoardController() {
        return board;
    }

    public void addEventListener(TICEventListener listener) {
        // Null and repeated listeners are ignored, so a single remove call always takes a listener
        // out.
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListener(TICEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addIMMessageListener(TICMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeIMMessageListener(TICMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void sendGroupTextMessage(final String text, TICCallback callback) {
        // Group sends need the room to be entered; a class that is still being joined is not
        // enough.
        if (!canSendToClass(callback)) {
            return;
        }
        // The sender is read now, so a logout before the posted delivery runs does not change it.
        final String from = userId;
        final TIMMessage message = message(TIMElemType.Text);
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                // Every listener, the sender's own included, hears the text before the callback
                // reports success.
                for (TICMessageListener listener : new ArrayList<>(messageListeners)) {
                    listener.onTICRecvGroupTextMessage(from, text);
                    listener.onTICRecvMessage(message);
                }
            }
        });
    }

    public void sendGroupCustomMessage(final byte[] data, TICCallback callback) {
        if (!canSendToClass(callback)) {
            return;
        }
        final String from = userId;
        final TIMMessage message = message(TIMElemType.Custom);
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                for (TICMessageListener listener : new ArrayList<>(messageListeners)) {
                    // Every listener gets the same byte array, so changes one listener makes are
                    // seen by the listeners after it.
                    listener.onTICRecvGroupCustomMessage(from, data);
                    listener.onTICRecvMessage(message);
                }
            }
        });
    }

    /**
     * Sends to one user. Only the logged-in user is reachable in this process, so a message to someone else
     * is sent but heard by nobody here.
     */
    public void sendCustomMessage(final String toUserId, final byte[] data, TICCallback callback) {
        // Unlike group sends, this needs no class; only init and login are checked.
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return;
        }
        if (userId == null) {
            fail(callback, MODULE, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        if (toUserId == null || toUserId.isEmpty()) {
            fail(callback, MODULE, ERR_INVALID_PARAMS, "empty user id");
            return;
        }
        final String from = userId;
        final TIMMessage message = message(TIMElemType.Custom);
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                // Example: when logged in as "a", a send to "a" reaches the listeners, while a
                // send to "b" reaches no listener but still reports success.
                if (!toUserId.equals(from)) {
                    return;
                }
                for (TICMessageListener listener : new ArrayList<>(messageListeners)) {
                    listener.onTICRecvCustomMessage(from, data);
                    listener.onTICRecvMessage(message);
                }
            }
        });
    }

    /**
     * Checks init, login and room entry in that order and posts the code of the first failure; the
     * caller sees false before the callback runs.
     */
    private boolean canSendToClass(TICCallback callback) {
        if (!inited) {
            fail(callback, MODULE, ERR_NOT_INIT, "TIC is not initialised");
            return false;
        }
        if (userId == null) {
            fail(callback, MODULE, ERR_NOT_LOGIN, "not logged in");
            return false;
        }
        if (!entered) {
            fail(callback, MODULE, ERR_NOT_IN_CLASS, "not in a class");
            return false;
        }
        return true;
    }

    /**
     * The element carries only its type; the text or bytes reach listeners through the typed
     * callbacks instead.
     */
    private static TIMMessage message(TIMElemType type) {
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMElem(type));
        return message;
    }

    /** The listeners hear the message, then the sender learns it was sent. */
    private void deliver(final TICCallback callback, final Runnable receive) {
        post(new Runnable() {
            @Override
            public void run() {
                receive.run();
                CallbackUtil.notifySuccess(callback, null);
            }
        });
    }

    private void succeed(final TICCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                CallbackUtil.notifySuccess(callback, null);
            }
        });
    }

    private void fail(final TICCallback callback, final String module, final int errCode, final String errMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                CallbackUtil.notifyError(callback, module, errCode, errMsg);
            }
        });
    }

    /** Results come on the main thread, after the call has returned. */
    private static void post(Runnable runnable) {
        // Every post goes to the one main looper, so results arrive in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Copies the list and then clears it, so a callback that starts a new join or quit adds to the
     * emptied list rather than the one being walked.
     */
    private static List<TICCallback> drain(List<TICCallback> callbacks) {
        List<TICCallback> list = new ArrayList<>(callbacks);
        callbacks.clear();
        return list;
    }

    /**
     * Returns a copy, so a listener may add or remove listeners while it is being notified.
     */
    private List<TICEventListener> listeners() {
        return new ArrayList<>(eventListeners);
    }

    /**
     * TRTC's events, handed on to the event listeners. The join result is given inside onEnterRoom, so a
     * listener added on success hears the room's users, which TRTC reports after entering.
     */
    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            for (TICEventListener listener : listeners()) {
                listener.onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onEnterRoom(long result) {
            // Listeners hear about the entry before any join callback is answered.
            for (TICEventListener listener : listeners()) {
                listener.onEnterRoom(result);
            }
            // TRTC reports a positive elapsed time on success and a negative error code on
            // failure; zero counts as success here.
            if (result >= 0) {
                // Stays false when the class was quit during entry and not joined again, because
                // quit had already set classId to 0.
                entered = classId != 0;
                for (TICCallback callback : drain(joinCallbacks)) {
                    CallbackUtil.notifySuccess(callback, null);
                }
            } else {
                // A failed entry closes the board only if a join still holds it, then clears
                // classId so that the same or another class can be joined again; the negative
                // result is passed on as the error code.
                if (classId != 0) {
                    board.uninit();
                }
                classId = 0;
                for (TICCallback callback : drain(joinCallbacks)) {
                    CallbackUtil.notifyError(callback, MODULE_TRTC, (int) result, "enter room failed");
                }
            }
        }

        @Override
        public void onExitRoom(int reason) {
            // Answers every quit that has waited since the last exit; the exit reason is not
            // passed on.
            for (TICCallback callback : drain(quitCallbacks)) {
                CallbackUtil.notifySuccess(callback, null);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            for (TICEventListener listener : listeners()) {
                // Each arrival is passed on as a list holding one user, since TRTC reports users
                // one at a time.
                listener.onTICMemberJoin(Collections.singletonList(userId));
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            for (TICEventListener listener : listeners()) {
                listener.onTICMemberQuit(Collections.singletonList(userId));
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (TICEventListener listener : listeners()) {
                listener.onTICUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (TICEventListener listener : listeners()) {
                listener.onTICUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            for (TICEventListener listener : listeners()) {
                listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            for (TICEventListener listener : listeners()) {
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            for (TICEventListener listener : listeners()) {
                listener.onNetworkQuality(localQuality, remoteQuality);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            for (TICEventListener listener : listeners()) {
                listener.onStatistics(statistics);
            }
        }
    };
}
