/*
 * Shows the new-version dialog in one of two modes and keeps its button text in step with download
 * progress. show() is the forced mode: the negative button closes the task and back presses are
 * swallowed. showOne() offers later and ignore choices and can be dismissed. In both modes the
 * positive button calls the listener's doUpdate, or, once updateProgress has relabelled it for
 * install, sends INSTALL to the given handler. updateProgress and updateStatus need a dialog
 * already created by one of the two methods.
 */
package com.brasaro.zmupdate.update.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmui.view.dialog.ZMUIAlertUpdateDialog;
import com.brasaro.zmupdate.R;
import com.brasaro.zmupdate.update.AppUpgradeManager;
import com.brasaro.zmupdate.update.event.UpgradeActivityFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class FoundVersionInfoDialog {
    private String TAG = "FoundVersionInfoDialog liveapp";
    private final Activity activity;
    private final VersionInfo version;
    private final VersionInfoDialogListener listener;
    Dialog dialog;
    /**
     * Starts false and is not set in this class; when true, cancelling in showOne also stops the
     * download and clears its notification and saved task id.
     */
    boolean isDownload = false;
    private final boolean isAutoUpgrade;

    public FoundVersionInfoDialog(final Activity activity, VersionInfo version, boolean isAutoUpgrade, final VersionInfoDialogListener listener) {
        this.activity = activity;
        this.version = version;
        this.listener = listener;
        this.isAutoUpgrade = isAutoUpgrade;
    }

    public void show(final Handler installHandler) {
        // Assigns dialog without the null check that showOne has; without a listener the positive
        // button does nothing, not even install.
        dialog = ZMUIAlertUpdateDialog.getTipsDialog(activity, "检测到新版本：" + version.getVersion(), TextUtils.isEmpty(version.getVersionDesc()) ? "" : version.getVersionDesc(), "立即更新", "我走了，就不", false, new ZMUIAlertUpdateDialog.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                    if (FoundVersionInfoDialog.this.listener != null) {
                        Button btn= dialog.findViewById(R.id.ok_bt);
                       // The button label is the only record of a finished download:
                       // updateProgress sets this exact string, full-width spaces included, at
                       // 100%, so both must change together.
                       if( btn.getText().equals("　去安装　")){
                         if(installHandler!=null){
                           //直接触发安装
                           installHandler.sendEmptyMessage(AppUpgradeManager.INSTALL);
                           return;
                         }
                       }
                        FoundVersionInfoDialog.this.listener.doUpdate(activity);
                        // Keeps the dialog open and swaps the description for the progress area,
                        // which updateProgress then fills.
                        dialog.findViewById(R.id.ll_titleDesc).setVisibility(View.GONE);
                        dialog.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

                    }
            }

            @Override
            public void cancel() {
                // Declining a forced update posts the finish event, then finishAffinity finishes
                // this activity and those below it in the task with the same affinity.
                EventBus.getDefault().post(new UpgradeActivityFinishEvent());
                dialog.dismiss();
                activity.finishAffinity();
            }
        });
        dialog.show();
        // Set after show; it consumes back key events with no repeat (both down and up), so back
        // cannot dismiss the forced dialog, while held-key repeats fall through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    public void showOne(boolean canDismiss, final Handler installHandler) {
        // A second call on the same instance does nothing, and so does a call after show(), since
        // both assign dialog.
        if (dialog != null) {
            return;
        }
        Log.e("TAG",   "upd SHOWoNE");
        dialog = ZMUIAlertUpdateDialog.getTipsDialog(activity, "检测到新版本：" + version.getVersion(), TextUtils.isEmpty(version.getVersionDesc()) ? "" : version.getVersionDesc(), "立即更新", "以后再说", "", false, canDismiss, new ZMUIAlertUpdateDialog.OnClickUpdateButtonListener() {
            @Override
            public void ok(Bundle bundle) {

                    if (FoundVersionInfoDialog.this.listener != null) {
                        Button btn= dialog.findViewById(R.id.ok_bt);
                        if( btn.getText().equals("　去安装　")) {
                            if (installHandler != null) {
                                //直接触发安装
                                installHandler.sendEmptyMessage(AppUpgradeManager.INSTALL);
                                return;
                            }
                        }
                        // Unlike show(), this mode starts the update, then closes the dialog and
                        // reports remind-me-later instead of showing progress in it.
                        FoundVersionInfoDialog.this.listener.doUpdate(activity);
                        dialog.dismiss();
                        FoundVersionInfoDialog.this.listener.doRemindMeLater();
                    }

            }

            @Override
            public void cancel() {
                if(isDownload){
                    AppUpgradeManager.getInstance().cancleDownload();
                    DownloadNotificationHelper.cancelNotification(activity);
                    AppUpgradePersistentHelper.removeDownloadTaskId(activity);
                }
                if (FoundVersionInfoDialog.this.listener != null) {
                    FoundVersionInfoDialog.this. listener.doRemindMeLater();
                }
                dialog.dismiss();
            }

            @Override
            public void ignore() {
                // Ignoring reports doIgnore and then doRemindMeLater, so the listener sees both
                // calls in that order.
                if (FoundVersionInfoDialog.this.listener != null) {
                    FoundVersionInfoDialog.this.listener.doIgnore();
                    FoundVersionInfoDialog.this. listener.doRemindMeLater();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void updateProgress(int progress) {
        // Needs a dialog from show or showOne, or this throws on null; a value of 42 shows 42%,
        // and the colour goes back to black after a failure turned it red.
        TextView progressTextView = dialog.findViewById(R.id.tv_progressText);
        progressTextView.setTextColor(Color.BLACK);
        progressTextView.setText(progress + "%");

        Button btn=dialog.findViewById(R.id.ok_bt);
        // The label and description change only when the current label differs, such as the
        // initial label or the retry label.
        if(!btn.getText().equals("更新中")) {
            btn.setText("更新中");
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("还请耐心等待，升级途中勿退出~");
        }

        // Only exactly 100 switches to the install label that both ok handlers test.
        if(progress==100){
            btn.setText("　去安装　");
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("下载已完成，请立即安装~");
        }
    }

    public void updateStatus(int code) {
        // Only DownloadManager.STATUS_FAILED changes the view; the retry label is not the install
        // text, so pressing it calls doUpdate again.
        if (code == DownloadManager.STATUS_FAILED) {
            Button btn = dialog.findViewById(R.id.ok_bt);
            btn.setText("重新更新");
            TextView progressTextView = dialog.findViewById(R.id.tv_progressText);
            progressTextView.setTextColor(Color.RED);
            ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText("网络出现问题，请重新更新~");
        }
    }
}
