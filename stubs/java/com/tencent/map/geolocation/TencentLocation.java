// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): one position fix.
package com.tencent.map.geolocation;

/**
 * Holds only coordinates; the SDK's TencentLocation is an interface.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN = 404;

    private final double latitude;
    private final double longitude;

    TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "TencentLocation{" + latitude + "," + longitude + "}";
    }
}
