// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked or shown media item.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final long duration;
    private final int chooseModel;
    private final String mimeType;
    private String realPath;

    public LocalMedia(String path, long duration, int chooseModel, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.chooseModel = chooseModel;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The file's path on this device; null for items made from an address. */
    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /** Copy made inside the app's storage on Android Q; the stand-in reads files in place, so null. */
    public String getAndroidQToPath() {
        return null;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + path + ", " + mimeType + "}";
    }
}
