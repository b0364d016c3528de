/*
 * Shows a course file and downloads it for viewing. onCreate binds the views and registers for
 * events. On Android 6.0 and later it then waits for storage permissions before initData reads the
 * intent extras, while earlier versions call initData at once. initData builds the local file name
 * and, when no file of that name exists, asks GetCourseData to sign the URL; the signed URL
 * returns as a CourseResourceSignEvent and is handed to DownloadFileUtil, whose progress callbacks
 * drive the label and progress bar. onDestroy unregisters from EventBus and cancels the download.
 */
package com.brasaro.tianshi.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.course.CourseResourceSignEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.http.Data.GetCourseData;
import com.brasaro.tianshi.utils.DownloadFileUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.bumptech.glide.Glide;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseResourcesShowActivity extends BaseActivity {

    String course_id;
    String file_id;

    String file_ext;
    private String file_ext_img;

    /**
     * url is the unsigned resource path sent for signing; title becomes the local file name once
     * initData appends the URL's extension, so the existence check and the download both use the
     * same name.
     */
    String url;
    String title;

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.progressBar_download)
    ProgressBar progressBarDownload;
    @BindView(R.id.rl_tbsView)
    RelativeLayout rlTbsView;
    @BindView(R.id.tv_fileName)
    TextView tvFileName;
    @BindView(R.id.iv_filePic)
    ImageView ivFilePic;

    /**
     * Requested as one batch on Android 6.0 and later, yet getPermissionChecked only requires the
     * two storage permissions before loading.
     */
    static final String PERMISSIONS[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_resource_show);
        ButterKnife.bind(this);
        // Registered before any request is sent, so the sign result event always has a subscriber
        // when it arrives.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            initData();
        }
        // The progress listener is installed on both paths, including while a permission request
        // is still pending.
        initListener();
    }

    private void initListener() {
        DownloadFileUtil.setOnProgressChangeListener(new DownloadFileUtil.onProgressChangeListener() {
            @Override
            public void onProgressChange(final int progress) {
                // Progress is posted to the UI thread because views may only be changed there, and
                // the callback does not promise which thread it runs on.
                CourseResourcesShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Negative values are status codes, not percentages: -1 shows a failure
                        // message and empties the bar, -2 (file already present) and 100 fill it,
                        // and -3 shows a paused message and leaves the bar where it was; any other
                        // value, e.g. 42, shows "正在下载42%" and sets the bar to 42.
                        if (progress == -1){
                            tvDownload.setText("下载失败！");
                            progressBarDownload.setProgress(0);
                        } else if (progress == -2){
                            tvDownload.setText("文件已存在，正在尝试打开");
                            progressBarDownload.setProgress(100);
                        }else if (progress == 100) {
                            tvDownload.setText("下载成功，正在准备打开文件");
                            progressBarDownload.setProgress(100);
                        } else if (progress == -3){
                            tvDownload.setText("暂停下载");
                        }else {
                            tvDownload.setText("正在下载" + progress + "%");
                            progressBarDownload.setProgress(progress);
                        }
                    }
                });
            }
        });
    }

    private void checkPermission() {
        PermissionHelper.checkAndRequestPermissionOnActivity(this, PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
    }

    private void initData() {
        course_id = getIntent().getStringExtra("course_id");
        file_id = getIntent().getStringExtra("file_id");
        file_ext = getIntent().getStringExtra("file_ext");
        file_ext_img = getIntent().getStringExtra("file_ext_img");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // The extension is everything from the last dot of the URL, dot included: for url
        // ".../files/notes.pdf" and title "Week 1" the title becomes "Week 1.pdf".
        String suffix = url.substring(url.lastIndexOf("."));
        if (suffix != null && !TextUtils.isEmpty(suffix)){
            title = title+suffix;
        }

        if (title != null && !TextUtils.isEmpty(title)){
            tvFileName.setText(title);
        }

        if (file_ext_img != null && !TextUtils.isEmpty(file_ext_img)){
            Glide.with(this).load(file_ext_img).into(ivFilePic);
        }

        // The sign request is sent only when no local file has this name; the signed URL arrives
        // later in eBSAEventBus.
        if (!DownloadFileUtil.checkFileExist(this,title)){
            //获取Sign，获取文件URL，调用文件下载
            GetCourseData getCourseData = new GetCourseData(this);
            getCourseData.resourceSign(url);
        }

    }

    /**
     * Delivered on the main thread: meta.code 1 means success and data.url holds the signed
     * download address, while any other code shows meta.message as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseResourceSignEvent event) {
        Map<String, Object> map = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(map.get("message"));
        int code = ObjectHelper.getObjectToInt(map.get("code"));
        if (code == 1) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
            String path = ObjectHelper.getObjectToString(dataMap.get("url"));
            getFileByPath(path);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    private void getFileByPath(String path) {
        LogUtil.e("文件下载 获取的文件url  "+path);
        DownloadFileUtil.downloadFile(this,title,path);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 130 reloads the data directly, without checking permissions again.
        if (requestCode == 130) {
            initData();
        } else if (requestCode == PermissionHelper.REQUEST_SETTING_CODE) {
            getPermissionChecked();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.REQUEST_PERMISSION_CODE) {
            getPermissionChecked();
        }
    }

    /**
     * Storage read and write must both be granted; otherwise the settings screen opens, and
     * returning from it with REQUEST_SETTING_CODE runs this check again.
     */
    private void getPermissionChecked() {
        if (PermissionHelper.checkPermissionStorageread(this) && PermissionHelper.checkPermissionStorageWrite(this)) {
            initData();
        } else {
            PermissionHelper.openSettingActivity(this, "系统检测到当前应用缺少存储权限。",
                    false, false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later sign events from reaching a destroyed activity, and cancelling
        // the download stops progress from updating its views.
        EventBus.getDefault().unregister(this);
        DownloadFileUtil.cancleDownload();
    }
}
