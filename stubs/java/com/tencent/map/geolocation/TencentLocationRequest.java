// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): how often to report.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between reports; 0 reports once. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
