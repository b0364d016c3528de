/*
 * Builds a screenshot of the live class and saves it to the gallery. startScreenCapture asks the
 * TRTC cloud for one video snapshot per user in LivePlayActivity.oldkey_trtc, one at a time. Each
 * onSnapshotComplete appends that frame to a horizontal strip in resBitmap and requests the next.
 * After the last frame the window capture is drawn over the strip; then either the max user's
 * frame is overlaid and the image saved, or a whiteboard snapshot is requested and saved when its
 * BoardCaptureEvent arrives. The flag and counters below are one capture's state, reset by
 * endCapture.
 */
package com.brasaro.zmlive.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.play.BoardCaptureEvent;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DCaptureViewHelper implements TRTCCloudListener.TRTCSnapshotListener{
    String TAG = "DCaptureViewHelper liveapp";
    Activity activity;
    /**
     * True while idle. Each entry point clears it and endCapture sets it again, so a second tap
     * during a capture only shows a toast.
     */
    boolean iscapture=true;
    Handler handler;
    /**
     * Number of video users to snapshot in this capture, taken from the size of oldkey_trtc.
     */
    private int image_num = 0;
    /**
     * Left edge of the video list view, used as the x offset of the strip in setResBitmap mode 1.
     */
    private int trtc_left = 0;
    /**
     * Set only while the awaited snapshot belongs to the user keyed as "max" in onoffRoom.
     */
    private boolean isMax = false;
    /**
     * Index into oldkey_trtc of the snapshot now awaited, which is also the number of snapshots
     * already handled.
     */
    private int onSnapshotCompleteNum = 0;
    /**
     * The max user's real frame, kept aside and overlaid at full size at the end.
     */
    private Bitmap maxBitmap = null;
    /**
     * Whether any user in this capture was the max user; if so, the board snapshot is skipped.
     */
    private boolean resMax = false;
    /**
     * Pending 5 s board timeout, removed when the board event arrives.
     */
    private Runnable runnable = null;
    private MediaPlayer mediaPlayer;
    /**
     * Composite built so far; add2Bitmap, addMaxBitmap and setResBitmap each replace it with a new
     * bitmap.
     */
    Bitmap resBitmap;
    public DCaptureViewHelper(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
        // A no-argument Handler binds to the constructing thread's looper, which then runs the
        // board timeout.
        handler=new Handler();
    }
    /**
     * Captures only the window, with no video or board snapshots, and saves it at once.
     */
    public void noLoginScreenCapture(){
        if(!iscapture){
            ToastUtil.showCenterShortToast("不可频繁点击截图，请稍后再试！");
            return;
        }
        iscapture=false;
        Bitmap bitmap = viewCapture(activity.getWindow().getDecorView());
        saveImage(bitmap);
        endCapture();
    }

    public void startScreenCapture() {
        if(!iscapture){
            ToastUtil.showCenterShortToast("不可频繁点击截图，请稍后再试！");
            return;
        }
        iscapture=false;
        image_num = LivePlayActivity.oldkey_trtc.size();
        View trtc_container_ = activity.findViewById(R.id.trtc_recyclerview);
        trtc_left = trtc_container_.getLeft();
        // The board is captured once, after the last video frame (onSnapshotComplete). With nobody
        // on stage, the window and the board are captured directly.
        if (image_num == 0) {
            resBitmap = viewCapture(activity.getWindow().getDecorView());
            boardCapture();
            return;
        }
        cutVideo();
    }

    /**
     * Pairs with the registration in the constructor. Each capture releases the previous player
     * before making a new one, so only the most recent one is left to release here.
     */
    public void tearDownMediaProjection() {
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频截图
     */
    private void cutVideo() {
        if(LivePlayActivity.mTrtcCloud!=null){
            // Compares the awaited user's key with the "max" entry of onoffRoom; a match marks
            // both this frame and the whole capture as containing the max user.
            if(ObjectHelper.getObjectToString(LivePlayActivity.onoffRoom.get("max")).equals(LivePlayActivity.oldkey_trtc.get(onSnapshotCompleteNum))){
                isMax = true;
                resMax = true;
            }
            // The user's own key is snapshotted by passing a null user id, which TRTC takes as the
            // local stream.
            if(LivePlayActivity.oldkey_trtc.get(onSnapshotCompleteNum).equals(LivePlayActivity.userHashId)){
                LivePlayActivity.mTrtcCloud.snapshotVideo(null, 0, this);
            }else{
                LivePlayActivity.mTrtcCloud.snapshotVideo(LivePlayActivity.oldkey_trtc.get(onSnapshotCompleteNum), 0, this);
            }
        }else{
            ToastUtil.showCenterShortToast("截图失败");
        }
    }


    @Override
    public void onSnapshotComplete(Bitmap bmp) {
        // The max user's frame goes into maxBitmap while the placeholder drawable takes its slot
        // in the strip; a null frame also gets the placeholder.
        if (null != bmp) {
            if (isMax) {
                maxBitmap = bmp;
                Resources r = activity.getResources();
                Bitmap defaultimage = BitmapFactory.decodeResource(r, R.drawable.nodevice_small);
                add2Bitmap(resBitmap, defaultimage);
            } else {
                add2Bitmap(resBitmap, bmp);
            }
        } else {
            Resources r = activity.getResources();
            Bitmap defaultimage = BitmapFactory.decodeResource(r, R.drawable.nodevice_small);
            add2Bitmap(resBitmap, defaultimage);
            Log.i(TAG, "截图返回null");
        }
        // The last snapshot has been handled, e.g. with image_num 3 this is the frame at index 2.
        if (onSnapshotCompleteNum + 1 == image_num && resBitmap != null) {
            // With a max user the board is not captured: the window is layered over the strip, the
            // max frame is overlaid, and the result is saved now.
            if (resMax) {
                Log.i(TAG, "不用截白板了");
                Bitmap applyViewCapture = viewCapture(activity.getWindow().getDecorView());
                setResBitmap(resBitmap, applyViewCapture, 1);
                if (maxBitmap != null) {
                    addMaxBitmap(resBitmap, maxBitmap);
                }
                saveImage(resBitmap);
                endCapture();
            } else {
                // Otherwise the window-over-strip image waits for the board snapshot, which
                // boardCapture requests.
                Bitmap bitmap = viewCapture(activity.getWindow().getDecorView());
                setResBitmap(resBitmap, bitmap, 1);
                boardCapture();
            }
        } else {
            if (resBitmap == null) {
                ToastUtil.showShortToast("截图失败111！");
                endCapture();
                return;
            } else {
                // Advances to the next user and clears isMax before requesting its snapshot, so
                // snapshots run strictly one after another.
                onSnapshotCompleteNum++;
                isMax = false;
                cutVideo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PermissionPeoPleEventBus(BoardCaptureEvent event) {
        Log.i(TAG,"接受到了"+event.board.toString());
        // Cancels the 5 s timeout set in boardCapture so it does not fire after this result.
        handler.removeCallbacks(runnable);
        // A code of 0 is taken as success, and the board image is then read back from the path
        // carried in the event.
        if(ObjectHelper.getObjectToInt(event.board.get("code"))==0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            //返回的bitmap为空 注意查看路径是否写入正确
            Bitmap bitmap=BitmapFactory.decodeFile(ObjectHelper.getObjectToString(event.board.get("path")), options);
            Log.i("liveapp","bitmap_borad");
            if(bitmap!=null){
                // Mode 2 keeps the size of resBitmap and places the board image onto it.
                setResBitmap(resBitmap, bitmap, 2);
                saveImage(resBitmap);
            }else{
                ToastUtil.showShortToast("截图失败！");
            }
        }else{
            ToastUtil.showShortToast("截图失败！");
        }
        // Runs on every outcome, so a failed board snapshot still re-enables capturing.
        endCapture();
    }
    /**
     * 存进相册：存好了先释放上一次的提示音播放器再放提示音、说已保存；存不进时不放提示音、不说已保存
     */
    private void saveImage(Bitmap bitmap) {
        if (ImageHelper.saveImage(activity, bitmap)) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(activity, R.raw.capture_audio);
            mediaPlayer.start();
            ToastUtil.showToastRunOnUiThread(activity, "截图成功,已保存到相册！");
        } else {
            ToastUtil.showShortToast("截图失败！");
        }
    }

    /**
     * Resets all per-capture state and re-enables capturing. The board timeout checks iscapture,
     * so once this has run the timeout does nothing.
     */
    private void endCapture(){
        iscapture=true;
        isMax = false;
        resBitmap = null;
        image_num = 0;
        onSnapshotCompleteNum = 0;
        maxBitmap = null;
        resMax = false;
    }
    /**
     * Draws the view at its current size onto a new white-filled bitmap. A view not yet laid out
     * has zero size, for which Bitmap.createBitmap throws IllegalArgumentException.
     */
    private Bitmap viewCapture(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        //再填充一个白色的背景 为了防止透明背景变成黑色的  除透明色外，
        c.drawColor(Color.WHITE);
        v.draw(c);
        v.setDrawingCacheEnabled(false);
        return b;
    }
    private void boardCapture(){
        // Names each board image by the current time in milliseconds, inside the app's external
        // Pictures directory.
        String boardImageName = "/" + System.currentTimeMillis() + "_board_image.png";
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        TEduBoardController.TEduBoardSnapshotInfo info = new TEduBoardController.TEduBoardSnapshotInfo();
        info.path = path + boardImageName;
        // This method does not wait for the result. PermissionPeoPleEventBus reads the image from
        // the path carried by a BoardCaptureEvent.
        LivePlayActivity.mBoard.snapshot(info);
        Log.i(TAG,"白板截图开始");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // If no result has ended the capture within 5 s, the capture is failed and
                        // reset.
                        if(!iscapture){
                            ToastUtil.showShortToast("截图失败222！");
                            endCapture();
                        }
                    }
                };
                handler.postDelayed(runnable,5000);
            }
        });
    }
    /**
     * Appends second to the right of first in an 88 dp slot (80 dp plus an 8 dp gap on its left),
     * drawn unscaled, with height the taller of the two. At density 2, a null first gives width
     * 176 with second at x 16; appending again gives width 352 with the new frame at x 192.
     */
    private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        int width;
        int height;
        if (first == null) {
            width = SizeConvertUtil.dpTopx(activity, 80) + SizeConvertUtil.dpTopx(activity, 8);
            height = second.getHeight();
        } else {
            width = first.getWidth() + SizeConvertUtil.dpTopx(activity, 80) + SizeConvertUtil.dpTopx(activity, 8);
            height = Math.max(first.getHeight(), second.getHeight());
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (first != null) {
            canvas.drawBitmap(first, 0f, 0f, null);
        }
        if (first == null) {
            canvas.drawBitmap(second, SizeConvertUtil.dpTopx(activity, 8), 0f, null);
        } else {
            canvas.drawBitmap(second, first.getWidth() + SizeConvertUtil.dpTopx(activity, 8), 0f, null);
        }
        resBitmap = result;
        return result;
    }

    /**
     * Makes a screen-sized canvas with first at the origin and the max frame 60 dp down, centred
     * for a 4:3 width fitted to the height below that offset. For a 2400×1080 px screen at density
     * 3: (1080-180)*320/240 = 1200, so x = (2400-1200)/2 = 600 and y = 180.
     */
    private Bitmap addMaxBitmap(Bitmap first, Bitmap second) {
        Log.e(TAG, "addMaxBitmap");
        int width = CommonHelper.getScreenWidth(activity);
        int height = CommonHelper.getScreenHeight(activity);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, (width - (height - SizeConvertUtil.dpTopx(activity, 60)) * 320 / 240) / 2, SizeConvertUtil.dpTopx(activity, 60), null);
        resBitmap = result;
        return result;
    }

    /**
     * Mode 1 sizes the result to second, draws first at trtc_left and then draws second over it
     * from the origin. Mode 2 sizes the result to first and draws second 60 dp down at leftMarg.
     */
    private void setResBitmap(Bitmap first,Bitmap second,int mode){
        int width=0;
        int height=0;
        if(mode==1){
            width = second.getWidth();
            height = second.getHeight();
        }else if(mode==2){
            width=first.getWidth();
            height=first.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if(mode==1){
            canvas.drawBitmap(first, trtc_left, 0f, null);
            canvas.drawBitmap(second, 0f, 0f, null);
        }else if(mode==2){
            // Centres the board horizontally: a 2400 px screen and a 1600 px container give a
            // margin of 400.
            int leftMarg = (CommonHelper.getScreenWidth(activity)-activity.findViewById(R.id.board_view_container).getWidth())/2;
            canvas.drawBitmap(first,0f,0f,null);
            canvas.drawBitmap(second,leftMarg, SizeConvertUtil.dpTopx(activity, 60), null);
            Log.i(TAG,"board_view_container left"+activity.findViewById(R.id.board_view_container).getLeft()+"----------"+activity.findViewById(R.id.board_view_container).getWidth()+"------"+CommonHelper.getScreenWidth(activity));
        }
        resBitmap = result;
    }
}
