package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.util.Log;

import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.brasaro.zmlive.utils.ToastUtil;

/**
 * Wraps TIC login and logout for one user. The login result is reported through the callback.
 */
public class TicUtil {


    private String TAG = "TicUtil liveapp";
    private Activity activityEx;
    private TICManager mTicManager;
    private DataCallBack callback;
    private String mUserID, mUserSig;

    public TicUtil(String mUserID, String mUserSig, TICManager mTicManager, Activity activityEx, DataCallBack callback) {
        this.mUserID = mUserID;
        this.mUserSig = mUserSig;
        this.activityEx = activityEx;
        this.mTicManager = mTicManager;
        this.callback = callback;
    }

    public void loginTic() {
        //Tic登录/初始化
        mTicManager = TICManager.getInstance();
        // The manager given to the constructor is replaced by the singleton here. Any later logout
        // therefore goes through the singleton.
        mTicManager.login(mUserID, mUserSig, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, mUserID + "tic登录成功");
                callback.loginTic(true);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure the user sees a toast, the error code and message are logged, and the
                // callback still opens the room (not logged in).
                ToastUtil.showToastRunOnUiThread(activityEx, "登录失败");
                callback.loginTic(false);
                Log.i(TAG, mUserID + ":tic登录失败, err:" + errCode + "  msg: " + errMsg);
            }
        });
    }

    //退出登录
    public void loginoutTic() {
        mTicManager.logout(new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, mUserID + ":登出成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i(TAG, "tic登出失败, err:" + errCode + " msg: " + errMsg);
            }
        });
    }
}
