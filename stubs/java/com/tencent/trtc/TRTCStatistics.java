// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCStatistics: one sample of the room's transport
// statistics (loss in percent, round trip in ms, the app's CPU use in percent).
package com.tencent.trtc;

public class TRTCStatistics {
    public int upLoss;
    public int downLoss;
    public int rtt;
    public int appCpu;
}
