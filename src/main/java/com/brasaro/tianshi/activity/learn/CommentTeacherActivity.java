/*
 * Lets a learner rate a teacher with five star bars, up to 500 characters of text, an anonymous
 * flag and up to three images. On creation it loads any existing rating for the intent's hash_id.
 * A manner score above zero makes the page read-only (hasSave true); otherwise the save button is
 * shown. Saving with images first requests an upload token, and the token handler then uploads
 * each picked image to Qiniu. Once the count of collected URLs equals the count of picked images,
 * save posts the form. A successful reply switches the page to the same read-only state and shows
 * the success panel of the progress popup.
 */
package com.brasaro.tianshi.activity.learn;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.learn.GetCommentTeacherEvent;
import com.brasaro.tianshi.event.learn.GetQiNiuTokenEvent;
import com.brasaro.tianshi.event.learn.SaveCommentTeacherEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetLearnData;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;
import com.brasaro.tianshi.moreimage.GridImageAdapter;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.GlideEngine;
import com.brasaro.tianshi.utils.LengthFilter;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.RatingBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
 * 评价教师的页面
 */
public class CommentTeacherActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.teacher_img)
    ImageView teacherImg;
    @BindView(R.id.teacher_nickname)
    TextView teacherNickname;
    @BindView(R.id.common_ratingbar_manner)
    RatingBar commonRatingbarManner;
    @BindView(R.id.common_ratingbar_method)
    RatingBar commonRatingbarMethod;
    @BindView(R.id.common_ratingbar_content)
    RatingBar commonRatingbarContent;
    @BindView(R.id.common_ratingbar_environment)
    RatingBar commonRatingbarEnvironment;
    @BindView(R.id.common_ratingbar_effect)
    RatingBar commonRatingbarEffect;
    @BindView(R.id.comment_desc)
    EditText commentDesc;
    @BindView(R.id.comment_desc_num)
    TextView commentDescNum;
    @BindView(R.id.comment_anonymous)
    CheckBox commentAnonymous;
    @BindView(R.id.comment_save)
    ZMUIButton commentSave;

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * Limit handed to the grid adapter and the album picker; initGridView resets it to 3 when
     * editing, or to the number of shown images when read-only.
     */
    private int maxSelectNum = 3;// 图片最大数
    /**
     * Images that were picked or loaded from the server; uploads index into it, and the save
     * trigger compares its size with resUrl.
     */
    private List<LocalMedia> selectList = new ArrayList<>();// 已经选中的图片
    private GridImageAdapter adapter;//展示图片的Adapter
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_teacher);
        ButterKnife.bind(this);
        // Registering here, before initData sends its first request, puts the subscriber methods
        // below in place ahead of any reply.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // uploadQiNiu uses uploadManager directly, so this must run before any upload token is
        // handled.
        initNiu();
    }

    private void initView() {
        // The project's LengthFilter limits the description to 500.
        commentDesc.setFilters(new InputFilter[]{new LengthFilter(500)});
        commentSave.setOnClickListener(this);
    }

    String hash_id;
    /**
     * 数据初始化
     */
    private void initData() {
        // hash_id is both the key used to load the rating and a field that save sends back; if the
        // intent lacks it, null is passed on.
        hash_id = getIntent().getStringExtra("hash_id");
        LogUtil.e("传参"+hash_id);
        new GetLearnData(this).getCommentTeacher(hash_id);
    }

    /**
     * Builds a three-column grid over selectList, and the adapter receives the read-only flag.
     * When read-only, the limit equals the shown count, so two loaded images give 2; when editing,
     * it is 3. The method runs again after a successful save and replaces the adapter.
     */
    private void initGridView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(this, onAddPicClickListener,hasSave);
        adapter.setList(selectList);
        maxSelectNum= hasSave?selectList.size():3;
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        // A tap previews the item by type. Video prefers the Android Q copy path when it is set.
        // Audio uses that path only for content URIs. Anything else opens the image preview at the
        // tapped position over the whole list.
        adapter.setOnItemClickListener((view, position) -> {
            List<LocalMedia> selectList = adapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(CommentTeacherActivity.this).themeStyle(R.style.picture_default_style).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(CommentTeacherActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(CommentTeacherActivity.this).themeStyle(R.style.picture_default_style).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    }

    /**
     * 选中图片的时候 展示
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Active only while editing. It opens the image gallery with the adapter's current
            // items preselected, so the returned list, capped at three, replaces the whole
            // selection in onActivityResult.
            if (!hasSave){
                PictureSelector.create(CommentTeacherActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionData(adapter.getData())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comment_save:
                // Taken from the adapter so the upload loop and the completion count use the same
                // list. The adapter exists only once the rating has loaded; before that (or when
                // loading failed) no images can have been picked.
                if (adapter != null) selectList = adapter.getData();
                // With images picked, saving waits for an upload token, and the token handler
                // calls save itself after the uploads. Without images the form is posted at once.
                if (selectList.size()>0){
                    new GetLearnData(this).getQiNiuToken();
                }else {
                    save();
                }
                break;
        }
    }

    /**
     * Posts the five ratings as integers, the anonymous flag as 1 or 0, the trimmed description
     * and hash_id, plus the URLs of finished uploads when there are any.
     */
    public void save(){
        LogUtil.e("保存"+resUrl);
        Map<String,Object> objectMap = new HashMap<>();
        objectMap.put("manner",(int)commonRatingbarManner.getSelectedNumber());
        objectMap.put("method",(int)commonRatingbarMethod.getSelectedNumber());
        objectMap.put("content",(int)commonRatingbarContent.getSelectedNumber());
        objectMap.put("environment",(int)commonRatingbarEnvironment.getSelectedNumber());
        objectMap.put("effect",(int)commonRatingbarEffect.getSelectedNumber());
        objectMap.put("anonymous",commentAnonymous.isChecked()?1:0);
        objectMap.put("desc",commentDesc.getText().toString().trim());
        objectMap.put("hash_id",hash_id);
        // The img key is left out entirely when nothing was uploaded.
        if (resUrl.size()>0){
            String img = "";
            // Joins the URLs with commas and no trailing comma, so [a, b] gives "a,b".
            for(int i=0;i<resUrl.size();i++){
                if (i==resUrl.size()-1){
                    img += ObjectHelper.getObjectToString(resUrl.get(i));
                }else {
                    img += ObjectHelper.getObjectToString(resUrl.get(i))+",";
                }
            }
            objectMap.put("img",img);
        }
        LogUtil.e("保存的参数"+objectMap);
        new GetLearnData(this).saveCommentTeacher(objectMap);
    }


    UploadManager uploadManager;
    public void initNiu(){
        // Connection and response timeouts applied to every upload made through uploadManager.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .build();
        uploadManager = new UploadManager(config);
    }

    String qiniuToken = "";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetQiNiuTokenEvent event) {
        // One token serves every upload in this batch. The popup is built before the uploads
        // start, so progress_bar_h exists when progress callbacks arrive.
        qiniuToken = ObjectHelper.getObjectToString(event.objectMap.get("token"));
        qiniuProgressBar();
        // 每次提交重新上传全部图片：上次（上传失败或服务端不收）留下的地址清掉
        resUrl.clear();
        // One upload per picked image, indexed into selectList; completions may come back in any
        // order, so resUrl may not follow the selection order.
        for (int i = 0; i <selectList.size() ; i++) {
            uploadQiNiu(i);
        }
    }

    /**
     * Public URLs of finished uploads. save fires when this list reaches selectList's size, so
     * after a failed upload no save follows until the next attempt clears the list and uploads
     * everything again.
     */
    ArrayList<String> resUrl = new ArrayList<>();
    public void uploadQiNiu(int i){
        String uriPath = selectList.get(i).getRealPath();
        Random rand = new Random();
        int randomPart = rand.nextInt(99999);
        String[] pathSplit = uriPath.split("\\.");
        // The key is the current millisecond time, an underscore, a random number from 0 to 99998,
        // a dot, and the text after the path's last dot. For example, time 123, random 42 and the
        // path x/a.b.jpg give 123_42.jpg; a path with no dot puts the whole path after the dot.
        String name = System.currentTimeMillis()+"_"+randomPart+"."+pathSplit[pathSplit.length-1];
        LogUtil.e("文件名称"+name);
        uploadManager.put(uriPath, name, qiniuToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         ResponseInfo info,
                                         JSONObject res) {

                        if (info.isOK()) {
                            try {
                                // The stored URL is IMAGES_URL followed by the key that Qiniu
                                // returned; the size check after it runs once per successful
                                // upload.
                                resUrl.add(com.brasaro.tianshi.http.ApiUrlConfig.IMAGES_URL+res.getString("key"));
                                if (selectList.size()==resUrl.size()) save();
                            } catch (JSONException e) {
                                ToastUtil.showShortToast("上传失败！");
                                e.printStackTrace();
                            }
                            LogUtil.e("Upload Success");
                        } else {
                            ToastUtil.showShortToast("上传失败！"+res);
                            LogUtil.e("Upload Fail");
                        }
                        LogUtil.e( key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler(){
                            public void progress(String key, double percent){
                                LogUtil.e(key + ": " + percent);

                                // percent is a fraction scaled to 0–100; anything under 1% is
                                // skipped, so the bar never drops back to zero. With several files
                                // the bar shows whichever upload reported last.
                                if (percent>0){
                                    int progressInt= (int) (percent*100);
                                    if (progressInt>0)progress_bar_h.setProgress(progressInt);
                                }
                            }
                        }, null));
    }
    LinearLayout progress_sucess_layout;
    LinearLayout progress_next_layout;
    ProgressBar progress_bar_h;
    /**
     * 上传进度弹窗
     */
    public void qiniuProgressBar(){
        // Inflates a new popup on each call, with the in-progress panel visible and the success
        // panel hidden. The panels and the bar are kept in fields so the progress callback and the
        // save handler can change them later. The button only dismisses the popup.
        View view = getLayoutInflater().inflate(R.layout.view_course_progress,null);
        progress_sucess_layout = view.findViewById(R.id.progress_sucess_layout);
        progress_next_layout = view.findViewById(R.id.progress_next_layout);
        progress_sucess_layout.setVisibility(View.GONE);
        progress_next_layout.setVisibility(View.VISIBLE);
        progress_bar_h = view.findViewById(R.id.progress_bar_h);
        Button btn_progress = view.findViewById(R.id.btn_progress);
        btn_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopWindowUtil.popDismiss();
            }
        });
        // Width is three quarters of the screen width, so a width of 1080 gives 810; the height
        // wraps its content and the popup is centred.
        PopWindowUtil.showPopWindow(this,view, CommonUtil.getScreenWidth(this)*3/4, WindowManager.LayoutParams.WRAP_CONTENT,false, R.style.pop_animation, Gravity.CENTER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SaveCommentTeacherEvent event) {
        LogUtil.e("保存成功的保存"+event.objectMap);
        // A meta code of 1 means success; any other code leaves the form editable with the save
        // button still visible.
        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(event.objectMap.get("meta")).get("code"))==1){
            commentSave.setVisibility(View.GONE);
            // A save without images never showed the popup, so it is created here just to display
            // the success panel.
            if (progress_bar_h==null){
                qiniuProgressBar();
            }
            progress_bar_h.setVisibility(View.GONE);
            progress_sucess_layout.setVisibility(View.VISIBLE);
            progress_next_layout.setVisibility(View.GONE);
            // The old adapter is marked read-only first; initGridView then replaces it with one
            // whose limit is the number of images now shown.
            adapter.setHasSave(true);
            hasSave = true;
            initGridView();
            adapter.notifyDataSetChanged();
            setIsIndicator();
            commentAnonymous.setEnabled(false);
            commentDesc.setEnabled(false);
            // In read-only mode an empty description shows the placeholder 空, as the load handler
            // does.
            if (commentDesc.getText().toString().trim().length()==0)commentDesc.setText("空");
            hasSave = true;
        }
    }

    /**
     * Read-only flag, true when a rating exists or was just saved. It starts true, so the add tile
     * does nothing until a loaded rating with no score clears it.
     */
    boolean hasSave = true;
    /**
     * 获取用户信息的
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetCommentTeacherEvent event) {
        LogUtil.e("获取用户信息"+event.objectMap);
        // Only a meta code of 1 fills the page. data.teacher must hold at least one entry, because
        // its first entry supplies the name and avatar.
        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(event.objectMap.get("meta")).get("code"))==1){
            Map<String,Object> objectMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            Map<String,Object> teacherMap = ObjectHelper.getObjectToMap(ObjectHelper.getObjectToArraylist(objectMap.get("teacher")).get(0));

            teacherNickname.setText(ObjectHelper.getObjectToString(teacherMap.get("teacher_name")));
            // The avatar loads only for a non-empty URL and is cropped into a circle.
            if (ObjectHelper.getObjectToString(teacherMap.get("avatarurl")).length()>0)Glide.with(this).load(ObjectHelper.getObjectToString(teacherMap.get("avatarurl"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(teacherImg);
            // A manner score above zero counts as an existing rating: all five scores are shown
            // and the bars are locked.
            if (ObjectHelper.getObjectToInt(objectMap.get("manner"))>0){//查询到评分
                hasSave = true;
                commentSave.setVisibility(View.GONE);
                commonRatingbarManner.setSelectedNumber(ObjectHelper.getObjectToInt(objectMap.get("manner")));
                commonRatingbarMethod.setSelectedNumber(ObjectHelper.getObjectToInt(objectMap.get("method")));
                commonRatingbarContent.setSelectedNumber(ObjectHelper.getObjectToInt(objectMap.get("content")));
                commonRatingbarEnvironment.setSelectedNumber(ObjectHelper.getObjectToInt(objectMap.get("environment")));
                commonRatingbarEffect.setSelectedNumber(ObjectHelper.getObjectToInt(objectMap.get("effect")));
                setIsIndicator();
            }else {
                commentSave.setVisibility(View.VISIBLE);
                hasSave = false;
            }

            // The saved description is shown in both modes. When read-only, the anonymous box
            // shows the server value, where 1 means anonymous, and both inputs are disabled.
            commentDesc.setText(ObjectHelper.getObjectToString(objectMap.get("desc")));
            if (hasSave){
                commentAnonymous.setChecked(ObjectHelper.getObjectToInt(objectMap.get("anonymous"))==1?true:false);
                commentAnonymous.setEnabled(false);
                commentDesc.setEnabled(false);
                if (TextUtils.isEmpty(ObjectHelper.getObjectToString(objectMap.get("desc")))) commentDesc.setText("空");
            }else {
                commentAnonymous.setEnabled(true);
                commentDesc.setEnabled(true);
            }


            //评价的图片显示
            ArrayList<String> imgs = ObjectHelper.getStringToArraylist(objectMap.get("imgs"));
            if (imgs.size()>0){
                for (int i = 0; i <imgs.size() ; i++) {
                    LocalMedia localMedia = new LocalMedia(imgs.get(i),0,PictureConfig.TYPE_IMAGE,"image/jpeg");
                    selectList.add(localMedia);
                }
            }

            // The image area is hidden only for a read-only rating without images. When editing,
            // the grid is built even when empty, so the add tile is available.
            if (hasSave&&selectList.size()<=0) {
                recyclerImgLayout.setVisibility(View.GONE);
            }else {
                initGridView();
                recyclerImgLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindView(R.id.recycler_img_layout)
    RelativeLayout recyclerImgLayout;

    /**
     * Makes all five rating bars ignore touches, so scores that were loaded or saved can't change.
     */
    public void setIsIndicator(){
        commonRatingbarManner.setViewTouchable(false);
        commonRatingbarMethod.setViewTouchable(false);
        commonRatingbarContent.setViewTouchable(false);
        commonRatingbarEnvironment.setViewTouchable(false);
        commonRatingbarEffect.setViewTouchable(false);
    }


    /**
     * 显示从相机还是 相册选择的弹出框
     */
    private void showPop() {
        // Shows a bottom sheet for choosing album or camera and dims the window to half opacity
        // while it is open; the dismiss listener restores full opacity.
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside or the back key can dismiss the sheet.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // 在dismiss中恢复透明度
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        // Album picks allow 1 to maxSelectNum images, four per row; the camera
                        // returns a single shot. Both results come back in onActivityResult under
                        // CHOOSE_REQUEST.
                        PictureSelector.create(CommentTeacherActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(CommentTeacherActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Every button, cancel included, closes the sheet after it acts.
                closePopupWindow();
            }
        };

        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);

    }

    /**
     * 关闭popupwindow
     */
    public void closePopupWindow() {
        // Nulling pop lets the next showPop build a new window, and a repeated call does nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed pick replaces both selectList and the adapter's list. When it started from
        // the add tile, the earlier items were preselected and are part of the new list.
        if (resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering replies to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
