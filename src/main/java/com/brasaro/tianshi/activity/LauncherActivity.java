/*
 * Entry screen that runs startup checks and then opens HomeActivity. On Android 6.0 and later it
 * requests runtime permissions first. Both the permission result and a result under
 * REQUEST_SETTING_CODE go through getPermissionChecked: it calls
 * PermissionHelper.openSettingActivity while storage read or write is missing, and otherwise moves
 * on to the notification check. When notifications are off, a dialog offers the app's details
 * settings. Both the return from there (request 130) and cancel lead to goHome, whose goLogin
 * starts HomeActivity, finishes this screen without animation and then runs LoginUtil's login
 * step.
 */
package com.brasaro.tianshi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.zmlive.utils.AlertDialogUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.NotificationHelper;

public class LauncherActivity extends Activity {
    /**
     * Requested together; afterwards only the two storage entries are checked again, in
     * getPermissionChecked.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果当前activity不是任务栈的根activity
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Runtime permissions exist from API 23 (M). Older versions grant them at install, so
        // those versions go straight to the notification check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            checkNotification();
        }
    }

    private void checkPermission() {
        //请求权限组
        PermissionHelper.checkAndRequestPermissionOnActivity(this,
                PermissionHelper.REQUEST_PERMISSION_CODE,
                PERMISSIONS);
    }


    private void checkNotification() {
        boolean enabled = NotificationHelper.isNotificationEnabled(this);
        LogUtil.e("launchActivity  "+"enabled"+enabled);
        if (!enabled) {
            AlertDialogUtil.getTipsDialog(
                    this,
                    "打开通知权限",
                    "想接受上课提醒，请手动打开通知权限！",
                    "确定",
                    "取消", true,
                    new AlertDialogUtil.OnClickButtonListener() {
                        @Override
                        public void ok(Bundle bundle) {
                            LogUtil.e("launchActivity  "+"ok");
                            Intent localIntent = new Intent();
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package",getPackageName(),null));
                            // Request code 130 marks the return from this settings screen.
                            // onActivityResult then goes on to goHome whether or not anything was
                            // changed.
                            startActivityForResult(localIntent, 130);
                        }

                        @Override
                        public void cancel() {
                            LogUtil.e("launchActivity  "+"cancel");
                            goHome();
                        }
                    }).show();
        } else {
            goHome();
        }
    }

    public void goHome() {
        LogUtil.e("launchActivity  "+"goHome");
        goLogin();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 130) {
            goHome();
        } else if (requestCode == PermissionHelper.REQUEST_SETTING_CODE) {
            getPermissionChecked();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("launchActivity  "+"onRequestPermissionsResult");

        if (requestCode == PermissionHelper.REQUEST_PERMISSION_CODE) {
            getPermissionChecked();
        }
    }

    /**
     * 请求权限，设置成功之后回调处理
     */
    private void getPermissionChecked() {
        LogUtil.e("launchActivity  "+"getPermissionChecked");
        // A missing storage permission stops the flow here. It resumes only if a result arrives
        // under REQUEST_SETTING_CODE, which calls this method again.
        if (!PermissionHelper.checkPermissionStorageread(this) || !PermissionHelper.checkPermissionStorageWrite(this)) {
            PermissionHelper.openSettingActivity(this, "系统检测到当前应用缺少存储权限。", false, true);
            return;
        }
        checkNotification();
    }

    public void goLogin() {
        LogUtil.e("launchActivity  "+"goLogin");
        startActivity(new Intent(this,HomeActivity.class));
        // finish runs before the login step, so LoginUtil receives an activity that is already
        // finishing.
        finish();
        LoginUtil loginUtil = new LoginUtil(this);
        loginUtil.LoginBegore();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off the exit transition for every finish of this screen,
        // including the non-root case in onCreate.
        overridePendingTransition(0, 0);
    }
}
