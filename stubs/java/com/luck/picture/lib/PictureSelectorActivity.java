// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker screen. With no user to
// tap thumbnails it takes, after the passed selection, the newest images of the device's Pictures
// folder (Environment.DIRECTORY_PICTURES) up to the maximum, and finishes with RESULT_OK and the
// list (PictureSelector.obtainMultipleResult reads it), or RESULT_CANCELED when fewer than the
// minimum are there. The camera gives the newest image alone, as if just taken. Needs a manifest
// entry.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "picture.camera";
    static final String EXTRA_MAX = "picture.max";
    static final String EXTRA_MIN = "picture.min";
    static final String EXTRA_SELECTION = "picture.selection";
    static final String EXTRA_RESULT = "picture.result";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean camera = intent.getBooleanExtra(EXTRA_CAMERA, false);
        int max = camera ? 1 : intent.getIntExtra(EXTRA_MAX, 9);
        ArrayList<LocalMedia> result = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        List<LocalMedia> selection = (List<LocalMedia>) intent.getSerializableExtra(EXTRA_SELECTION);
        if (!camera && selection != null) {
            for (LocalMedia media : selection) {
                if (result.size() < max) {
                    result.add(media);
                    paths.add(media.getPath());
                }
            }
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                if (result.size() >= max || !file.isFile() || mimeType == null || !mimeType.startsWith("image/")
                        || paths.contains(file.getPath())) {
                    continue;
                }
                LocalMedia media = new LocalMedia(file.getPath(), 0, PictureConfig.TYPE_IMAGE, mimeType);
                media.setRealPath(file.getPath());
                result.add(media);
            }
        }
        if (result.isEmpty() || result.size() < intent.getIntExtra(EXTRA_MIN, 0)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        }
        finish();
    }
}
