// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloudListener: the events of a TRTCCloud, delivered
// on the main thread; each does nothing unless overridden.
package com.tencent.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    /** Result of TRTCCloud.snapshotVideo: the frame, or null when there is none. */
    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bmp);
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    /** result >= 0: entered, in ms taken; < 0: the error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }
}
