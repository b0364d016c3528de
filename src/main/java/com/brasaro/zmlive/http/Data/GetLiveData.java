/*
 * Wraps live-room HTTP calls: room detail, operate type, service clear, a message sent without
 * auth headers, and statistics. Room detail results go out as a RoomDetailEvent on EventBus and
 * its failures as a toast; the other calls act only on a 400 code or ignore results. Each
 * resendable call saves its argument in a field before sending, because getAuthRefresh, invoked by
 * GetHeaderUtil after the refresh, replays from those fields.
 */
package com.brasaro.zmlive.http.Data;

import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.play.RoomDetailEvent;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmlive.http.CallBack.HeaderCallBack;
import com.brasaro.zmlive.http.DataMianServer;
import com.brasaro.tianshi.http.ErrorHandler;
import com.brasaro.zmlive.http.Loader.AuthNoHeaderLoader;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.zmlive.http.RetrofitServiceManager;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends live-room requests; a reply with meta code 400 starts a token refresh, and getAuthRefresh
 * then resends that same request once.
 */
public class GetLiveData extends ObjectLoader implements HeaderCallBack {
    private String TAG = "GetLiveData liveapp";
    private DataMianServer dataMianServer;

    public GetLiveData() {
        this.dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * Last argument of each resendable call; a newer call of the same kind overwrites it, so a
     * pending refresh resends the latest value.
     */
    private Map<String, Object> roomMap;
    private Map<String, Object> operateMap;
    private int postServiceClear_roomid;
    /**
     * 已刷新 token 并重发过：重发后仍是 400 就不是 token 过期，不再刷新
     */
    private boolean refreshed;

    /**
     * 获取房间详情
     */
    public void getRoomDetail(Map<String, Object> map) {
        this.roomMap = map;
        observe(dataMianServer.getRoomDeatil(map)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                JsonObject jsonObjectMetaData = response.getAsJsonObject("meta");
                // Code 400 is taken as an expired token and refreshed once. A 400 on the resend is
                // posted like any other code.
                if (jsonObjectMetaData.get("code").getAsInt() == 400 && !refreshed) {
                    //token过期
                    new GetHeaderUtil(GetLiveData.this, "getRoomDetail").getAuthRefresh();
                } else {
                    Log.e(TAG, "房间信息" + response.toString());
                    // Every code other than a first 400, error codes included, reaches subscribers
                    // inside the event, so they see the meta code themselves.
                    EventBus.getDefault().post(new RoomDetailEvent(response));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // ErrorHandler maps the throwable to a map whose msg entry is appended to the
                // toast text.
                String msg = ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg"));
                ToastUtil.showCenterShortToast("获取房间信息失败" + msg);
            }
        });
    }

    /**
     * Sends an operate-type request; apart from starting a refresh on a first 400, the response is
     * not used.
     */
    public void postOperateType(Map<String, Object> map) {
        operateMap = map;
        observe(dataMianServer.postOperateType(map)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                JsonObject jsonObjectMetaData = response.getAsJsonObject("meta");
                // A resend that again gets 400 starts no new refresh.
                if (jsonObjectMetaData.get("code").getAsInt() == 400 && !refreshed) {
                    new GetHeaderUtil(GetLiveData.this, "postOperateType").getAuthRefresh();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }


    public void postServiceClear(int room_id) {
        postServiceClear_roomid = room_id;
        // Reads LivePlayActivity.userHashId at call time, so a resend after refresh uses its value
        // at that later moment.
        observe(dataMianServer.getServiceCler(room_id, LivePlayActivity.userHashId)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // This observer gets a plain Map, so meta and code are unwrapped with ObjectHelper
                // rather than Gson accessors.
                Map<String, Object> map_meta = ObjectHelper.getObjectToMap(map.get("meta"));
                int code = ObjectHelper.getObjectToInt(map_meta.get("code"));
                if (code == 400 && !refreshed) {
                    new GetHeaderUtil(GetLiveData.this, "postServiceClear").getAuthRefresh();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    public void sendLiveDDMess(final Map<String, Object> messstr) {
        // Goes through AuthNoHeaderLoader, whose service comes from the no-header Retrofit
        // manager; no 400 handling or resend applies and results are dropped.
        new AuthNoHeaderLoader().sendDingMess(messstr).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * 发送统计数据
     */
    public void postHttpStatisticsData(Map<String, Object> stringObjectMap) {
        // Success and failure are both ignored, and a 400 starts no refresh here.
        observe(dataMianServer.postHttpStatisticsData(stringObjectMap)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @Override
    public void getAuthRefresh(String headType) {
        // Never reset, so after one refresh any later 400 on this instance, from any of the three
        // requests, is posted or ignored rather than refreshed.
        refreshed = true;
        // Tags must match the literals passed to GetHeaderUtil above; an unknown tag matches no
        // case and nothing is resent.
        switch (headType) {
            case "getRoomDetail":
                getRoomDetail(roomMap);
                break;
            case "postOperateType":
                postOperateType(operateMap);
                break;
            case "postServiceClear":
                postServiceClear(postServiceClear_roomid);
                break;
        }
    }


}
