/*
 * Takes one screenshot of the device screen through the MediaProjection API and saves it as a JPEG
 * under DCIM/Camera; it also has helpers to watermark a bitmap and to download one over HTTP.
 * startScreenCapture reuses a live projection, rebuilds one from a stored permission result, or
 * asks the user, and the answer is expected back in onActivityResult, which builds the projection
 * and starts capture after 2000 ms. captureView sends the screen through a virtual display into an
 * ImageReader, handles the first frame on a background thread, then releases the reader and the
 * display. The iscapture flag, shared by all these paths, blocks new captures until the frame is
 * handled.
 */
package com.brasaro.zmlive.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptureViewHelper {
    /**
     * Used for system services, for the permission request, for the shutter sound, for toasts and
     * for the media-scan broadcast; the public capture entry points return early when it is null.
     */
    Activity activity;
    String TAG = "ImageHelper liveapp";


    public CaptureViewHelper(Activity activity) {
        this.activity = activity;

        //获取屏幕密度
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mScreenDensity = metrics.densityDpi;

        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(activity.MEDIA_PROJECTION_SERVICE);

        //获取屏幕宽高
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        // These two values fix the size of every ImageReader and virtual display, and the crop
        // applied to each captured frame.
        mWidth = defaultDisplay.getWidth();
        mHeight = defaultDisplay.getHeight();
    }

    /**
     * Gate against repeated taps. It is cleared when a capture starts and set back 1000 ms after a
     * frame has been handled, or at once when the user cancels the screen-capture request.
     */
    boolean iscapture = true;

    /**
     * 设置媒体投影
     */
    public void setUpMediaProjection() {
        // Uses whatever result code and data were stored last, and the returned projection may be
        // null; onActivityResult treats null as a refused request.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
    }

    public void startScreenCapture() {
        if (activity == null) return;
        // Any tap made while the permission dialog, the 2000 ms wait or a frame is still pending
        // lands here and only shows a toast.
        if (!iscapture) {
            ToastUtil.showCenterShortToast("不可频繁点击截图，请稍后再试！");
            return;
        }
        iscapture = false;
        if (mMediaProjection != null) {
            captureView();
        } else if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection();
            captureView();
        } else {
            activity.startActivityForResult(
                    mMediaProjectionManager.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        }
    }

    /**
     * 释放投影截图
     */
    private void stopScreenCapture() {
        // The null check lets this run after every frame, even when no display was created.
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
    }

    /**
     * 停止媒体投影
     */
    public void tearDownMediaProjection() {
        // Clearing the field sends the next startScreenCapture to the stored-result branch instead
        // of reusing a stopped projection.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mMediaProjection != null) mMediaProjection.stop();
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * 创建一个截图容器
     *
     * @param surface
     */
    private void setUpVirtualDisplay(Surface surface) {
        // The display is 160 dpi at mWidth x mHeight and draws into the given surface; without a
        // projection, no display is created.
        if (mMediaProjection != null)
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, mHeight, 160, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    surface, null, null);
    }

    private static final int REQUEST_MEDIA_PROJECTION = 1;
    static AtomicInteger oneScreenshot = new AtomicInteger(0);
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    private int mScreenDensity;
    int mWidth;
    int mHeight;
    private int mResultCode;
    private Intent mResultData;
    private ImageReader mImageReader;
    Handler backgroundHandler;


    private static final String SCREENCAP_NAME = "screen-mirror";

    /**
     * The result is stored so later captures can skip the permission dialog.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (activity == null) return;
        mResultCode = resultCode;
        mResultData = data;
        setUpMediaProjection();
        // 用户取消授权时没有投影，也不会有画面：放开点击，下次再请求授权
        if (mMediaProjection == null) {
            iscapture = true;
            return;
        }
        // The Handler binds to the calling thread's looper, so captureView runs on that thread
        // after the 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                captureView();
            }
        }, 2000);

    }

    private void captureView() {

        // The reader holds up to two RGBA_8888 images, 4 bytes per pixel, matching the ARGB_8888
        // bitmap filled below.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        setUpVirtualDisplay(mImageReader.getSurface());
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = null;
                Bitmap bitmap = null;
                Bitmap bitmap1 = null;
                try {
                    // Returns the newest frame and drops older ones; it may be null when none is
                    // ready yet.
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        if (planes.length > 0) {
                            ByteBuffer buffer = planes[0].getBuffer();
                            int pixelStride = planes[0].getPixelStride();
                            int rowStride = planes[0].getRowStride();
                            // Rows can be wider than the image. For example, with mWidth 1080,
                            // pixelStride 4 and rowStride 4352, rowPadding is 32 bytes (8 pixels),
                            // so bitmap1 is 1088 pixels wide and is then cropped back to 1080.
                            int rowPadding = rowStride - pixelStride * mWidth;
                            // create bitmap
                            bitmap1 = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight,
                                    Bitmap.Config.ARGB_8888);
                            // The padded width makes each bitmap row exactly one buffer row long,
                            // so the pixels copy without skew.
                            bitmap1.copyPixelsFromBuffer(buffer);
                            bitmap = Bitmap.createBitmap(bitmap1, 0, 0, mWidth, mHeight);
                            // 存不进相册时不放提示音、不说已保存
                            if (saveImage(bitmap)) {
                                // 连续截图：先释放上一次的提示音播放器
                                if (mediaPlayer != null) mediaPlayer.release();
                                mediaPlayer = MediaPlayer.create(activity, R.raw.capture_audio);
                                mediaPlayer.start();
                                ToastUtil.showToastRunOnUiThread(activity, "截图成功,已保存到相册！");
                            } else {
                                ToastUtil.showToastRunOnUiThread(activity, "截图失败！");
                            }
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (bitmap1 != null) {
                                bitmap1.recycle();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastRunOnUiThread(activity, "截图失败！");
                } finally {
                    // Runs on every path, including exceptions. Closing the reader and clearing
                    // its listener means each capture handles a single frame, and the virtual
                    // display goes with it.
                    if (image != null) {
                        image.close();
                    }
                    if (reader != null) {
                        reader.setOnImageAvailableListener(null, null);
                        reader.close();
                    }
                    stopScreenCapture();
                    // This Handler binds to the background thread running the listener, so the
                    // flag is reset on that thread 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iscapture = true;
                        }
                    }, 1000);
                }
            }
        }, getBackgroundHandler());
    }


    /**
     * @param watermarker 要添加的水印
     * @param targetImage 要添加水印的图片
     * @param targetViewW 要添加水印图片控件的宽度。
     * @param paddingX    水印图片右侧或者左侧与目标图片的距离
     * @param paddingY    水印图片与目标图片的底部的距离
     */
    public void addWatermark(Bitmap watermarker, Bitmap targetImage, int targetViewW, int paddingX, int paddingY, boolean leftOrRight) {
        // Draws onto targetImage in place through a Canvas, so targetImage must be a mutable
        // bitmap; the result is then saved to the album.
        int targetW = targetImage.getWidth();
        int targetH = targetImage.getHeight();

        if (targetW == 0 || targetH == 0) {
            throw new RuntimeException("AlbumBuilder: 加水印的原图宽或高不能为0！");
        }

        int w = watermarker.getWidth();
        int h = watermarker.getHeight();

        // The watermark is scaled by the ratio of image width to view width, clamped to [0.4, 1].
        // For example, 720/1080 gives 0.667, 2160/1080 gives 2 and becomes 1, and 300/1080 gives
        // 0.278 and becomes 0.4; a targetViewW of 0 yields Infinity, which is clamped to 1.
        float scale = (float) targetW / (float) targetViewW;
        if (scale > 1f) {
            scale = 1f;
        } else if (scale < 0.4f) {
            scale = 0.4f;
        }

        w = (int) (w * scale);
        h = (int) (h * scale);
        watermarker = Bitmap.createScaledBitmap(watermarker, w, h, true);

        Canvas canvas = new Canvas(targetImage);
        // 底部对齐
        Paint p = new Paint();
        p.setAntiAlias(true);
        if (leftOrRight) {
            // The watermark's bottom sits paddingY above the image bottom. On the right side, with
            // targetW 1080, w 200 and paddingX 20, it is drawn at x = 860.
            canvas.drawBitmap(watermarker, paddingX, targetH - h - paddingY, p);
        } else {
            canvas.drawBitmap(watermarker, targetW - paddingX - w, targetH - h - paddingY, p);
        }

        // The boolean result is not used here.
        saveImage(targetImage);


    }

    /**
     * 存进相册，成功返回 true；存储不可用或写入出错返回 false
     */
    public boolean saveImage(Bitmap bmp) {
        String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String appDir = storePath;
        // The name comes from the current millisecond, so two saves in the same millisecond write
        // to the same file and the second overwrites the first.
        String fileName = System.currentTimeMillis() + "_image.jpg";
        FileOutputStream fos = null;
        // When storage is not mounted, a toast is shown and false is returned without touching the
        // disk.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(appDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file1 = new File(appDir, fileName);
                fos = new FileOutputStream(file1);
                // Quality 100 gives the largest JPEG output.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Asks the media scanner to index the file so it shows in the gallery. Write
                // errors are only printed; no toast here, the caller reports the false result.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +  appDir + fileName)));
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.showCenterShortToast("没有找到sdk");
        }
        return false;
    }

    /**
     * Creates one background thread on first use and reuses its handler for every later capture's
     * frame listener.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread backgroundThread
                    = new HandlerThread("catwindow", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    private MediaPlayer mediaPlayer;

    /**
     * Blocks while it downloads, so it must run off the main thread. It returns null on any
     * non-200 response, on any exception, and when BitmapFactory cannot decode the bytes; only a
     * 2000 ms read timeout is set.
     */
    public Bitmap urlToBitmap(String url) {
        HttpURLConnection httpcon = null;
        try {
            httpcon = ((HttpURLConnection) new URL(url).openConnection());
            httpcon.setRequestMethod("GET");
            httpcon.setReadTimeout(2000);
            httpcon.connect();
            int responseCode = httpcon.getResponseCode();
            if (responseCode == 200) {
                // 从流中读取图片数据
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                try {
                    is = httpcon.getInputStream();
                    bos = new ByteArrayOutputStream();
                    // Reads the body in 8 KB chunks and collects the whole image in memory before
                    // decoding it.
                    byte[] bs = new byte[1024 * 8];
                    int len = -1;
                    while ((len = is.read(bs)) != -1) {
                        bos.write(bs, 0, len);
                    }
                    byte[] bytes = bos.toByteArray();
                    Bitmap srcPic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    return srcPic;
                } catch (Exception e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.i(TAG, "网络连接失败----" + responseCode);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
