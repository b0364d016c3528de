// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker's options, kept as values;
// forResult starts PictureSelectorActivity, the previews open the item with ACTION_VIEW.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;
    private final boolean camera;
    private int themeStyleId;
    private int requestedOrientation = -1;
    private boolean notPreviewDownload;
    private ImageEngine imageEngine;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private List<LocalMedia> selectionData = new ArrayList<>();

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel themeStyle(int styleId) {
        themeStyleId = styleId;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int orientation) {
        requestedOrientation = orientation;
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean notPreviewDownload) {
        this.notPreviewDownload = notPreviewDownload;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel minSelectNum(int num) {
        minSelectNum = num;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        imageSpanCount = count;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> list) {
        selectionData = list == null ? new ArrayList<LocalMedia>() : list;
        return this;
    }

    public void externalPictureVideo(String path) {
        PictureSelector.view(activity, path, "video/*");
    }

    /**
     * The item is handed to an outside viewer. The library shows it in its own preview screen,
     * where the user can swipe through the whole list.
     */
    public void openExternalPreview(int position, List<LocalMedia> list) {
        LocalMedia media = list.get(position);
        PictureSelector.view(activity, media.getPath(), media.getMimeType() == null ? "image/*" : media.getMimeType());
    }

    /**
     * Only the camera flag, the maximum (1 in SINGLE mode), the minimum and a copy of the
     * selection reach the activity. chooseMode, theme, orientation, span count and image engine
     * are stored but never read, whereas the real picker applies them to its screen.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_MIN, minSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_SELECTION, new ArrayList<>(selectionData));
        activity.startActivityForResult(intent, requestCode);
    }
}
