/*
 * Plays the like effect over the play layout: a sound from R.raw.zan, a frame animation in a 150dp
 * image added to the centre of R.id.layout_play, and after 1.5 s a flight of that image toward a
 * member's slot in the list. showZan sends one image to one member, and showPlatZan sends one to
 * each non-teacher member. Both go through startRotatEBefor, which looks the member up in
 * LivePlayActivity.oldkey_trtc and then either calls startRotate or removes the image. Views,
 * animators and handlers are created on the calling thread, so calls belong on the UI thread.
 */
package com.brasaro.zmlive.txutil;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmui.util.SizeConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class ZanAnimationUtil {


    private Activity activity;
    /**
     * Holds only the most recently created flight set. Each startRotate call overwrites it, so the
     * delayed cancel and releaseMediaPlayer act on that last set.
     */
    AnimatorSet animSet;
    private MediaPlayer mediaPlayer = null;
    private String TAG = "ZanAnimationUtil liveapp";

    public ZanAnimationUtil(Activity activity) {
        this.activity = activity;
    }


    /**
     * hash_id must match an entry of LivePlayActivity.oldkey_trtc at a position above 0 for the
     * image to fly. Otherwise the image is removed when the 1.5 s delay ends.
     */
    public void showZan(String hash_id) {
        // Each call replaces the field after releasing the previous player. Only the most recent
        // player is stopped in startRotatEBefor and released in releaseMediaPlayer.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(activity, R.raw.zan);
        mediaPlayer.start();
        final ImageView image_zan = addZanView();
        // The cast holds only because addZanView sets R.drawable.zan_animation, which has to be a
        // frame animation drawable.
        final AnimationDrawable animationDrawable = (AnimationDrawable) image_zan.getDrawable();
        animationDrawable.start();
        // The delay lets the centred frame animation play for 1.5 s before the flight starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRotatEBefor(hash_id, image_zan, animationDrawable);
            }
        }, 1500);
    }

    /**
     * Broadcast form: the centred image only plays in place, while one extra image per entry of
     * oldkey_trtc that is not teacherHashId flies to that entry's slot.
     */
    public void showPlatZan() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(activity, R.raw.zan);
        mediaPlayer.start();
        final ImageView image_zan_start = addZanView();
        AnimationDrawable start_animationDrawable = (AnimationDrawable) image_zan_start.getDrawable();
        start_animationDrawable.start();
        final List<ImageView> array_image = new ArrayList<>();
        final List<AnimationDrawable> array_image_drawable = new ArrayList<>();
        // Images are created in list order, skipping teacher entries. array_image and
        // array_image_drawable are filled together, so they stay index-aligned.
        for (int i = 0; i < LivePlayActivity.oldkey_trtc.size(); i++) {
            if (!LivePlayActivity.oldkey_trtc.get(i).equals(LivePlayActivity.teacherHashId)) {
                ImageView gifView1 = addZanView();
                array_image.add(gifView1);
                AnimationDrawable animationDrawable = (AnimationDrawable) gifView1.getDrawable();
                animationDrawable.start();
                array_image_drawable.add((AnimationDrawable) gifView1.getDrawable());
            }
        }
        Handler handler = new Handler();
        final ImageView temp_image_zan_start = image_zan_start;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The centre image is only stopped and removed here; it never flies.
                start_animationDrawable.stop();
                ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(temp_image_zan_start);
                for (int index = 0; index < array_image.size(); index++) {
                    try {
                        // 老师不在列表中生成点赞图，列表首位是老师时需跳过
                        int keyIndex = index;
                        // Example: with oldkey_trtc [T, A, B] and T equal to teacherHashId, images
                        // 0 and 1 get keyIndex 1 and 2, that is A and B.
                        if (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.get(0).equals(LivePlayActivity.teacherHashId)) {
                            keyIndex = keyIndex + 1;
                        }
                        // If the lookup or the flight throws, for example because an index is past
                        // the end of the list, the image is removed instead of being left on
                        // screen.
                        startRotatEBefor(LivePlayActivity.oldkey_trtc.get(keyIndex), array_image.get(index), array_image_drawable.get(index));
                    } catch (Exception ignored) {
                        ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(array_image.get(index));
                    }
                }
            }
        }, 1500);
    }

    /**
     * Position 0 and an absent hash_id both remove the image without a flight. On a hit, the image
     * is removed and the sound stopped 1 s later, matching startRotate's 1000 ms duration.
     */
    private void startRotatEBefor(String hash_id, ImageView image_zan, AnimationDrawable animationDrawable) {
        if (LivePlayActivity.oldkey_trtc != null) {
            if (LivePlayActivity.oldkey_trtc.indexOf(hash_id) > 0) {
                startRotate(LivePlayActivity.oldkey_trtc.indexOf(hash_id), image_zan);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.stop();
                        ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(image_zan);
                        try {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            }
                        } catch (Exception e) {
                            Log.i("liveapp 99", "catch" + e.getMessage());
                        }
                    }
                }, 1000);
            } else {
                ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(image_zan);
            }
        } else {
            ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(image_zan);
        }
    }

    //图标飞动以及运动动画
    private void startRotate(int index, ImageView image_zan) {
        //创建一个Path
        Path path = new Path();
        int screenWidth = CommonHelper.getScreenWidth(activity);
        int viewWidth = image_zan.getWidth();
        // The start point is ((screenWidth - viewWidth)/2, (screenHeight - viewHeight)/2), the
        // top-left corner that centres a view of this size on the screen.
        int x = screenWidth - viewWidth;

        int screenHeight = CommonHelper.getScreenHeight(activity);
        int viewHeight = image_zan.getHeight();
        int y = screenHeight - viewHeight;
        //设置Path的起点
        path.moveTo(x / 2, y / 2);
        //绘制一条到对应列表项位置的直线路径
        path.lineTo(activity.findViewById(R.id.trtc_recyclerview).getLeft() + (SizeConvertUtil.dpTopx(activity, 80) * (index - 1)) + SizeConvertUtil.dpTopx(activity, 40) + (SizeConvertUtil.dpTopx(activity, 8) * (index + 1)), -SizeConvertUtil.dpTopx(activity, 50));


        // The end x is the list's left edge plus 80dp*(index-1) + 40dp + 8dp*(index+1). Index 1
        // gives left+56dp and index 2 gives left+144dp, so slots are 88dp apart. The end y is 50dp
        // above the parent's top.
        animSet = new AnimatorSet();

        //目标动画
        ObjectAnimator oa_sx = ObjectAnimator.ofFloat(image_zan, View.SCALE_X, 1f, 0);
        ObjectAnimator oa_sy = ObjectAnimator.ofFloat(image_zan, View.SCALE_Y, 1f, 0);
        // The two-property form moves x and y together along the path, while the scale animators
        // shrink the image to nothing over the same second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(image_zan, "x", "y", path);
        //设定动画加入set中并执行
        animSet.playTogether(oa_sx, oa_sy, animator);
        animSet.setDuration(1000);
        animSet.start();

        Handler handler = new Handler();
        // Cancels the set 0.5 s after it would have finished. Because animSet is a field, this
        // cancels whichever set was created last.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animSet != null)
                    animSet.cancel();
            }
        }, 1500);
    }


    /**
     * Null fields are skipped, and an exception from cancel, stop or release is logged, not
     * thrown. Nulling the player means the next showZan creates a fresh player without releasing
     * this one a second time.
     */
    public void releaseMediaPlayer() {
        try {
            if (animSet != null && animSet.isStarted()) {
                animSet.cancel();
                animSet = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Log.i("liveapp 161", "catch" + e.getMessage());
        }
    }

    /**
     * Adds a new 150dp by 150dp image, centred in R.id.layout_play, and returns it. Callers must
     * remove it, which the delayed tasks in startRotatEBefor and showPlatZan do.
     */
    public ImageView addZanView() {
        // 得到布局
        RelativeLayout base = activity.findViewById(R.id.layout_play);

        // 新建一个gifView
        ImageView gifView = new ImageView(activity);

        // 设置动画
        gifView.setImageResource(R.drawable.zan_animation);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.height = SizeConvertUtil.dpTopx(activity, 150);
        rllp.width = SizeConvertUtil.dpTopx(activity, 150);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);     //水平居中
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        gifView.setLayoutParams(rllp);
        base.addView(gifView);
        return gifView;
    }
}
