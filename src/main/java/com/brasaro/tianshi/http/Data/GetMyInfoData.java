/*
 * Fetches and updates the signed-in user's profile (info, nickname and avatar) and pages through
 * their learning materials, posting each reply on the default EventBus as a typed event. All
 * requests go through one DataMianServer created from RetrofitServiceManager. Each success handler
 * reads meta.code; -400 makes it pass its method name to GetHeaderUtil, and getAuthRefresh(String)
 * resends that call using arguments saved in fields before the first send. Failures show a toast,
 * except the learning-material call, which posts a synthetic error result instead.
 */
package com.brasaro.tianshi.http.Data;

import android.app.Activity;

import com.brasaro.tianshi.event.my.LearnMaterialEvent;
import com.brasaro.tianshi.event.my.MyInfoEvent;
import com.brasaro.tianshi.event.my.UpdateUserHeadEvent;
import com.brasaro.tianshi.event.my.UpdateUsernameEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.zmlive.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyInfoData extends ObjectLoader implements HeaderCallBack {
    private Activity activity;
    private DataMianServer dataMianServer;
    /**
     * mLimit and mPage, like mUsername and mUserHead, hold the latest arguments for a replay;
     * every new call overwrites them.
     */
    int mLimit, mPage;
    private String mUsername;
    private String mUserHead;

    public GetMyInfoData(Activity activity) {
        this.activity = activity;
        dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        // Takes no arguments, so a replay after -400 needs no saved state.
        observe(dataMianServer.getUserInfo())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        // 刷新token
                        if (code == -400) {
                            // The name "getUserInfo" must match a branch in getAuthRefresh for the
                            // resend to happen.
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetMyInfoData.this, "getUserInfo");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new MyInfoEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("个人信息获取失败！");
                    }
                });
    }

    /**
     * 更新个人昵称
     */
    public void updateUserName(String username) {
        // Stored before sending so a -400 replay resends the same nickname.
        mUsername = username;
        observe(dataMianServer.updateUserName(username))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetMyInfoData.this, "updateUserName");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new UpdateUsernameEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("用户名更新失败！");
                    }
                });
    }

    /**
     * 更新用户头像
     */
    public void updateUserHead(String userHead) {
        // Stored before sending so a -400 replay resends the same avatar value.
        mUserHead = userHead;
        observe(dataMianServer.updateUserHeadPic(userHead))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetMyInfoData.this, "updateUserHead");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new UpdateUserHeadEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("用户头像更新失败！");
                    }
                });
    }

    /**
     * 获取我的学习资料
     */
    public void getMyLearnMaterial(int limit, int page) {
        mLimit = limit;
        mPage = page;
        // For example, limit 10 and page 2 give the body {"limit":10,"page":2}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("limit", limit);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServer.getMyLearnMaterial(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetMyInfoData.this, "getMyLearnMaterial");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new LearnMaterialEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // 请求失败时构造一个错误结果通知界面
                        HashMap<String, Object> map = new HashMap<>();
                        // Builds the same meta shape the server returns, so subscribers can read
                        // code and message the same way in both cases.
                        HashMap<String, Object> meta = new HashMap<>();
                        // The code 999 lets subscribers tell this locally built failure apart from
                        // a real server reply.
                        meta.put("code", 999);
                        meta.put("message", "网络链接失败");
                        map.put("meta", meta);
                        // Subscribers get a LearnMaterialEvent on both success and failure, so a
                        // list screen can stop loading either way.
                        EventBus.getDefault().post(new LearnMaterialEvent(map));
                    }
                });
    }

    /**
     * Maps the name given to GetHeaderUtil back to its method and resends it with the saved
     * arguments. A name with no matching branch does nothing.
     */
    @Override
    public void getAuthRefresh(String method) {
        if (method.equals("getUserInfo")) {
            getUserInfo();
        } else if (method.equals("updateUserName")) {
            updateUserName(mUsername);
        } else if (method.equals("getMyLearnMaterial")) {
            getMyLearnMaterial(mLimit, mPage);
        } else if (method.equals("updateUserHead")) {
            updateUserHead(mUserHead);
        }
    }
}
