/*
 * Runtime-permission helpers for activities and fragments. The two request methods issue the
 * system request and leave the outcome to the caller's onRequestPermissionsResult, where
 * hasAllPermissionsGranted can test the results. getNoGrantedPermission turns still-missing
 * permissions into a message, which openSettingActivity shows in a dialog leading to the app's
 * system settings page. Each check method tests one permission through ContextCompat, and the
 * dialog is kept in a static field shared across calls.
 */
package com.brasaro.zmlive.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brasaro.zmlive.R;
import com.brasaro.zmui.view.dialog.ZMUIAlertDialog;

import java.util.ArrayList;
import java.util.List;

// 应用权限工具
public final class PermissionHelper {

    /**
     * 请求权限的时候Activity回调监听统一标识
     */
    public static final int REQUEST_PERMISSION_CODE = 120;
    /**
     * Request code sent with the app-details settings intent, so onActivityResult can recognise
     * the return from settings.
     */
    public static final int REQUEST_SETTING_CODE = 999;
    /**
     * Shared static list to which both request methods append every requested permission, repeats
     * included.
     */
    static List<String> allPermissions = new ArrayList<>();
    /**
     * Holds the dialog most recently built by openSettingActivity; its cancel button dismisses the
     * dialog through this field.
     */
    public static Dialog perssiondialog = null;
    /**
     * 请求权限，在onActivity里面可以重写onRequestPermissionResult(接收回调结果)，第二个参数是requestCode，可以随便定义一个
     */
    public static boolean checkAndRequestPermissionOnActivity(Activity context, int REQUEST_PERMISSION_CODE, String... permissions) {
        boolean permissionIsAvalible = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下的不需要判断
            return permissionIsAvalible;
        }
        for (String a:permissions
             ) {
            allPermissions.add(a);
        }
        // No grant state is checked here. With at least one permission the request is always
        // issued and false returned, even if everything is already granted. The int parameter
        // shadows the class constant, so the caller's own code is the one delivered with the
        // result.
        if (permissions.length == 0) {
            permissionIsAvalible = true;
        } else {
            permissionIsAvalible = false;
            ActivityCompat.requestPermissions(context, permissions, REQUEST_PERMISSION_CODE);
        }

        return permissionIsAvalible;
    }


    /**
     * 请求权限，在Fragment里面可以重写onRequestPermissionResult(接收回调结果)，第二个参数是requestCode，可以随便定义一个
     */
    public static boolean checkAndRequestPermissionOnFragment(Fragment context, int REQUEST_PERMISSION_CODE, String... permissions) {
        boolean permissionIsAvalible = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下的不需要判断
            return permissionIsAvalible;
        }
        for (String a:permissions
        ) {
            allPermissions.add(a);
        }
        // Fragment.requestPermissions routes the result to this fragment's
        // onRequestPermissionsResult rather than the activity's.
        if (permissions.length == 0) {
            permissionIsAvalible = true;
        } else {
            permissionIsAvalible = false;
            context.requestPermissions(permissions, REQUEST_PERMISSION_CODE);
        }

        return permissionIsAvalible;
    }

    /**
     * 获取没有授予的权限
     */
    public static String getNoGrantedPermission(Context context, String... permissions) {
        String resultStr = "系统检测到当前应用缺少";
        boolean havestorage = false;
        boolean havecale = false;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    if (!checkPermissionCamera(context)) {
                        resultStr += "相机、";
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (!checkPermissionAudioRecorder(context)) {
                        resultStr += "麦克风、";
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!checkPermissionStorageWrite(context)) {
                        // Read and write storage share one entry through havestorage, as the
                        // calendar pair does through havecale, so asking for both names the group
                        // once.
                        if (!havestorage) {
                            resultStr += "存储、";
                            havestorage = true;
                        }
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (!checkPermissionStorageread(context)) {
                        if (!havestorage) {
                            resultStr += "存储、";
                            havestorage = true;
                        }
                    }
                    break;
                case Manifest.permission.READ_CALENDAR:
                    if (!checkPermissionCalendarRead(context)) {
                        if (!havecale) {
                            resultStr += "日历、";
                            havecale = true;
                        }
                    }
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    if (!checkPermissionCalendarWrite(context)) {
                        if (!havecale) {
                            resultStr += "日历、";
                            havecale = true;
                        }
                    }
                    break;
                // Other permissions are ignored and never appear in the message.
                default:
                    break;
            }
        }
        // For example, CAMERA and both storage permissions denied give 系统检测到当前应用缺少相机、存储、, which is
        // trimmed to …相机、存储 and then ended with 权限。. If nothing is missing, the result is still
        // the prefix plus 权限。, so the text alone does not tell whether anything is missing.
        if (resultStr.endsWith("、")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        resultStr = resultStr + "权限。";
        return resultStr;
    }

    /**
     * 跳到系统设置里，用来授权
     *
     * @param isFinishActivity 取消时是否关闭当前Activity
     * @param isExitSystem 取消时是否退出应用
     */
    public static void openSettingActivity(final Activity context, String message, final boolean isFinishActivity, final boolean isExitSystem) {
        // A non-empty message is shown with instructions for the settings page appended.
        if (message != null && !TextUtils.isEmpty(message)) {
            message += "\n\n请点击\"设置\"-\"权限\"-打开所需权限。";
        } else {
            // 未传入提示文字时，显示 string_help_text 里配置的提示文字
            message = context.getString(R.string.string_help_text);
        }
        // The cancel button label follows the flags in priority order: exiting (退出) over finishing
        // (返回) over a plain cancel (取消).
        String confirm_text = "";
        if (isExitSystem) {
            confirm_text = "退出";
        } else if (isFinishActivity) {
            confirm_text = "返回";
        } else {
            confirm_text = "取消";
        }
        perssiondialog = ZMUIAlertDialog.getTipsDialog(context, context.getString(R.string.no_permissions), message, context.getString(R.string.setting), confirm_text, true, new ZMUIAlertDialog.OnClickButtonListener() {
            @Override
            public void ok(Bundle b) {
                // Opens this app's system details page, where permissions can be granted, started
                // for result with REQUEST_SETTING_CODE.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, REQUEST_SETTING_CODE);
            }

            @Override
            public void cancel() {
                perssiondialog.dismiss();
                // Both flags may be set, in which case the activity is finished first and then the
                // process ends with System.exit(0).
                if (isFinishActivity) {
                    context.finish();
                }
                if (isExitSystem) {
                    System.exit(0);
                }
            }
        });
        perssiondialog.show();
        perssiondialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back key events whose repeat count is 0, so ordinary back presses do
                // not close the dialog through its default handling; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Each check method returns true only when ContextCompat reports PERMISSION_GRANTED for its
     * single permission; getNoGrantedPermission calls them once per requested permission.
     */
    public static boolean checkPermissionAudioRecorder(Context context) {
        int per = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return per == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionCamera(Context context) {
        int per = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return per == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionStorageWrite(Context context) {
        int per =   ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return per == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionStorageread(Context context) {
        int per =   ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return per == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionCalendarRead(Context context) {
        int per = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        return per == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean checkPermissionCalendarWrite(Context context) {
        int per = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        return per == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否 由权限的存在 (给方法onRequestPermissionsResult使用的)
     *
     * @param grantResults 两个状态 PackageManager.PERMISSION_GRANTED 和 PackageManager.PERMISSION_DENIED
     * @return 没有被拒绝的权限时返回 true
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denial returns false; an empty array, with nothing denied, returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }




}
