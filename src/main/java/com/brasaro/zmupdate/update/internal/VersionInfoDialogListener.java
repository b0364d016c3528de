/*
 * Callbacks that the version dialog invokes for the update, ignore and postpone choices.
 */
package com.brasaro.zmupdate.update.internal;

import android.app.Activity;

/**
 * 对应发现新版本后对操作对话框的监听
 */
 public interface VersionInfoDialogListener {
    void doUpdate(Activity activity);
    void doIgnore();
    void doRemindMeLater();
}
