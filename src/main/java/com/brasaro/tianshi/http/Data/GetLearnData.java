/*
 * Issues learning-related requests through one DataMianServer: teacher comments, a token from
 * getQiNiuToken, course work and changeToken. Each response is delivered by posting its own
 * EventBus event. Like GetHomePageData, a method stores its argument in a field, subscribes
 * through ObjectLoader.observe, and on meta.code -400 hands its own name to GetHeaderUtil.
 * getAuthRefresh(String) then switches on that name to resend with the stored argument. Every
 * failure shows the same short generic toast, without ErrorHandler's message.
 */
package com.brasaro.tianshi.http.Data;

import android.app.Activity;

import com.brasaro.tianshi.event.learn.ChangeTokenEvent;
import com.brasaro.tianshi.event.learn.CourseWorkEvent;
import com.brasaro.tianshi.event.learn.GetCommentTeacherEvent;
import com.brasaro.tianshi.event.learn.GetQiNiuTokenEvent;
import com.brasaro.tianshi.event.learn.SaveCommentTeacherEvent;
import com.brasaro.tianshi.event.learn.SaveCourseWorkerEvent;
import com.brasaro.tianshi.event.learn.TeacherCommentEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.zmlive.utils.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own HeaderCallBack, so replays run on this instance and see the fields set by the
 * last call of each method.
 */
public class GetLearnData extends ObjectLoader implements HeaderCallBack {
    private DataMianServer dataMianServer;
    private Activity activity;

    public GetLearnData(Activity activity) {
        this.activity = activity;
        // Only the service built from RetrofitServiceManager is created here; every request in
        // this class uses it.
        dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * Hash id from the last getCommentTeacher call, resent by getAuthRefresh(String) after -400.
     */
    String getCommentTeacherHashid;

    public void getCommentTeacher(String hashid) {
        getCommentTeacherHashid = hashid;
        // On success, GetCommentTeacherEvent carries the whole response map; any code other than
        // -400, error codes included, is passed on unchanged.
        observe(dataMianServer.getCommentTeacher(hashid))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "getCommentTeacher").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new GetCommentTeacherEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * Takes no argument, so the replay branch just calls it again with nothing stored.
     */
    public void getQiNiuToken() {
        observe(dataMianServer.getQiNiuToken())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "getQiNiuToken").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new GetQiNiuTokenEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * Holds a reference to the caller's map, not a copy, so changes the caller makes before a
     * replay are included in the resent request.
     */
    Map<String, Object> savCommentTeacherMap;

    public void saveCommentTeacher(Map<String, Object> map) {
        savCommentTeacherMap = map;
        observe(dataMianServer.saveCommentTeacher(map))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // Inside onSuccess, map is the response and shadows the request map passed
                        // to saveCommentTeacher; the request is only reachable through
                        // savCommentTeacherMap.
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "saveCommentTeacher").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new SaveCommentTeacherEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * Hash id from the last getTeacherComment call; a second call before a replay overwrites it,
     * so the replay resends the newer id.
     */
    String getTeacherCommentHashid;

    public void getTeacherComment(String hashid) {
        getTeacherCommentHashid = hashid;
        observe(dataMianServer.getTeacherComment(hashid))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "getTeacherComment").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new TeacherCommentEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    String getCourseWorkHashid;

    /**
     * Same shape as getTeacherComment, but it calls getCourseWork on the service and posts
     * CourseWorkEvent.
     */
    public void getCourseWork(String hashid) {
        getCourseWorkHashid = hashid;
        observe(dataMianServer.getCourseWork(hashid))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "getCourseWork").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseWorkEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * Request map for saveCourseWork, kept by reference for replay, as with savCommentTeacherMap.
     */
    Map<String, Object> saveCourseWorkMap;

    public void saveCourseWork(Map<String, Object> map) {
        saveCourseWorkMap = map;
        observe(dataMianServer.saveCourseWork(map))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // map here is the server response; the request map is saveCourseWorkMap.
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "saveCourseWork").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new SaveCourseWorkerEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * When this request itself returns -400, it goes through the same GetHeaderUtil path and is
     * replayed by name like the others.
     */
    public void changeToken() {
        observe(dataMianServer.changeToken())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetLearnData.this, "changeToken").getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new ChangeTokenEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }
                });
    }

    /**
     * 刷新accessToken的回调接口
     * @param method   刷新accessToken的回调标识，即利用哪个方法的地方刷新accessToken
     */
    @Override
    public void getAuthRefresh(String method) {
        // Switching on a String throws NullPointerException when method is null. A name with no
        // case matches nothing and is ignored, so each name passed to GetHeaderUtil above needs a
        // case here to be resent.
        switch (method){
            case "getQiNiuToken":
                getQiNiuToken();
                break;
            case "saveCommentTeacher":
                saveCommentTeacher(savCommentTeacherMap);
                break;
            case "getCommentTeacher":
                getCommentTeacher(getCommentTeacherHashid);
                break;
            case "getTeacherComment":
                getTeacherComment(getTeacherCommentHashid);
                break;
            case "getCourseWork":
                getCourseWork(getCourseWorkHashid);
                break;
            case "saveCourseWork":
                saveCourseWork(saveCourseWorkMap);
                break;
            case "changeToken":
                changeToken();
                break;
         }
    }
}
