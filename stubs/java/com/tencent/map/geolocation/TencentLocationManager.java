// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): instead of Tencent's
// positioning service it reports the device's last known location from Android's LocationManager
// (newest of its providers), or ERROR_UNKNOWN with a 0,0 location when there is none.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // 一个应用一个；换了 Application（如测试里每个用例一个）就跟着换
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** Reports on the main thread now and then every interval until removeUpdates; returns 0. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (request.interval > 0) {
                    handler.postDelayed(this, request.interval);
                } else {
                    updates.remove(listener);
                }
                Location last = lastKnownLocation();
                if (last == null) {
                    listener.onLocationChanged(new TencentLocation(0, 0), TencentLocation.ERROR_UNKNOWN, "no location");
                } else {
                    // Coordinates come straight from Android in WGS-84, while the SDK reports
                    // GCJ-02 by default.
                    listener.onLocationChanged(new TencentLocation(last.getLatitude(), last.getLongitude()), TencentLocation.ERROR_OK, "OK");
                }
            }
        };
        updates.put(listener, report);
        handler.post(report);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable report = updates.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限，按无位置处理
            return null;
        }
        return best;
    }
}
