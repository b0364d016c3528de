/*
 * Wraps Android runtime permission handling for Activities and Fragments: it starts permission
 * requests, checks single grants, builds a readable message naming the missing permission groups,
 * and shows a dialog that sends the user to this app's settings page or to the system location
 * source settings. A typical flow is to request with a checkAndRequestPermissionOn method, inspect
 * the callback with hasAllPermissionsGranted, build text with getNoGrantedPermission, and pass
 * that text to openSettingActivity. Every dialog method stores its dialog in the shared static
 * perssiondialog, and the cancel callbacks dismiss whatever that field holds at that moment.
 * Outcomes reach the caller through onRequestPermissionsResult, onActivityResult or an optional
 * Handler, keyed by the constants below.
 */
package com.brasaro.tianshi.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brasaro.tianshi.R;
import com.brasaro.zmlive.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state; every member is static and is reached through the class name.
 */
public final class PermissionHelper {

    /**
     * Request codes for callers to pass as code to the request methods and to match again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 120;
    public static final int REQUEST_PHONE_PERMISSION_CODE = 130;

    /**
     * Settings-screen request codes returned in onActivityResult; the four-argument
     * openSettingActivity always uses REQUEST_SETTING_CODE, and both location-service dialogs
     * always use REQUEST_SETTING_LOCATION_CODE.
     */
    public static final int REQUEST_SETTING_CODE = 999;
    public static final int REQUEST_SETTING_PHONE_CODE = 777;
    public static final int REQUEST_SETTING_LOCATION_CODE = 888;


    /**
     * 权限设置对话框被取消时的handler通知码
     */
    public static int LOCATION_CODE = 2;
    /**
     * 定位服务未开启handler通知码
     */
    public static int LOCATION_SERVICE_CODE = 3;


    /**
     * 所有申请过的权限
     */
    static List<String> allPermissions = new ArrayList<>();
    /**
     * Most recently built dialog from any openSetting method; each call overwrites it, and the
     * cancel callbacks read this field rather than a local, so they act on the latest dialog.
     */
    public static Dialog perssiondialog = null;

    /**
     * 主动申请权限
     * 方法只可在Activity中调用，切不可放在Application的生命周期中或者其它未继承自Activity.class的地方
     * @param activity    当前Activity
     * @param code        请求权限的请求码
     * @param permissions 权限
     * @return 无需申请返回true，已发起申请返回false
     */
    public static boolean checkAndRequestPermissionOnActivity(Activity activity,int code,String... permissions){
        // Below API 23 permissions are granted at install time, so nothing is recorded or
        // requested and the caller can go ahead at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//如果系统版本低于6.0的 不需要查询和请求权限 就返回true
            return true;
        }
        // Every requested name is appended to the shared allPermissions list; repeated calls add
        // repeated entries, since it is a plain List.
        for (String permission : permissions) {
            allPermissions.add(permission);
        }
        // An empty call has nothing to ask for and reports true; otherwise every listed permission
        // is requested whether or not it is already granted, and the answer arrives later in the
        // Activity's onRequestPermissionsResult under this code.
        if (permissions.length ==0 ) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity,permissions,code);
            return false;
        }

    }
    /**
     * 主动申请权限
     * 方法只可在Fragment中调用，切不可放在Application的生命周期中或者其它未继承自Activity.class的地方
     * @param fragment    当前Fragment
     * @param code        当前页面Fragment请求权限后的请求码
     * @param permissions 权限
     * @return 无需申请返回true，已发起申请返回false
     */
    public static boolean checkAndRequestPermissionOnFragment(Fragment fragment, int code,String... permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//如果系统版本低于6.0的 不需要查询和请求权限 就返回true
            return true;
        }
        for (String permission : permissions) {
            allPermissions.add(permission);
        }
        if (permissions.length ==0 ) {
            return true;
        } else {
            // Same flow as the Activity variant, but Fragment.requestPermissions routes the answer
            // to this Fragment's onRequestPermissionsResult rather than to the host Activity's.
            fragment.requestPermissions(permissions,code);
            return false;
        }
    }

    /**
     * 检测当前Permissions有没有授权的
     *
     * @param permissions 权限
     * @return 未授权的权限
     */
    public static String getNoGrantedPermission(Context context,String... permissions) {
        // The message starts with a fixed prefix, and each missing group adds its label followed
        // by the enumeration mark 、.
        String noGrantedPermission = "系统检测到当前应用缺少";
        // 存储、日历、定位各由两个权限组成，只提示一次
        boolean storageAdded = false;
        boolean calendarAdded = false;
        boolean locationAdded = false;
        // Each pair (storage read and write, calendar read and write, coarse and fine location)
        // shares one flag, so its label appears once however many of the pair are missing; names
        // not covered by the switch are skipped. Example: CAMERA, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE all denied give prefix + 相机、存储、.
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    if (!checkPermissionCamera(context)) {
                        noGrantedPermission += "相机、";
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (!checkPermissionAudioRecorder(context)) {
                        noGrantedPermission += "录音、";
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (!checkPermissionStorageread(context) && !storageAdded) {
                        noGrantedPermission += "存储、";
                        storageAdded = true;
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!checkPermissionStorageWrite(context) && !storageAdded) {
                        noGrantedPermission += "存储、";
                        storageAdded = true;
                    }
                    break;
                case Manifest.permission.READ_CALENDAR:
                    if (!checkPermissionCalendarRead(context) && !calendarAdded) {
                        noGrantedPermission += "日历、";
                        calendarAdded = true;
                    }
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    if (!checkPermissionCalendarWrite(context) && !calendarAdded) {
                        noGrantedPermission += "日历、";
                        calendarAdded = true;
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    if (!checkPermissionPhoneStatus(context)) {
                        noGrantedPermission += "读取手机状态、";
                    }
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (!checkPermissionCoarseLocation(context) && !locationAdded) {
                        noGrantedPermission += "定位、";
                        locationAdded = true;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (!checkPermissionFineLocation(context) && !locationAdded) {
                        noGrantedPermission += "定位、";
                        locationAdded = true;
                    }
                    break;
                case Manifest.permission.CALL_PHONE:
                    if (!checkPermissionCallPhone(context)) {
                        noGrantedPermission += "拨打电话、";
                    }
                    break;
            }
        }
        // Drops the trailing 、 before appending 权限。, so the example ends as prefix + 相机、存储权限。;
        // when nothing is missing there is no trailing mark and 权限。 is appended straight after the
        // prefix.
        return noGrantedPermission.endsWith("、") ? noGrantedPermission.substring(0, noGrantedPermission.length() - 1) + "权限。" : noGrantedPermission + "权限。";
    }

    /**
     * 打开系统的Settings
     * @param fragment          需要处理权限的Fragment
     * @param permissions       String 提示信息，为空时使用默认帮助文字
     * @param isFinishActivity  boolean 取消时是否关闭当前Activity
     * @param isExitSystem      boolean 取消时是否退出应用
     * @param code              int 返回的requestCode 用于在onActivityResult中区分不同的返回
     * @param handler           取消时通知的Handler，可为空
     */
    public static void openSettingActivity(Fragment fragment,String permissions  ,boolean isFinishActivity, boolean isExitSystem, int code, Handler handler) {
        // A non-empty permissions text is followed by a blank line and a hint to open Settings and
        // then Permissions; null or empty text falls back to the string_help_text resource
        // instead.
        String message = "";
        if (permissions != null && !TextUtils.isEmpty(permissions)) {
            message += permissions + "\n";
            message += "\n请点击\"设置\"-\"权限\"-打开所需权限。";
        } else {
            message = fragment.getString(R.string.string_help_text);
        }
        // Negative button label: exit outranks finish, so with both flags set it reads 退出, while
        // the cancel path still finishes the Activity and then exits.
        String negativeButtonName = "取消";
        if (isExitSystem)
            negativeButtonName = "退出";
        else if (isFinishActivity)
            negativeButtonName = "返回";
        // The dialog is stored in the shared field before it is shown; the positive button opens
        // this app's details page in system settings, found through a package URI.
        perssiondialog = AlertDialogUtil.getTipsDialog(fragment.getActivity(), fragment.getString(R.string.no_permissions), message, fragment.getString(R.string.setting), negativeButtonName, true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                // Started from the Fragment, so the result arrives in the Fragment's
                // onActivityResult under the caller's code.
                fragment.startActivityForResult(intent, code);
            }

            @Override
            public void cancel() {
                // Order on cancel: the handler gets LOCATION_CODE first, then the dialog is
                // dismissed, then the Activity finishes; System.exit(0) comes last because it ends
                // the process.
                if (handler != null){
                    handler.sendEmptyMessage(LOCATION_CODE);
                }
                perssiondialog.dismiss();
                if (isFinishActivity)
                    fragment.getActivity().finish();
                if (isExitSystem)
                    System.exit(0);
            }
        });

        // The key listener is attached after show(); returning true for Back events with repeat
        // count 0 consumes both the down and the up of a single press, so Back never reaches the
        // dialog's own handling and only the buttons close it.
        perssiondialog.show();
        perssiondialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * 打开系统的Settings
     * @param activity          需要处理权限的Activity
     * @param permissions       String 提示信息，为空时使用默认帮助文字
     * @param isFinishActivity  boolean 取消时是否关闭当前Activity
     * @param isExitSystem      boolean 取消时是否退出应用
     * @param code              int 返回的requestCode 用于在onActivityResult中区分不同的返回
     * @param handler           取消时通知的Handler，可为空
     */
    public static void openSettingActivity(Activity activity, String permissions, boolean isFinishActivity, boolean isExitSystem, int code, Handler handler) {
        String message = "";
        if (permissions != null && !TextUtils.isEmpty(permissions)) {
            message += permissions + "\n";
            message += "\n请点击\"设置\"-\"权限\"-打开所需权限。";
        } else {
            message = activity.getString(R.string.string_help_text);
        }
        String negativeButtonName = "取消";
        if (isExitSystem)
            negativeButtonName = "退出";
        else if (isFinishActivity)
            negativeButtonName = "返回";
        // Same dialog as the Fragment variant, built directly on the Activity.
        perssiondialog = AlertDialogUtil.getTipsDialog(activity, activity.getString(R.string.no_permissions), message, activity.getString(R.string.setting), negativeButtonName, true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // The result comes back to this Activity's onActivityResult under the caller's
                // code.
                activity.startActivityForResult(intent, code);
            }

            @Override
            public void cancel() {
                // Same cancel order as the Fragment variant: notify LOCATION_CODE, dismiss,
                // finish, then exit.
                if (handler != null){
                    handler.sendEmptyMessage(LOCATION_CODE);
                }
                perssiondialog.dismiss();
                if (isFinishActivity)
                    activity.finish();
                if (isExitSystem)
                    System.exit(0);
            }
        });

        perssiondialog.show();
        perssiondialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * Variant without code or handler: the settings result always uses REQUEST_SETTING_CODE, and
     * cancelling notifies no one.
     */
    public static void openSettingActivity(Activity activity, String permissions,  boolean isFinishActivity, boolean isExitSystem) {
        String message = "";
        if (permissions != null && !TextUtils.isEmpty(permissions)) {
            message += permissions + "\n";
            message += "\n请点击\"设置\"-\"权限\"-打开所需权限。";
        } else {
            message = activity.getString(R.string.string_help_text);
        }
        String negativeButtonName = "取消";
        if (isExitSystem)
            negativeButtonName = "退出";
        else if (isFinishActivity)
            negativeButtonName = "返回";

        perssiondialog = AlertDialogUtil.getTipsDialog(activity, activity.getString(R.string.no_permissions), message, activity.getString(R.string.setting), negativeButtonName, true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, REQUEST_SETTING_CODE);
            }

            @Override
            public void cancel() {
                // With no handler here, dismissing is the first step of the cancel path.
                perssiondialog.dismiss();
                if (isFinishActivity)
                    activity.finish();
                if (isExitSystem)
                    System.exit(0);
            }
        });

        perssiondialog.show();
        perssiondialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * 定位服务未开启
     * @param activity  需要处理权限的Fragment
     * @param isFinishActivity boolean 取消时是否关闭当前Activity
     * @param isExitSystem boolean 取消时是否退出应用
     */
    public static void openSettingLocationServiceActivity(Fragment  activity, boolean isFinishActivity, boolean isExitSystem, Handler handler) {
        String negativeButtonName = "取消";
        if (isExitSystem)
            negativeButtonName = "退出";
        else if (isFinishActivity)
            negativeButtonName = "返回";

        // Unlike openSettingActivity, the message is fixed, and the positive button opens the
        // system location source settings rather than the app details page.
        perssiondialog = AlertDialogUtil.getTipsDialog(activity.getActivity(), activity.getString(R.string.no_permissions), "系统检测到您没有开启位置服务\n\n请在手机设置中打开。" , activity.getString(R.string.setting), negativeButtonName, true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started from the Fragment, so the Fragment's onActivityResult receives
                // REQUEST_SETTING_LOCATION_CODE.
                activity.startActivityForResult(intent, REQUEST_SETTING_LOCATION_CODE);
            }
            @Override
            public void cancel() {
                // Cancel reports LOCATION_SERVICE_CODE rather than LOCATION_CODE, so one Handler
                // can tell this dialog apart from the permission dialog.
                if (handler != null){
                    handler.sendEmptyMessage(LOCATION_SERVICE_CODE);
                }
                perssiondialog.dismiss();
                if (isFinishActivity)
                    activity.getActivity().finish();
                if (isExitSystem)
                    System.exit(0);
            }
        });
        perssiondialog.show();
        perssiondialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }
    /**
     * 定位服务未开启
     * @param activity  需要处理权限的Activity
     * @param isFinishActivity boolean 取消时是否关闭当前Activity
     * @param isExitSystem boolean 取消时是否退出应用
     */
    public static void openSettingLocationServiceActivity(Activity  activity, boolean isFinishActivity, boolean isExitSystem, Handler handler) {
        String negativeButtonName = "取消";
        if (isExitSystem)
            negativeButtonName = "退出";
        else if (isFinishActivity)
            negativeButtonName = "返回";

        // Activity counterpart of the Fragment location-service dialog, with the same fixed
        // message and button labels.
        perssiondialog = AlertDialogUtil.getTipsDialog(activity, activity.getString(R.string.no_permissions), "系统检测到您没有开启位置服务\n\n请在手机设置中打开。" , activity.getString(R.string.setting), negativeButtonName, true, new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The Activity's onActivityResult receives REQUEST_SETTING_LOCATION_CODE when the
                // user returns from location settings.
                activity.startActivityForResult(intent, REQUEST_SETTING_LOCATION_CODE);
            }
            @Override
            public void cancel() {
                // Same order as the Fragment variant: notify LOCATION_SERVICE_CODE, dismiss,
                // finish, then exit.
                if (handler != null){
                    handler.sendEmptyMessage(LOCATION_SERVICE_CODE);
                }
                perssiondialog.dismiss();
                if (isFinishActivity)
                    activity.finish();
                if (isExitSystem)
                    System.exit(0);
            }
        });
        perssiondialog.show();
        perssiondialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * 检查是否已授予录音权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionAudioRecorder(Context context) {
        // Each checker compares ContextCompat.checkSelfPermission for one permission against
        // PERMISSION_GRANTED; getNoGrantedPermission relies on these to decide which labels to
        // add.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予相机权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionCamera(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予存储写入权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionStorageWrite(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予存储读取权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionStorageread(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予日历读取权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionCalendarRead(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予日历写入权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionCalendarWrite(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予读取手机状态权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionPhoneStatus(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予精确定位权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予粗略定位权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionCoarseLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已授予拨打电话权限
     *
     * @param context 不能为空
     * @return 已授权返回true 反之返回false
     */
    public static boolean checkPermissionCallPhone(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 判断位置服务是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled; both are
        // queried even if GPS is already on.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 判断是否全部允许了权限
     *
     * @param grantResults 权限请求回调中获取的权限结果
     * @return 通过返回true 反之 false
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Only PERMISSION_DENIED fails the check, so an empty results array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
