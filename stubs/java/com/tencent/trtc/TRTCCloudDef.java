// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloudDef: the value types of the TRTC calls and
// callbacks.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    /** Who enters which room: user id, its signature and the room number. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
    }

    /** A user's volume, 0..100; an empty userId is the local user. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /** A user's network quality, 0 unknown, 1 best .. 6 down; an empty userId is the local user. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCSpeedTestResult {
    }
}
