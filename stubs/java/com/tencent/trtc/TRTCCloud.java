// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloud (cloud audio/video rooms with camera, microphone
// and native code, not available here). The rooms live in this process: clouds that enter the same room
// id see each other's users, camera (local preview) and microphone (local audio), and every event is
// delivered to the listener on the main thread. There is no camera image: a shown stream is a
// TextureView in the user's TXCloudVideoView, and a snapshot is that view drawn into a bitmap.
// A second user (a teacher in tests) is a sub cloud: sharedInstance(ctx).createSubCloud(), enterRoom
// with its userId and the room id, then startLocalPreview/startLocalAudio to publish.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.ViewGroup;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static final int ERR_ROOM_ID_INVALID = -3318;
    private static final int ERR_USER_ID_INVALID = -3319;
    private static final int MIRROR_AUTO = 0;
    private static final int MIRROR_ENABLE = 1;
    /** Network quality and statistics are reported every 2 s while in a room. */
    private static final int STATISTICS_INTERVAL = 2000;
    /** Quality "excellent": the in-process link loses nothing. */
    private static final int QUALITY_EXCELLENT = 1;

    private static TRTCCloud sharedInstance;
    /** The rooms of this process: room id to the clouds in it. */
    private static final Map<Integer, List<TRTCCloud>> rooms = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    /** Set while in a room. */
    private TRTCCloudDef.TRTCParams params;
    private int scene;
    private boolean localAudio;
    /** Set while the local preview (camera) is on. */
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private int localFillMode;
    private int localMirror;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCNetworkQosParam qosParam;
    private int volumeInterval;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private long lastCpuTime;
    private long lastWallTime;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    /** Leaves the room the shared cloud is in and drops it. */
    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.leave();
            sharedInstance.listener = null;
            sharedInstance = null;
        }
    }

    /** Another cloud of this process, for a second user. */
    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Only roomId and userId are checked; the public SDK also authenticates the sdkAppId and
     * userSig with its servers, which never happens here.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams param, int appScene) {
        leave();
        final long start = SystemClock.elapsedRealtime();
        if (param.roomId <= 0 || param.userId == null || param.userId.isEmpty()) {
            final int code = param.roomId <= 0 ? ERR_ROOM_ID_INVALID : ERR_USER_ID_INVALID;
            final String msg = param.roomId <= 0 ? "invalid room id" : "invalid user id";
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(code, msg, null);
                        listener.onEnterRoom(code);
                    }
                }
            });
            return;
        }
        params = param;
        // Stored but changes nothing here, while the public SDK tunes the call for the chosen
        // scene.
        scene = appScene;
        final List<TRTCCloud> others;
        synchronized (rooms) {
            List<TRTCCloud> room = rooms.get(param.roomId);
            if (room == null) {
                room = new ArrayList<>();
                rooms.put(param.roomId, room);
            }
            others = new ArrayList<>(room);
            room.add(this);
        }
        for (TRTCCloud other : others) {
            other.announce(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
                }
                // Who is already in the room is learnt after entering.
                for (TRTCCloud other : others) {
                    if (other.params != null && params != null && other.params.roomId == params.roomId) {
                        announce(other);
                    }
                }
            }
        });
        // Every 2 s only appCpu is computed, as this process's CPU time over wall time: 300 ms of
        // CPU in 2000 ms gives 15, a share of one core; the public SDK also fills in network and
        // stream figures.
        lastCpuTime = Process.getElapsedCpuTime();
        lastWallTime = SystemClock.elapsedRealtime();
        handler.postDelayed(statisticsTask, STATISTICS_INTERVAL);
        startVolumeTask();
    }

    public void exitRoom() {
        leave();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void setLocalViewMirror(int mirrorType) {
        localMirror = mirrorType;
        if (localView != null && localView.getHWVideoView() != null) {
            localView.getHWVideoView().setScaleX(isMirrored() ? -1 : 1);
        }
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // Only stored; nothing is encoded or sent here, unlike the public SDK, which applies the
        // parameters to its encoder.
        encParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        // Only stored; with an in-process link there is no bandwidth for the public SDK's
        // quality-versus-smoothness choice to act on.
        qosParam = param;
    }

    /** Reports the volumes every intervalMs while in a room; 0 stops the reports. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        handler.removeCallbacks(volumeTask);
        startVolumeTask();
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void startLocalAudio() {
        if (localAudio) {
            return;
        }
        // No microphone is opened here: the other clouds in the room only learn that audio is
        // available, and reported volumes stay 0.
        localAudio = true;
        tellOthersAudio(true);
    }

    public void stopLocalAudio() {
        if (!localAudio) {
            return;
        }
        localAudio = false;
        tellOthersAudio(false);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // No camera is opened: the view gets a blank TextureView and onFirstVideoFrame is posted
        // at once with the view's size (0 by 0 before layout), where the public SDK reports the
        // first camera frame and its resolution.
        this.frontCamera = frontCamera;
        boolean wasOn = localView != null;
        if (wasOn) {
            detach(localView);
        }
        forget(view, null);
        localView = view;
        TextureView surface = attach(view);
        surface.setScaleX(isMirrored() ? -1 : 1);
        firstFrame("", view);
        if (!wasOn) {
            tellOthersVideo(true);
        }
    }

    public void stopLocalPreview() {
        if (localView == null) {
            return;
        }
        detach(localView);
        localView = null;
        tellOthersVideo(false);
    }

    public void setLocalViewFillMode(int mode) {
        // Only stored; with no image to fit, the mode changes nothing here, unlike in the public
        // SDK.
        localFillMode = mode;
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        // Only stored per user; nothing here applies it to the remote view.
        remoteFillModes.put(userId, mode);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.get(userId);
        if (old != null && old != view) {
            detach(old);
        }
        forget(view, userId);
        remoteViews.put(userId, view);
        attach(view);
        TRTCCloud sender = member(userId);
        if (sender != null && sender.localView != null) {
            firstFrame(userId, view);
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            detach(view);
        }
    }

    /** Draws the view that shows userId (null: the local preview) into a bitmap; null when it shows nothing. */
    public void snapshotVideo(final String userId, int streamType, final TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        // streamType is ignored, and the bitmap is the view drawn onto a canvas rather than a
        // decoded video frame as in the public SDK.
        post(new Runnable() {
            @Override
            public void run() {
                TXCloudVideoView view = userId == null ? localView : remoteViews.get(userId);
                Bitmap bmp = null;
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bmp));
                }
                snapshotListener.onSnapshotComplete(bmp);
            }
        });
    }

    private boolean isMirrored() {
        return localMirror == MIRROR_ENABLE || (localMirror == MIRROR_AUTO && frontCamera);
    }

    /** A view shows one user: the remote users it showed, other than keep, are no longer shown there. */
    private void forget(TXCloudVideoView view, String keep) {
        for (String other : new ArrayList<>(remoteViews.keySet())) {
            if (remoteViews.get(other) == view && !other.equals(keep)) {
                remoteViews.remove(other);
            }
        }
    }

    private TextureView attach(TXCloudVideoView view) {
        TextureView surface = view.getHWVideoView();
        if (surface == null) {
            surface = new TextureView(view.getContext());
            view.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return surface;
    }

    private void detach(TXCloudVideoView view) {
        TextureView surface = view.getHWVideoView();
        if (surface != null) {
            view.removeView(surface);
        }
    }

    private void firstFrame(final String userId, final TXCloudVideoView view) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFirstVideoFrame(userId, 0, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /** The cloud in this cloud's room that is userId, or null. */
    private TRTCCloud member(String userId) {
        for (TRTCCloud other : others()) {
            if (other.params.userId.equals(userId)) {
                return other;
            }
        }
        return null;
    }

    private List<TRTCCloud> others() {
        List<TRTCCloud> list = new ArrayList<>();
        if (params == null) {
            return list;
        }
        synchronized (rooms) {
            List<TRTCCloud> room = rooms.get(params.roomId);
            if (room != null) {
                for (TRTCCloud c : room) {
                    if (c != this) {
                        list.add(c);
                    }
                }
            }
        }
        return list;
    }

    /** Tells this cloud's listener that other is in the room, with what it publishes. */
    private void announce(final TRTCCloud other) {
        final String userId = other.params.userId;
        final boolean video = other.localView != null;
        final boolean audio = other.localAudio;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRemoteUserEnterRoom(userId);
                if (video) {
                    listener.onUserVideoAvailable(userId, true);
                }
                if (audio) {
                    listener.onUserAudioAvailable(userId, true);
                }
            }
        });
        TXCloudVideoView view = remoteViews.get(userId);
        if (video && view != null) {
            firstFrame(userId, view);
        }
    }

    private void tellOthersVideo(final boolean available) {
        if (params == null) {
            return;
        }
        final String userId = params.userId;
        for (final TRTCCloud other : others()) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    if (other.listener != null) {
                        other.listener.onUserVideoAvailable(userId, available);
                    }
                }
            });
            TXCloudVideoView view = other.remoteViews.get(userId);
            if (available && view != null) {
                other.firstFrame(userId, view);
            }
        }
    }

    private void tellOthersAudio(final boolean available) {
        if (params == null) {
            return;
        }
        final String userId = params.userId;
        for (final TRTCCloud other : others()) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    if (other.listener != null) {
                        other.listener.onUserAudioAvailable(userId, available);
                    }
                }
            });
        }
    }

    /** Leaves the room without the exit event: the others see this user's streams end and the user go. */
    private void leave() {
        if (params == null) {
            return;
        }
        final String userId = params.userId;
        final boolean video = localView != null;
        final boolean audio = localAudio;
        List<TRTCCloud> others = others();
        synchronized (rooms) {
            List<TRTCCloud> room = rooms.get(params.roomId);
            room.remove(this);
            if (room.isEmpty()) {
                rooms.remove(params.roomId);
            }
        }
        params = null;
        handler.removeCallbacks(statisticsTask);
        handler.removeCallbacks(volumeTask);
        for (String id : new ArrayList<>(remoteViews.keySet())) {
            stopRemoteView(id);
        }
        for (final TRTCCloud other : others) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    if (other.listener == null) {
                        return;
                    }
                    if (video) {
                        other.listener.onUserVideoAvailable(userId, false);
                    }
                    if (audio) {
                        other.listener.onUserAudioAvailable(userId, false);
                    }
                    other.listener.onRemoteUserLeaveRoom(userId, 0);
                }
            });
        }
    }

    private void startVolumeTask() {
        if (params != null && volumeInterval > 0) {
            handler.postDelayed(volumeTask, volumeInterval);
        }
    }

    /** Volumes of the users whose microphone is on. No sound is captured here, so each is 0 (silence). */
    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (params == null) {
                return;
            }
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            if (localAudio) {
                volumes.add(volume(""));
            }
            for (TRTCCloud other : others()) {
                if (other.localAudio) {
                    volumes.add(volume(other.params.userId));
                }
            }
            if (listener != null) {
                listener.onUserVoiceVolume(volumes, 0);
            }
            handler.postDelayed(this, volumeInterval);
        }
    };

    private static TRTCCloudDef.TRTCVolumeInfo volume(String userId) {
        TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
        info.userId = userId;
        info.volume = 0;
        return info;
    }

    /** Link quality of every user and the transport statistics: nothing is lost or delayed in-process; CPU is measured. */
    private final Runnable statisticsTask = new Runnable() {
        @Override
        public void run() {
            if (params == null) {
                return;
            }
            TRTCCloudDef.TRTCQuality local = quality("");
            ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
            for (TRTCCloud other : others()) {
                remote.add(quality(other.params.userId));
            }
            TRTCStatistics statistics = new TRTCStatistics();
            long cpu = Process.getElapsedCpuTime();
            long wall = SystemClock.elapsedRealtime();
            if (wall > lastWallTime) {
                statistics.appCpu = (int) ((cpu - lastCpuTime) * 100 / (wall - lastWallTime));
            }
            lastCpuTime = cpu;
            lastWallTime = wall;
            if (listener != null) {
                listener.onNetworkQuality(local, remote);
                listener.onStatistics(statistics);
            }
            handler.postDelayed(this, STATISTICS_INTERVAL);
        }
    };

    private static TRTCCloudDef.TRTCQuality quality(String userId) {
        TRTCCloudDef.TRTCQuality quality = new TRTCCloudDef.TRTCQuality();
        quality.userId = userId;
        quality.quality = QUALITY_EXCELLENT;
        return quality;
    }
}
