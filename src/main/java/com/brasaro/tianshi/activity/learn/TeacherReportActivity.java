/*
 * Shows one teacher evaluation fetched by id. onCreate binds the views, registers the activity on
 * EventBus, and then initData reads the "hash_id" intent extra and asks GetLearnData for the
 * comment. The reply comes back as a TeacherCommentEvent on the main thread. When its meta code is
 * 1, the handler fills six rating bars, the comment text and the teacher card, and turns the
 * "imgs" list into LocalMedia entries shown in a three-column grid. Tapping a grid cell opens a
 * PictureSelector preview chosen by the item's mime type, and the EventBus registration made in
 * onCreate is removed in onDestroy.
 */
package com.brasaro.tianshi.activity.learn;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.learn.TeacherCommentEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetLearnData;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;
import com.brasaro.tianshi.moreimage.GridImageAdapter;
import com.brasaro.tianshi.utils.GlideEngine;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.view.TopBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * File: TeacherReportActivity.java
 * Description:  老师详细评价
 */

public class TeacherReportActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.report_ratingbar_serious)
    RatingBar reportRatingbarSerious;
    @BindView(R.id.report_ratingbar_positive)
    RatingBar reportRatingbarPositive;
    @BindView(R.id.report_ratingbar_bullish)
    RatingBar reportRatingbarBullish;
    @BindView(R.id.report_ratingbar_cooperate)
    RatingBar reportRatingbarCooperate;
    @BindView(R.id.report_ratingbar_logic)
    RatingBar reportRatingbarLogic;
    @BindView(R.id.report_ratingbar_creativity)
    RatingBar reportRatingbarCreativity;
    @BindView(R.id.comment_desc)
    TextView commentDesc;
    @BindView(R.id.work_recycler)
    RecyclerView workRecycler;
    @BindView(R.id.report_teacher_img)
    ImageView reportTeacherImg;
    @BindView(R.id.report_teacher_nickname)
    TextView reportTeacherNickname;
    @BindView(R.id.report_teacher_workyear)
    TextView reportTeacherWorkyear;
    @BindView(R.id.report_teacher_worklevel)
    TextView reportTeacherWorklevel;


    /**
     * Images shown in the grid; the event handler appends one entry per URL, and initGridView
     * hands this same list to the adapter.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;
    /**
     * Passed to GridImageAdapter; its body is empty, so an add-picture tap does nothing on this
     * screen.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
        }
    };


    /**
     * Id read from the "hash_id" intent extra and sent as the key of the comment request; it is
     * null when the extra is absent.
     */
    String hash_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_report);
        ButterKnife.bind(this);
        // Registered before initData issues the request, so the activity is already a subscriber
        // when the TeacherCommentEvent is posted.
        EventBus.getDefault().register(this);
        initData();

    }

    private void initData() {
        hash_id = getIntent().getStringExtra("hash_id");
        LogUtil.e("传参" + hash_id);
        GetLearnData learnData = new GetLearnData(this);
        learnData.getTeacherComment(hash_id);
    }


    /**
     * @Description: EventBus订阅者处理事件  老师评价
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(TeacherCommentEvent event) {
        LogUtil.e("获取数据" + event.objectMap);
        // The response carries a "meta" map with a status code and a "data" map; only code 1 is
        // handled, and any other code leaves the views as laid out.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        switch (code) {
            case 1:
                Map<String, Object> map = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
                // Each score in "data" is converted to an int before setRating, so a field of 3
                // shows a rating of 3.0.
                reportRatingbarSerious.setRating(ObjectHelper.getObjectToInt(map.get("serious")));
                reportRatingbarPositive.setRating(ObjectHelper.getObjectToInt(map.get("positive")));
                reportRatingbarBullish.setRating(ObjectHelper.getObjectToInt(map.get("bullish")));
                reportRatingbarCooperate.setRating(ObjectHelper.getObjectToInt(map.get("cooperate")));
                reportRatingbarLogic.setRating(ObjectHelper.getObjectToInt(map.get("logic")));
                reportRatingbarCreativity.setRating(ObjectHelper.getObjectToInt(map.get("creativity")));
                commentDesc.setText(ObjectHelper.getObjectToString(map.get("content")));

                // Every URL is wrapped as a LocalMedia with duration 0, image type and mime
                // "image/jpeg", so the grid click handler routes these items to the image branch;
                // two URLs give two entries and a select max of two.
                ArrayList<String> images = ObjectHelper.getStringToArraylist(map.get("imgs"));
                if (images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        LocalMedia media = new LocalMedia(images.get(i), 0, PictureConfig.TYPE_IMAGE, "image/jpeg");
                        selectList.add(media);
                    }
                }
                // Called even when "imgs" is empty; the adapter then gets an empty list and a
                // select max of 0.
                initGridView();

                Map<String, Object> teacher = ObjectHelper.getObjectToMap(map.get("teacher"));
                reportTeacherNickname.setText(ObjectHelper.getObjectToString(teacher.get("teacher_name")));

                if (!TextUtils.isEmpty(ObjectHelper.getObjectToString(teacher.get("working_years")))) {
                    reportTeacherWorkyear.setText("教龄　|　" + ObjectHelper.getObjectToString(teacher.get("working_years")));
                }
                if (!TextUtils.isEmpty(ObjectHelper.getObjectToString(teacher.get("level")))) {
                    reportTeacherWorklevel.setText("级别　|　" + ObjectHelper.getObjectToString(teacher.get("level")));
                }

                String headimg = ObjectHelper.getObjectToString(teacher.get("avatarurl"));
                // The avatar is loaded only for a non-empty URL and drawn circular through
                // CircleCrop; without one the ImageView keeps its layout content.
                if (headimg.length() > 0) {
                    Glide.with(TeacherReportActivity.this).load(ObjectHelper.getObjectToString(teacher.get("avatarurl"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(reportTeacherImg);
                }

                break;
        }

    }

    private void initGridView() {
        // Three columns, laid out vertically and not reversed.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TeacherReportActivity.this, 3, GridLayoutManager.VERTICAL, false);
        workRecycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(TeacherReportActivity.this, onAddPicClickListener, true);
        // The adapter receives the field list itself, and setSelectMax then caps it at the number
        // of loaded images.
        adapter.setList(selectList);
        adapter.setSelectMax(selectList.size());
        workRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            // This local shadows the field and reads the adapter's current data, which is the list
            // that position indexes into.
            List<LocalMedia> selectList = adapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                // PictureMimeType maps the mime string to a PictureConfig type constant; items
                // built from "imgs" carry "image/jpeg" and fall to the default branch.
                int mediaType = PictureMimeType.getMimeType(pictureType);
                switch (mediaType) {
                    // Video preview uses the Android Q path whenever it is non-empty, while audio
                    // uses it only when the stored path is a content URI.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频

                        PictureSelector.create(TeacherReportActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(TeacherReportActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // The image preview opens the whole list starting at the tapped position,
                    // loading pictures through the Glide engine.
                    default:
                        // 预览图片
                        PictureSelector.create(TeacherReportActivity.this).themeStyle(R.style.picture_default_style).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                        break;
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
