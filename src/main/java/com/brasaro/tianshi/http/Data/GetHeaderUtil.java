/*
 * Refreshes the access token for one request that got -400, then either hands control back to that
 * request or logs the user out. A loader creates an instance with itself and a request name, then
 * calls getAuthRefresh. The reply's meta.code picks the path: 1 stores the new token and calls the
 * loader back with the name, -400 clears the session and opens the login screen, and any other
 * code does nothing.
 */
package com.brasaro.tianshi.http.Data;

import android.content.Intent;

import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.tianshi.utils.AddActivityUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

public class GetHeaderUtil extends ObjectLoader {

    private DataMianServer dataMianServer;
    private HeaderCallBack headerCallBack;
    /**
     * Not interpreted here: passed back unchanged so the caller can pick which request to replay.
     */
    private String headType;
    private String TAG = "GetHeaderUtil liveapp";

    public GetHeaderUtil(HeaderCallBack headerCallBack, String headType) {
        this.headerCallBack = headerCallBack;
        this.headType = headType;
        dataMianServer= RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    public void getAuthRefresh() {
        observe(dataMianServer.getAuthRefresh())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body) {
                        LogUtil.e("重新获取token");
                        int code = body.getAsJsonObject("meta").get("code").getAsInt();
                        if (code == 1) {
                            JsonObject data = body.get("data").getAsJsonObject();
                            String token = data.get("token").getAsString();
                            // The token is saved before the callback, so the stored value is
                            // already updated when the loader replays its request.
                            SPHelper.saveString(TianShiApplication.getInstance(), "access_token", token);
                            headerCallBack.getAuthRefresh(headType);
                        } else if (code == -400) {
                            // Here -400 ends the session: open screens are closed and stored
                            // credentials removed before the login screen starts.
                            AddActivityUtil.finishAll();
                            SPHelper.remove(TianShiApplication.getInstance(), "access_token");
                            SPHelper.remove(TianShiApplication.getInstance(), "userPhoneNum");
                            EventBus.getDefault().post(new LoginSatusEvent(false));
                            ToastUtil.showCenterShortToast("登录过期，请重新登陆");
                            Intent intent = new Intent();
                            intent.setClass(TianShiApplication.getInstance(), TelLoginActivity.class);
                            // Needed because the activity is started from the application context,
                            // not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TianShiApplication.getInstance().startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                });
    }

}
