/*
 * Connects a live-class screen to the TIC classroom manager and its TRTC audio and video engine.
 * initParams configures the engine kept in LivePlayActivity.mTrtcCloud, addEventListener makes
 * this object the manager's listener, and joinClass enters the classroom with whiteboard settings.
 * On success, the DataCallBack is told and a statistics upload is scheduled. Some engine callbacks
 * are forwarded to DataCallBack, while onStatistics keeps the latest sample for the upload and
 * watches downlink loss to close the screen. quitClass stops the upload, leaves the classroom and
 * logs out.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.http.Data.GetLiveData;
import com.brasaro.zmlive.tencent.tencent.tic.core.TICClassroomOption;
import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCUitl implements TICManager.TICEventListener {


    private String TAG = "TRTCUitl liveapp";
    private int mRoomId;
    private String mUserID;
    private TICManager mTicManager;
    private Activity activityEx;
    /**
     * Passed to the classroom as its whiteboard callback when joinClass runs.
     */
    private MyBoardCallback mBoardCallback;
    /**
     * Receives the join result and the forwarded video, volume and network-quality events.
     */
    private DataCallBack callback;
    TEduBoardController mBoard;
    /**
     * Created in the constructor with no Looper argument, so it posts to the constructing thread's
     * Looper; that thread must have one, such as the main thread.
     */
    Handler  handler;
    String users_id;

    /**
     * The last three downlink-loss values, oldest first, filled by onStatistics.
     */
    ArrayList<Integer> temp_data = new ArrayList<>();

    String course_id;
    /**
     * Only stores references; the engine is configured by initParams and joining happens in
     * joinClass.
     */
    public TRTCUitl(int roomId, String userID,String users_id,String course_id, TICManager mTicManager, TEduBoardController mBoard, Activity activity, MyBoardCallback mBoardCallback, DataCallBack callBack) {
        this.mRoomId = roomId;
        this.mUserID = userID;
        this.users_id = users_id;
        this.mBoard = mBoard;
        this.course_id = course_id;
        this.activityEx = activity;
        this.mTicManager = mTicManager;
        this.mBoardCallback = mBoardCallback;
        this.callback = callBack;
        handler = new Handler();
    }

    /**
     * Must run after mTicManager has created its TRTC instance; the instance is stored in the
     * static LivePlayActivity.mTrtcCloud, so every user of that field shares these settings.
     */
    public void initParams() {
        LivePlayActivity.mTrtcCloud = mTicManager.getTRTCClound();
        LivePlayActivity.mTrtcCloud.setLocalViewMirror(2);
        TRTCCloudDef.TRTCVideoEncParam trtcVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        trtcVideoEncParam.videoResolution = 56;
        LivePlayActivity.mTrtcCloud.setVideoEncoderParam(trtcVideoEncParam);
        TRTCCloudDef.TRTCNetworkQosParam trtcNetworkQosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        trtcNetworkQosParam.preference = 1;//画质还是流畅
        LivePlayActivity.mTrtcCloud.setNetworkQosParam(trtcNetworkQosParam);//网络的配置
        /**
         *   获取音量大小的监听器
         */
        LivePlayActivity.mTrtcCloud.enableAudioVolumeEvaluation(300);

        LivePlayActivity.mTrtcCloud.getBeautyManager().setBeautyStyle(1);
        LivePlayActivity.mTrtcCloud.getBeautyManager().setWhitenessLevel(5);
        LivePlayActivity.mTrtcCloud.getBeautyManager().setBeautyLevel(6);
    }

    public void addEventListener() {
        mTicManager.addEventListener(this);
    }

    public void removeEventListener() {
        mTicManager.removeEventListener(this);
    }

    /**
     * Builds the whiteboard parameters and joins the classroom with mRoomId as the class id and
     * mBoardCallback as the board callback.
     */
    public void joinClass(int roomId) {

        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.globalBackgroundColor = new TEduBoardController.TEduBoardColor(46, 61, 58,255);
        initParam.brushColor = new TEduBoardController.TEduBoardColor(247, 214, 3,255);
        initParam.smoothLevel = 0.0f;
        initParam.brushThin = 50;
        initParam.textColor = new TEduBoardController.TEduBoardColor(247, 214, 3,255);

        TICClassroomOption classroomOption = new TICClassroomOption();
        classroomOption.classId = mRoomId;
        classroomOption.boardCallback = mBoardCallback;
        classroomOption.boardInitPara = initParam;
        mTicManager.joinClassroom(classroomOption, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "进入课堂成功:" + mRoomId);
                callback.loginJoinClass(true);
                // The first statistics upload waits five seconds, giving onStatistics time to fill
                // lostTRTCStatistics; the runnable then reschedules itself.
                handler.postDelayed(postHttpStatisticsDataRunnable, 5000);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error code 10015 only changes the log text; both branches show the same failure
                // toast, and the DataCallBack is not called.
                if (errCode == 10015)
                {
                    Log.i(TAG, "课堂不存在:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                }
                else
                {
                    Log.i(TAG, "进入课堂失败:" + mRoomId + " err:" + errCode + " msg:" + errMsg);
                }
                ToastUtil.showToastRunOnUiThread(activityEx,"进入课堂失败！");
           }
        });
    }

    public void quitClass() {
        // 离开课堂即停止定时上传统计，不再持有页面
        handler.removeCallbacks(postHttpStatisticsDataRunnable);
        // Logout runs whether quitting succeeds or fails, so the manager is not left logged in
        // after leaving.
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "quitClassroom#onSuccess: " + data);
                mTicManager.logout(null);
            }

            @Override
            public void onError(String module, int errCode, String desc) {
                Log.i(TAG, "quitClassroom#onError: " + "errCode = " + errCode + "  description " + desc);
                mTicManager.logout(null);
            }
        });
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        callback.onTICUserVideoAvailable(userId,available);
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    @Override
    public void onTICMemberJoin(List<String> userList) {

    }

    @Override
    public void onTICMemberQuit(List<String> userList) {

    }

    @Override
    public void onTICClassroomDestroy() {
        Log.i(TAG, "课堂已销毁");
    }

    @Override
    public void onTICSendOfflineRecordInfo(int errorCode, String msg) {
        Log.i(TAG, "同步录制信息失败,code:" + errorCode);
    }


    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.i(TAG, "onError:" + errCode+errMsg);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Log.i(TAG, "onWarning:" + warningCode+warningMsg);
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        callback.onFirstVideoFrame(userId,streamType,width,height);
    }

    @Override
    public void onEnterRoom(long elapsed) {
        Log.i(TAG, "onEnterRoom:" + elapsed);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        callback.onUserVoiceVolume(userVolumes,totalVolume);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
       callback.onNetworkQuality(localQuality,remoteQuality);
    }
    /**
     * The most recent statistics sample, set by onStatistics and read by the upload runnable; it
     * is null until the first sample arrives, which holds the upload back.
     */
    TRTCStatistics lostTRTCStatistics;
    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
       // Each sample replaces lostTRTCStatistics and is compared with the window in temp_data
       // before being added to it.
       lostTRTCStatistics = trtcStatistics;
       int upLoss = trtcStatistics.upLoss;
       int downLoss = trtcStatistics.downLoss;
        if (upLoss == 0)
        {
            upLoss = downLoss;
        }

        // 连续多次下行丢包过高时退出直播间
        if (trtcStatistics.downLoss > 85 && lostTRTCStatistics.downLoss != 99 && temp_data.size() == 3)
        {
            if (temp_data.get(0) > 85 && temp_data.get(1) > 85 && temp_data.get(2) > 85)
            {
                activityEx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterShortToast("网络连接较差，即将退出直播间！");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                activityEx.finish();
                            }
                        }, 1000);
                    }
                });
            }
        }
        // With 0, 1 or 2 entries, size % 3 equals the size, so the value is appended; with 3, the
        // oldest is removed and the value goes to index 2, the end. The raw downLoss is stored,
        // not the adjusted upLoss.
        int index = 0;
        index = temp_data.size() % 3;
        if (temp_data.size() == 3)
        {
            temp_data.remove(0);
            index = 2;
        }
        temp_data.add(index,downLoss);

    }




    //上传统计数据.
    Runnable postHttpStatisticsDataRunnable = new Runnable() {
        @Override
        public void run() {
            // If any of these is null, the runnable returns without rescheduling, so uploads stop
            // until joinClass posts it again.
            if (lostTRTCStatistics != null && course_id != null && LivePlayActivity.userHashId != null && users_id != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("ping", lostTRTCStatistics.rtt);
                params.put("packets_lost", 0);
                params.put("packets_received", 0);
                // downLoss is a whole-number percent turned into a fraction here, e.g. 12 becomes
                // 0.12.
                params.put("lost_percent", lostTRTCStatistics.downLoss / 100.0);
                params.put("cpu", lostTRTCStatistics.appCpu);
                params.put("course_id", course_id);
                params.put("users_id", users_id);
                params.put("users_hash_id", LivePlayActivity.userHashId);
                params.put("room_id", mRoomId);
                params.put("hash_id", LivePlayActivity.userHashId);
                int platform = 3;
                if (CommonHelper.isTablet(activityEx.getApplicationContext())) {
                    platform = 4;
                }
                params.put("platform", platform);
                params.put("desc", "上行丢包率:" + lostTRTCStatistics.upLoss + ", " + CommonHelper.getMobileInfo() + ", 版本号V" + CommonHelper.getPackageVersionName(activityEx));
                new GetLiveData().postHttpStatisticsData(params);
                // Repeats every 300000 ms, five minutes, until quitClass removes it or the null
                // check fails.
                handler.postDelayed(this, 5 * 60 * 1000);
            }
        }
    };
}
