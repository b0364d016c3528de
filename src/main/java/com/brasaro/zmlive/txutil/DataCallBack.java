/*
 * Listener interface for live-class events: finished login and class join, first video frames,
 * speaker volumes, network quality, per-user video availability and the end of whiteboard history
 * sync.
 */
package com.brasaro.zmlive.txutil;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface DataCallBack {
    void loginTic(boolean loginTic);                                //login 完成
    void loginJoinClass(boolean loginCallbak);                          //join 完成
    void onFirstVideoFrame(String userId, int streamType, int width, int height);  //第一帧回调
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);  //喇叭音量回调
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);  //网络回调
    void onTICUserVideoAvailable(String userId, boolean available);     //视频可用状态变化
    void onTEBHistroyDataSyncCompleted();   //SYNC完成
}
