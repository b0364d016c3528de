/*
 * Shares a course poster to WeChat in two steps joined by static fields. showPopShareWidow stores
 * the activity and title and shows a bottom pop-up. When the user chooses a target, it records the
 * scene and asks the server for a poster. toShareWithMoment is called later with the poster's URL;
 * it loads the poster as a bitmap and sends it, with a thumbnail, through the application's WeChat
 * API. Because the activity, title and scene are static, toShareWithMoment depends on an earlier
 * showPopShareWidow call, and each new pop-up replaces the values of the one before.
 */
package com.brasaro.tianshi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.http.Data.GetCourseData;
import com.brasaro.zmlive.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 课程分享: 弹窗选择微信好友或朋友圈 -> 获取课程海报(GetSharePicEvent，由课程页收到后调用 toShareWithMoment) -> 把海报图片分享到微信
 */
public class ShareUtil {

    /**
     * Read by toShareWithMoment, so showPopShareWidow must have run before it.
     */
    private static Activity mActivity;
    private static String mTitle;
    /**
     * 分享场景，弹窗中选择，默认朋友圈
     */
    private static int mScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * @param mode    1 邀请好友助力解锁，2 普通分享
     * @param isVideo 视频课程为 true，海报结果由对应的课程页处理
     */
    public static void showPopShareWidow(final Activity activity, final int mode, String title, String imgUrl, final String boostId,
                                         final String coursesId, final int type, final boolean isVideo) {
        mActivity = activity;
        mTitle = title;
        View view = activity.getLayoutInflater().inflate(R.layout.view_share_pop, null);
        ((TextView) view.findViewById(R.id.tv_share_title)).setText(mode == 1 ? "邀请好友助力，解锁全部资料" : "分享课程给好友");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up closes for every button, cancel included.
                PopWindowUtil.popDismiss();
                if (v.getId() == R.id.tv_share_cancel) {
                    return;
                }
                // Cancel has already returned, so any button here other than the friend one is the
                // moment button, which picks the timeline.
                mScene = v.getId() == R.id.tv_share_wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // The poster carries a code for the course page; a boost share adds the boost id,
                // e.g. "c=12&t=1&b=7".
                String scene = "c=" + coursesId + "&t=" + type + (mode == 1 ? "&b=" + boostId : "");
                // The poster request is asynchronous; this click ends here, and the share goes on
                // only when toShareWithMoment is called with the result.
                new GetCourseData(activity).getSharePic("pages/course/course", scene, isVideo);
            }
        };
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_moment).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(listener);
        // Shown at full width along the bottom, sized to its content, with the pop-up animation
        // style.
        PopWindowUtil.showPopWindow2(activity, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true, R.style.pop_animation, Gravity.BOTTOM);
    }

    /**
     * 加载海报图片并分享到所选场景
     */
    public static void toShareWithMoment(String posterUrl) {
        // Checked before loading, so no poster is downloaded when WeChat is missing.
        if (!IsHaveWchatUtil.isWeixinAvilible(mActivity)) {
            ToastUtil.showCenterShortToast("请安装微信");
            return;
        }
        // The application context ties the load to the application rather than to the activity;
        // the poster is decoded as a bitmap for WeChat's image object.
        Glide.with(mActivity.getApplicationContext()).asBitmap().load(posterUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = new WXImageObject(bitmap);
                msg.title = mTitle;
                // WeChat limits the thumbnail to 32 KB, so it is a 150px wide JPEG.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, Math.max(1, 150 * bitmap.getHeight() / bitmap.getWidth()), true);
                // The scaled copy keeps the aspect ratio: a 750x1334 poster gives a 150x266
                // thumbnail (150*1334/750 with integer division), and Math.max keeps the height at
                // least 1 for very wide images.
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based transaction string identifies this request in WeChat's response.
                req.transaction = "img" + System.currentTimeMillis();
                req.message = msg;
                // Takes the scene chosen in the last pop-up, or the timeline when no pop-up has
                // set it.
                req.scene = mScene;
                TianShiApplication.api.sendReq(req);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtil.showCenterShortToast("海报获取错误");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
