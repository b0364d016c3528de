/*
 * Shows one course assignment and lets the user submit a single image as homework. onCreate
 * registers with EventBus, asks for the assignment by the hash_id intent extra and prepares a
 * Qiniu UploadManager; server answers arrive as events handled on the main thread. The assignment
 * event fills in the description, the read-only image grid, the resource list and a one-slot
 * submission grid, whose add tile opens the gallery only when nothing has been submitted. Picking
 * an image requests an upload token. The token event shows a progress popup and uploads each
 * picked file; once every upload has produced a URL, save posts them, and the save event switches
 * the popup to its success view.
 */
package com.brasaro.tianshi.activity.learn;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.adapter.CourseResourceAdapter;
import com.brasaro.tianshi.adapter.CourseWordImageAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.learn.CourseWorkEvent;
import com.brasaro.tianshi.event.learn.GetQiNiuTokenEvent;
import com.brasaro.tianshi.event.learn.SaveCourseWorkerEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetLearnData;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;
import com.brasaro.tianshi.moreimage.GridImageAdapter;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.GlideEngine;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 课程作业
 *
 * */
public class CourseWorkActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;

    @BindView(R.id.work_recycler)
    RecyclerView workRecycler;
    /**
     * Adapter for the read-only assignment images in workRecycler; initGridView replaces it each
     * time it runs.
     */
    private GridImageAdapter adapter;
    /**
     * Images from the assignment data, shown in workRecycler; they are only ever added to, never
     * uploaded.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The submission, holding either the image already submitted on the server or the picker's
     * result, which replaces the whole list. uploadQiNiu reads it by index, and the upload
     * callback compares its size with resUrl to decide when to save.
     */
    private List<LocalMedia> selectList_work = new ArrayList<>();
    /**
     * True while a submission exists, and the add tile then does nothing. It starts true so the
     * picker cannot open before the assignment event decides.
     */
    boolean hasSave = true;

    @BindView(R.id.comment_desc)
    TextView commentDesc;
    @BindView(R.id.course_res_list)
    RecyclerView courseResList;
    @BindView(R.id.course_image_list)
    RecyclerView courseImageList;
    CourseWordImageAdapter courseWordImageAdapter;

    //七牛
    UploadManager uploadManager;
    /**
     * Empty until the token event sets it; every put in uploadQiNiu sends whatever value it holds
     * at that moment.
     */
    String qiniuToken = "";

    /**
     * CDN URLs of finished uploads, added in the order the uploads complete rather than in
     * selectList_work order; save joins them.
     */
    ArrayList<String> resUrl = new ArrayList<>();

    @BindView(R.id.course_res_layout)
    LinearLayout courseResLayout;
    /**
     * Taken from the intent in initData and used both to fetch the assignment and as a key in the
     * save request.
     */
    String hash_id;

    /**
     * Views of the current progress popup, assigned each time qiniuProgressBar inflates a new one;
     * the upload progress callback and the save event update them.
     */
    LinearLayout progress_sucess_layout, progress_next_layout;
    ProgressBar progress_bar_h;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, or the required lookups find no views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_work);
        ButterKnife.bind(this);

        // Registration comes before the request in initData, so the handlers are in place when the
        // reply is posted.
        EventBus.getDefault().register(CourseWorkActivity.this);
        initData();
        initNiu();
    }

    private void initData() {
        // getStringExtra returns null if the extra is absent, and that null is passed on unchanged
        // to both the request and save.
        hash_id = getIntent().getStringExtra("hash_id");
        LogUtil.e("传参" + hash_id);
        GetLearnData learnData = new GetLearnData(this);
        // Nothing is returned here; the page is filled in only when a CourseWorkEvent reaches the
        // handler below.
        learnData.getCourseWork(hash_id);
    }

    /*
    七牛上传配置
    * */
    public void initNiu() {
        // The single UploadManager built here is reused for every file in uploadQiNiu, so it must
        // exist before any token event; onCreate guarantees this by calling it at startup.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .build();
// 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);
    }

    /**
     * The token comes from the "token" key of the reply. A fresh progress popup is shown first,
     * then one put is started per picked file, all running at once. For example, two picked files
     * start two uploads, and save runs when resUrl reaches two entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetQiNiuTokenEvent event) {
        qiniuToken = ObjectHelper.getObjectToString(event.objectMap.get("token"));
        LogUtil.e("token:" + qiniuToken);

        qiniuProgressBar();

        for (int i = 0; i < selectList_work.size(); i++) {
            uploadQiNiu(i);
        }
    }

    /*
     * 2.上传文件
     * */
    public void uploadQiNiu(int i) {
        String filePath = selectList_work.get(i).getRealPath();
        // A new Random is made per call, and the exclusive bound gives a value from 0 to 99998.
        int randomPart = new Random().nextInt(99999);
        // The regex escapes the dot, and the last piece is the text after the final dot.
        // "/a/photo.jpg" at time 123456789 with random 42 gives "123456789_42.jpg". A path with no
        // dot yields the whole path as that piece.
        String[] split = filePath.split("\\.");
        String fileNamePath = System.currentTimeMillis() + "_" + randomPart + "." + split[split.length - 1];
        LogUtil.e("文件名称" + fileNamePath);

        uploadManager.put(filePath, fileNamePath, qiniuToken,
                new UpCompletionHandler() {    //complete就是请求回调的接口
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //info包括所有返回的信息，res是返回的json对象
                        if (info.isOK()) {
                            try {
                                resUrl.add(com.brasaro.tianshi.http.ApiUrlConfig.CDN_URL + res.getString("key"));
                                if (selectList_work.size() == resUrl.size()) {
                                    save();
                                }
                            } catch (JSONException exception) {
                                ToastUtil.showShortToast("上传失败！");
                                exception.printStackTrace();
                            }
                            LogUtil.e("Upload Success");
                        } else {
                            ToastUtil.showShortToast("上传失败！" + res);
                            LogUtil.e("Upload Fail");
                        }
                        LogUtil.e(key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                LogUtil.e(key + ": " + percent);
                                // percent is a fraction from 0 to 1, and the integer cast
                                // truncates: 0.375 becomes 37. Values below 0.01 become 0 and are
                                // skipped. Every file writes to the same bar, so with several
                                // uploads the bar shows whichever reported last.
                                if (percent > 0) {
                                    int progress = (int) (percent * 100);
                                    if (progress > 0) {
                                        progress_bar_h.setProgress(progress);
                                    }
                                }
                            }
                        }, null));
    }

    /*
     * 提交上传到七牛的进度条
     * */

    public void qiniuProgressBar() {
        // A new popup is inflated on every call. It starts with the progress section visible and
        // the success section hidden, and save's success event flips them.
        View attachView = getLayoutInflater().inflate(
                R.layout.view_course_progress, null);
        progress_sucess_layout = attachView.findViewById(R.id.progress_sucess_layout);
        progress_next_layout = attachView.findViewById(R.id.progress_next_layout);
        progress_sucess_layout.setVisibility(View.GONE);
        progress_next_layout.setVisibility(View.VISIBLE);
        progress_bar_h = attachView.findViewById(R.id.progress_bar_h);
        Button btn_progress = attachView.findViewById(R.id.btn_progress);
        btn_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopWindowUtil.popDismiss();
            }
        });

        // The popup width is three quarters of the screen width, so a 1080-pixel screen gives 810
        // pixels; it is centred.
        PopWindowUtil.showPopWindow(CourseWorkActivity.this, attachView,
                CommonUtil.getScreenWidth(CourseWorkActivity.this) * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT, false, R.style.pop_animation, Gravity.CENTER);
    }

    /*
     * 保存课程作业
     * */

    public void save() {
        // Sends hash_id plus the uploaded URLs, and the server reply arrives as an event.
        LogUtil.e("保存" + resUrl);
        Map<String, Object> map = new HashMap<>();
        map.put("hash_id", hash_id);
        String imgs = "";
        // The URLs are joined with commas and no trailing comma, so [u1, u2] becomes "u1,u2". With
        // no URLs the "img" key is left out entirely and only hash_id is sent.
        if (resUrl.size() > 0) {
            for (int i = 0; i < resUrl.size(); i++) {
                if (i == resUrl.size() - 1) {
                    imgs = imgs + ObjectHelper.getObjectToString(resUrl.get(i));
                } else {
                    imgs = imgs + ObjectHelper.getObjectToString(resUrl.get(i)) + ",";
                }
            }
            map.put("img", imgs);
        }

        LogUtil.e("保存的参数" + map);
        GetLearnData learnData = new GetLearnData(this);
        learnData.saveCourseWork(map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SaveCourseWorkerEvent event) {
        LogUtil.e("保存成功的保存" + event.objectMap);
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        if (1 == ObjectHelper.getObjectToInt(metaMap.get("code"))) {
            courseWordImageAdapter.notifyDataSetChanged();
            progress_bar_h.setVisibility(View.GONE);
            progress_sucess_layout.setVisibility(View.VISIBLE);
            progress_next_layout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseWorkEvent event) {
        LogUtil.e("获取数据" + event.objectMap);
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        if (1 == ObjectHelper.getObjectToInt(metaMap.get("code"))) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            commentDesc.setText(ObjectHelper.getObjectToString(dataMap.get("content")));

            ArrayList<String> images = ObjectHelper.getStringToArraylist(dataMap.get("imgs"));
            if (images.size() > 0) {
                workRecycler.setVisibility(View.VISIBLE);
                // Each pass adds one image and rebuilds the grid, so after the last pass the
                // adapter holds all of them. For example, three URLs give three rebuilds ending
                // with three tiles.
                for (int i = 0; i < images.size(); i++) {
                    // The URL serves as the media path with zero duration and a JPEG mime type, so
                    // a click on it takes the image-preview branch.
                    LocalMedia localMedia = new LocalMedia(images.get(i), 0, PictureConfig.TYPE_IMAGE, "image/jpeg");
                    selectList.add(localMedia);
                    initGridView();
                }
            } else {
                workRecycler.setVisibility(View.GONE);
            }

            ArrayList<Map<String, Object>> resources = ObjectHelper.getObjectToArraylist(dataMap.get("resources"));
            if (resources.size() > 0) {
                courseResLayout.setVisibility(View.VISIBLE);
                CourseResourceAdapter adapter = new CourseResourceAdapter(this, 1, resources);
                courseResList.setLayoutManager(new LinearLayoutManager(this));
                courseResList.setAdapter(adapter);
            } else {
                courseResLayout.setVisibility(View.GONE);
            }

            LogUtil.e("课程资料" + resources);

            // A non-empty submit_img means homework was already submitted: it becomes the only
            // item in selectList_work, and hasSave blocks the picker. An empty value clears
            // hasSave, so the add tile can open the gallery.
            String submit_img = ObjectHelper.getObjectToString(dataMap.get("submit_img"));
            if (!TextUtils.isEmpty(submit_img)) {
                hasSave = true;
                LocalMedia localMedia = new LocalMedia(submit_img, 0, PictureConfig.TYPE_IMAGE, "image/jpeg");
                selectList_work.add(localMedia);
            } else {
                hasSave = false;
            }
            // Runs in both cases, so the submission grid and its add tile exist even when nothing
            // has been submitted.
            initWorkGridView();
        } else {
            ToastUtil.showCenterShortToast("获取失败");
        }

    }


    /*
     * 显示所有上传的图片，适配器
     * */
    private void initGridView() {
        // Three columns; the select limit is set to the number of assignment images, and the
        // add-picture callback does nothing.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(CourseWorkActivity.this, 3, GridLayoutManager.VERTICAL, false);
        workRecycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(CourseWorkActivity.this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {

            }
        }, true);
        adapter.setList(selectList);
        adapter.setSelectMax(selectList.size());
        workRecycler.setAdapter(adapter);
        // The local selectList shadows the field and is the adapter's current data. Video and
        // audio items open their own players, and everything else opens the image preview over the
        // whole list at the clicked position.
        adapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = adapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 视频预览
                        PictureSelector.create(CourseWorkActivity.this).themeStyle(R.style.picture_default_style).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(CourseWorkActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(CourseWorkActivity.this).themeStyle(R.style.picture_default_style).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    }

    /**
     * Builds the one-column, one-item submission grid over selectList_work. Its add tile starts
     * the picker with CHOOSE_REQUEST, so the choice comes back in onActivityResult.
     */
    private void initWorkGridView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(CourseWorkActivity.this, 1, GridLayoutManager.VERTICAL, false);
        courseImageList.setLayoutManager(manager);

        courseWordImageAdapter = new CourseWordImageAdapter(CourseWorkActivity.this, new CourseWordImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // hasSave is read at click time, so it reflects the latest assignment event rather
                // than its value when the grid was built.
                if (!hasSave) {
                    PictureSelector.create(CourseWorkActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量
                            .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        }, true);
        courseWordImageAdapter.setList(selectList_work);
        courseWordImageAdapter.setSelectMax(1);
        courseImageList.setAdapter(courseWordImageAdapter);
        // Preview dispatch works the same as in initGridView, but over the submission list.
        courseWordImageAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = courseWordImageAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 视频预览
                        PictureSelector.create(CourseWorkActivity.this).themeStyle(R.style.picture_default_style).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(CourseWorkActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(CourseWorkActivity.this).themeStyle(R.style.picture_default_style).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                        break;
                }
            }
        });

    }

    //返回选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST is handled; a cancelled or unknown result leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    LogUtil.e("图片的选择结果");
                    LogUtil.e("" + PictureSelector.obtainMultipleResult(data));
                    // The picker result replaces selectList_work outright, and the log call below
                    // reads its first item, so the result must be non-empty.
                    selectList_work = PictureSelector.obtainMultipleResult(data);
                    LogUtil.e(selectList_work.get(0).getMimeType());
                    GetLearnData learnData = new GetLearnData(this);
                    // Asking for a token starts the chain: token event, then one upload per file,
                    // then save once every URL is in, then the save event.
                    learnData.getQiNiuToken();

                    // The adapter gets the new list object because the field now points to a
                    // different list than the one passed in initWorkGridView.
                    courseWordImageAdapter.setList(selectList_work);
                    courseWordImageAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping this activity alive or calling its handlers
        // after its views are gone.
        EventBus.getDefault().unregister(CourseWorkActivity.this);
    }
}
