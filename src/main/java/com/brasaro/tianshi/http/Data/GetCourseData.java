/*
 * Sends the course requests to DataMianServer (details, resource signing, comment list, adding a
 * comment, mail and share poster) and posts each reply on the default EventBus as its own event
 * type. Every public request method first stores its arguments in fields, then subscribes through
 * the inherited observe. A reply whose meta.code is -400 instead creates a GetHeaderUtil with this
 * object and the method's name. After a successful token refresh, getAuthRefresh dispatches on
 * that name to re-run the method with the stored arguments. Fields hold only the latest arguments,
 * so overlapping calls of one method replay the most recent.
 */
package com.brasaro.tianshi.http.Data;

import android.app.Activity;

import com.brasaro.tianshi.event.course.AddCourseCommentEvent;
import com.brasaro.tianshi.event.course.CourseCommentEvent;
import com.brasaro.tianshi.event.course.CourseDetailEvent;
import com.brasaro.tianshi.event.course.CourseResourceSignEvent;
import com.brasaro.tianshi.event.course.GetSharePicEvent;
import com.brasaro.tianshi.event.course.SendMailEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.zmlive.utils.ToastUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseData extends ObjectLoader implements HeaderCallBack {

    private DataMianServer dataMianServer;

    /**
     * Arguments from the most recent call of each method; getAuthRefresh reads them to replay a
     * request, so each method stores them before sending.
     */
    private Map<String, Object> getCourseDetailsMap;
    private Map<String, Object> getCourseCommentListMap;
    Map<String, Object> addCourseCommentMap;
    Map<String, Object> sendMailMap;
    private String mPath, mScene;
    private boolean mIsVideo;
    private Activity activity;
    /**
     * Last URL given to resourceSign, resent after a token refresh.
     */
    private String url="";

    public GetCourseData(Activity activity) {
        this.activity = activity;
        dataMianServer= RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }


    public void getCourseDetails(Map<String, Object> getCourseDetailsMap) {

        this.getCourseDetailsMap = getCourseDetailsMap;
        observe(dataMianServer.getCourseDetails(getCourseDetailsMap))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // meta.code -400 marks an expired token: the refresh is started with the
                        // name "getCourseDetails", which getAuthRefresh maps back to this method.
                        // No event is posted for this reply.
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "getCourseDetails");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseDetailEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed call only shows a toast; nothing is posted, so
                        // CourseDetailEvent subscribers receive no event.
                        ToastUtil.showCenterShortToast("获取失败！");
                    }

                });
    }


    /**
     * Sends url to the signing endpoint and posts the reply as CourseResourceSignEvent; the url is
     * kept in a field so a token refresh can resend it.
     */
    public void resourceSign(String url) {
        this.url = url;
        observe(dataMianServer.resourceSign(url))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "resourceSign");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseResourceSignEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }

                });
    }


    /**
     * Same flow as getCourseDetails, posting CourseCommentEvent; the refresh name
     * "getCourseCommentList" must match its case in getAuthRefresh.
     */
    public void getCourseCommentList(Map<String, Object> getCourseCommentListMap) {

        this.getCourseCommentListMap = getCourseCommentListMap;
        observe(dataMianServer.getCourseCommentList(getCourseCommentListMap))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "getCourseCommentList");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseCommentEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }

                });
    }


    /**
     * Posts AddCourseCommentEvent; after a -400 reply and a successful token refresh, the same map
     * is sent again.
     */
    public void addCourseComment(Map<String, Object> addCourseCommentMap) {
        this.addCourseCommentMap = addCourseCommentMap;
        observe(dataMianServer.addCourseComment(addCourseCommentMap))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "addCourseComment");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new AddCourseCommentEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }

                });
    }


    /**
     * Posts SendMailEvent; stores sendMailMap so a -400 reply can be replayed with it.
     */
    public void sendMail(Map<String, Object> sendMailMap) {
        this.sendMailMap = sendMailMap;
        observe(dataMianServer.sendMail(sendMailMap))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "sendMail");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new SendMailEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取失败！");
                    }

                });
    }

    /**
     * Builds a JSON body with path and scene instead of a query map, so all three arguments are
     * stored separately for replay. isVideo is not sent; it only travels to GetSharePicEvent.
     */
    public void getSharePic(String mPath, String mScene, boolean isVideo) {
        this.mPath = mPath;
        this.mScene = mScene;
        this.mIsVideo = isVideo;
        final JSONObject data = new JSONObject();
        try {
            data.put("path", mPath);
            data.put("scene", mScene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        observe(dataMianServer.getMySharePic(requestBody))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseData.this, "getSharePic");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            // isVideo is this call's parameter, so a replay passes mIsVideo back
                            // in and the event keeps the original flag.
                            EventBus.getDefault().post(new GetSharePicEvent(map, isVideo));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Unlike the other methods, this toast is not centered.
                        ToastUtil.showShortToast("海报获取失败");
                    }

                });
    }

    @Override
    public void getAuthRefresh(String headType) {
        // Each case re-invokes the named method with the arguments stored by its last call; the
        // re-invocation stores them again and sends a new request. An unknown name falls to
        // default and nothing is replayed.
        switch (headType){
            case "getCourseDetails":
                getCourseDetails(getCourseDetailsMap);
                break;
            case "getCourseCommentList":
                getCourseCommentList(getCourseCommentListMap);
                break;
            case "addCourseComment":
                addCourseComment(addCourseCommentMap);
                break;
            case "resourceSign":
                resourceSign(this.url);
                break;
            case "sendMail":
                sendMail(sendMailMap);
                break;
            case "getSharePic":
                getSharePic(mPath, mScene, mIsVideo);
                break;
                default:
                    break;
        }
    }

}
