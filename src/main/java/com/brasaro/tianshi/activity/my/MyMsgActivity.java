/*
 * Shows the user's name, grade and avatar taken from the starting intent, and lets the user rename
 * or replace the avatar. A rename opens ChangeUserNameActivity, whose outcome returns as an
 * UpdateUsernameSuccessEvent. An avatar change runs as a chain: permission check, a
 * camera-or-gallery dialog, the system cropper writing a 250 by 250 JPEG, a request for an upload
 * token, a Qiniu upload when the token event arrives, and then a server call with the image URL,
 * whose answer returns as an UpdateUserHeadEvent. Each step starts the next from its result
 * callback, and the file URIs, local path and token are kept in fields between steps.
 */
package com.brasaro.tianshi.activity.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.learn.GetQiNiuTokenEvent;
import com.brasaro.tianshi.event.my.UpdateUserHeadEvent;
import com.brasaro.tianshi.event.my.UpdateUsernameSuccessEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.http.Data.GetLearnData;
import com.brasaro.tianshi.http.Data.GetMyInfoData;
import com.brasaro.zmlive.utils.AlertDialogUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmlive.helper.CommonHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.stv_userName)
    SettingItemView stvUserName;
    @BindView(R.id.stv_userGrade)
    SettingItemView stvUserGrade;
    @BindView(R.id.stv_userHead)
    SettingItemView stvUserHead;

    /**
     * All three must be granted before the picture dialog is shown; any refusal leads to the
     * settings screen instead.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Where the camera is told to write the full photo. It is read back when the camera returns
     * and saved across recreation.
     */
    Uri imgFileUri;
    String currentPhotoPath;

    //请求相机
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * These request codes tell the three picture results apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
    /**
     * File the cropper writes into; when cropping succeeds, its string form is turned into
     * picLocalPath.
     */
    Uri uritempFile;

    UploadManager uploadManager;
    /**
     * Filled by the token event immediately before each upload.
     */
    String qiniuToken = "";
    /**
     * Null until a crop has succeeded; uploadQiNiuPic refuses to start while it is null.
     */
    private String picLocalPath = null;
    /**
     * Set on upload success and read again when the server confirms the avatar change.
     */
    private String picRemotePath = null;
    /**
     * Kept current so the rename screen opens with the latest name.
     */
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // 相机或裁剪页开着时本页被回收重建：取回交给它们的地址
            imgFileUri = savedInstanceState.getParcelable("imgFileUri");
            uritempFile = savedInstanceState.getParcelable("uritempFile");
        }
        EventBus.getDefault().register(this);
        initNiu();
        initData();
    }


    /*权限控制*/
    private void checkPermission(int permissionFlag, String[] permission) {
        PermissionHelper.checkAndRequestPermissionOnActivity(this, permissionFlag, permission);
    }


    /*七牛相关*/
    public void initNiu() {
        // Must run before any token event, since the upload uses uploadManager.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时10秒
                .responseTimeout(60)          // 服务器响应超时60秒
                .build();
        // 重用uploadManager
        uploadManager = new UploadManager(config);
    }


    /*监听器*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetQiNiuTokenEvent event) {
        qiniuToken = ObjectHelper.getObjectToString(event.objectMap.get("token"));
        LogUtil.e("七牛云 token 已获取");
        // The token is requested only after a crop result has set picLocalPath, so the upload
        // starts as soon as it arrives.
        uploadQiNiuPic();
    }

    private void initData() {
        //获取传递过来的信息
        Intent intent = getIntent();
        // Missing extras come back as null, and those values are passed to the rows as they are.
        userName = intent.getStringExtra("userName");
        String userGrade = intent.getStringExtra("grade");
        String userHeadUrl = intent.getStringExtra("avatarurl");
        String userSchool = intent.getStringExtra("userSchool");
        String userPhone = intent.getStringExtra("userPhone");
        boolean userWxBuild = intent.getBooleanExtra("wxBuild", false);

        stvUserName.showRightDesc(userName);
        stvUserGrade.showRightDesc(userGrade);
        stvUserHead.showRightLeftPic(userHeadUrl);

    }

    @OnClick({R.id.stv_userHead, R.id.stv_userGrade, R.id.stv_userName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stv_userName:
                // The new name does not come back as an activity result but as an
                // UpdateUsernameSuccessEvent.
                Intent intent = new Intent(this, ChangeUserNameActivity.class);
                intent.putExtra("userName", userName);
                this.startActivity(intent);
                break;
            case R.id.stv_userGrade:
                // The grade row has no action.
                break;
            case R.id.stv_userHead:
                //获取相机和相册权限
                checkPermission(PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpdateUsernameSuccessEvent usernameSuccessEvent) {
        // Status 1 is a name change. The avatar handler below posts status 2 with the image URL,
        // which this handler ignores.
        if (usernameSuccessEvent.getStatus() == 1) {
            stvUserName.showRightDesc(usernameSuccessEvent.getUserName());
            userName = usernameSuccessEvent.getUserName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpdateUserHeadEvent event) {
        String message;
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        // On code 1 the row shows the uploaded URL and the change is posted for other subscribers;
        // any other code shows the server's message.
        if (code == 1) {
            ToastUtil.showShortToast("头像修改成功");
            stvUserHead.showRightLeftPic(picRemotePath);
            EventBus.getDefault().post(new UpdateUsernameSuccessEvent(2, picRemotePath));
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    private void showDialog() {
        // The positive button (ok) opens the camera and the negative one (cancel) opens the
        // gallery, so cancel here is a choice, not a dismissal.
        AlertDialogUtil.getTipsDialog(this, "", "上传头像", "相机拍照", "手机相册", true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                //去拍照
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 创建拍照存储的图片文件
                File photoFile = null;
                // 创建文件成功后，设置相关的存储路径
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("TAG", "拍照失败");
                    }
                    if (photoFile != null) {
                        // 设置拍照后图片保存的URI路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imgFileUri = FileProvider.getUriForFile(MyMsgActivity.this, "com.brasaro.tianshi.provider", photoFile);
                        } else {
                            imgFileUri = Uri.fromFile(photoFile);
                        }
                    }
                } else {
                    ToastUtil.showCenterShortToast("手机不允许拍照！");
                }
                // 没有相机或图片文件没建成：不开相机
                if (photoFile == null) {
                    return;
                }
                // With EXTRA_OUTPUT, the camera writes the photo into imgFileUri and the result
                // intent carries no image, which is why the URI is kept in a field.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgFileUri);
                startActivityForResult(cameraIntent, PHOTO_REQUEST_CAMERA);
            }

            @Override
            public void cancel() {
                // Picks from the shared image collection; the chosen image's URI comes back in the
                // result's data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        }).show();

    }

    private File createImageFile() throws IOException {
        // createTempFile makes an empty file with a unique name in the app's pictures directory.
        // It is then deleted, so only its path remains for the camera to write to.
        File image = File.createTempFile("live_image", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        if (image.exists()) {
            image.delete();
        }
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sends the image to the system cropper for a square 250 by 250 JPEG. return-data is false, so
     * the result is read from uritempFile rather than the intent, and the grant flags let the
     * cropper read the source URI.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()
                + "/temp_user.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Uploads the cropped file with the current token. On success the server is told the image
     * URL, and its answer arrives as an UpdateUserHeadEvent.
     */
    public void uploadQiNiuPic() {
        if (picLocalPath == null) {
            ToastUtil.showShortToast("图片上传失败");
            return;
        }
        ToastUtil.showShortToast("上传中请稍后……");
        uploadManager.put(picLocalPath, "", qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //response包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    LogUtil.e("上传成功");
                    try {
                        // The remote URL is the images base URL followed by the key that the
                        // upload response returns; if the key is missing, a JSONException skips
                        // the server update.
                        picRemotePath = com.brasaro.tianshi.http.ApiUrlConfig.IMAGES_URL + response.getString("key");
                        LogUtil.e("获取到远程的七牛云图片路径 " + picRemotePath);
                        GetMyInfoData getMyInfoData = new GetMyInfoData(MyMsgActivity.this);
                        getMyInfoData.updateUserHead(picRemotePath);
                    } catch (JSONException e) {
                        ToastUtil.showShortToast("上传失败！");
                        e.printStackTrace();
                    }
                    LogUtil.e("Upload Success");
                } else {
                    ToastUtil.showShortToast("上传失败！" + response);
                    LogUtil.e("Upload Fail");
                }

                LogUtil.e(key + ",\r\n " + info + ",\r\n " + response);
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Only a progress callback is supplied, and it only logs the key and percentage.
            @Override
            public void progress(String key, double percent) {
                LogUtil.e(key + ": " + percent);
            }
        }, null));
    }


    /*重写方法*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("权限回调");
        // When every permission is granted the dialog opens. Otherwise the settings screen is
        // offered, with the names of the refused permissions, or a general message when none are
        // found.
        if (requestCode == PermissionHelper.REQUEST_PERMISSION_CODE) {
            if (PermissionHelper.hasAllPermissionsGranted(grantResults)) {
                showDialog();
            } else {
                String nogrant = PermissionHelper.getNoGrantedPermission(this, permissions);
                PermissionHelper.openSettingActivity(this, nogrant == null || TextUtils.isEmpty(nogrant) ? "系统检测到当前应用缺少必要权限" : nogrant, false, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, the check runs again, so the dialog opens if the
        // permissions are now granted.
        if (requestCode == PermissionHelper.REQUEST_SETTING_CODE) {
            checkPermission(PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                // data is null when the user leaves the gallery without choosing, so crop is
                // reached only with a picked image.
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (RESULT_CANCELED != resultCode) {
                // Any result except cancel goes on to crop the photo already written to
                // imgFileUri.
                if (CommonHelper.isSDcardExist()) {
                    // 从相机返回的数据
                    crop(imgFileUri);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {


            picLocalPath = uritempFile.toString().substring(8);
            GetLearnData getLearnData = new GetLearnData(this);
            getLearnData.getQiNiuToken();


        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both URIs are needed by results that can arrive after the activity is recreated: the
        // camera result crops imgFileUri, and the crop result reads uritempFile.
        outState.putParcelable("imgFileUri", imgFileUri);
        outState.putParcelable("uritempFile", uritempFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate; without it the bus would keep delivering events to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
