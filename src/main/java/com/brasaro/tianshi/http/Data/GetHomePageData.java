/*
 * Issues the home-page network requests through DataMianServer and reports each result to the rest
 * of the app by posting a matching EventBus event instead of returning it. Each call is wrapped by
 * observe from ObjectLoader and handled by a BaseObserver. For most requests, onSuccess reads
 * meta.code: -400 hands the method's own name to GetHeaderUtil, and getAuthRefresh(String) maps
 * that name back to the request and re-issues it. Requests that take input first copy it into
 * fields so a replay can resend it. Failures mostly show a centered toast built from
 * ErrorHandler's message, while getSchoolList posts a synthetic failure event instead.
 */
package com.brasaro.tianshi.http.Data;

import android.app.Activity;

import com.brasaro.tianshi.event.homepage.GetAllSchoolEvent;
import com.brasaro.tianshi.event.homepage.GetMySchoolEvent;
import com.brasaro.tianshi.event.homepage.GetNearSchoolBySaveLocationEvent;
import com.brasaro.tianshi.event.homepage.HomePageMainDataEvent;
import com.brasaro.tianshi.event.homepage.HomeSelectCoursesEvent;
import com.brasaro.tianshi.event.homepage.OneToOnePageDataEvent;
import com.brasaro.tianshi.event.homepage.SaveAreaGradeInfoEvent;
import com.brasaro.tianshi.event.homepage.SaveUserListenCourseInfoEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ErrorHandler;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.tianshi.http.RetrofitServiceManagerNoHeader;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.utils.TypeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HeaderCallBack itself so the refresh path calls back into this same instance, whose
 * fields still hold the arguments of the last request of each kind.
 */
public class GetHomePageData extends ObjectLoader implements HeaderCallBack {
    /**
     * Built from RetrofitServiceManagerNoHeader; of the methods here only getSchoolList sends
     * through it.
     */
    private DataMianServer dataMianServerNoHeader;
    /**
     * Built from RetrofitServiceManager and used by every request except getSchoolList.
     */
    private DataMianServer dataMianServer;
    /**
     * Read through SPHelper in saveListenCourseMsg to fetch the stored city, grade and project
     * values.
     */
    private Activity activity;

    public GetHomePageData(Activity activity) {
        this.activity = activity;
        dataMianServerNoHeader = RetrofitServiceManagerNoHeader.getInstance().create(DataMianServer.class);
        dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * 获取HomePage数据
     */
    public void getHomePageDate() {
        // On success the whole response map, meta included, is posted, so subscribers read both
        // the status and the payload from HomePageMainDataEvent.
        observe(dataMianServer.getHomePageMainData())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        // -400 is the only code handled here; every other code, error codes
                        // included, reaches subscribers in the event. The string passed to
                        // GetHeaderUtil must equal a branch in getAuthRefresh(String), or no
                        // replay happens.
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "getHomePageDate").getAuthRefresh();
                        } else {
                            HomePageMainDataEvent homePageMainDataEvent = new HomePageMainDataEvent(map);
                            EventBus.getDefault().post(homePageMainDataEvent);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("首页数据获取失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 通过经纬度获取附近校区
     *
     * @param latitude
     * @param longitude
     */
    String mLatitude;
    String mLongitude;

    public void saveLocationReturnNearSchool(String latitude, String longitude) {
        // Stored before the request so a replay after -400 resends the same coordinates; a later
        // call overwrites them, so a replay always uses the most recent pair.
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        JSONObject jsonObject = new JSONObject();
        // Both values are strings, so the JSON object holds them as quoted strings; a null
        // coordinate removes that key instead of adding it, and the body is then sent without it.
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, latitude "31.2" and longitude "121.5" produce the body
        // {"latitude":"31.2","longitude":"121.5"}, sent with a JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServer.getNearSchoolByLocation(requestBody))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "saveLocationReturnNearSchool").getAuthRefresh();
                        } else {
                            GetNearSchoolBySaveLocationEvent getNearSchoolBySaveLocationEvent = new GetNearSchoolBySaveLocationEvent(map);
                            EventBus.getDefault().post(getNearSchoolBySaveLocationEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("附近校区获取失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 获取我的校区
     */
    public void getMySchool() {
        // meta.code is not checked here, so a -400 response is posted as GetMySchoolEvent like any
        // other; getAuthRefresh(String) has no branch for this method either.
        observe(dataMianServer.getMySchool())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        GetMySchoolEvent getMySchoolEvent = new GetMySchoolEvent(map);
                        EventBus.getDefault().post(getMySchoolEvent);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("我的校区获取失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 获取所有校区列表
     */
    public void getSchoolList() {
        // Sent through the service built from RetrofitServiceManagerNoHeader, and, as in
        // getMySchool, the response is posted without any meta.code check.
        observe(dataMianServerNoHeader.getAllSchools())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        GetAllSchoolEvent getAllSchoolEvent = new GetAllSchoolEvent(map);
                        EventBus.getDefault().post(getAllSchoolEvent);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Instead of a toast, a failure is reported as a response-shaped map whose
                        // meta holds code 999 and a message, so subscribers to GetAllSchoolEvent
                        // handle success and failure through one path by reading meta.code.
                        Map<String, Object> meta = new HashMap<>();
                        meta.put("code", 999);
                        meta.put("message", "网络链接失败");
                        Map<String, Object> map = new HashMap<>();
                        map.put("meta", meta);
                        GetAllSchoolEvent getAllSchoolEvent = new GetAllSchoolEvent(map);
                        EventBus.getDefault().post(getAllSchoolEvent);
                    }
                });
    }

    /**
     * Arguments of the last saveCityGradeMsg call, kept so getAuthRefresh(String) can resend them.
     */
    int mCityId;
    int mGradeId;

    public void saveCityGradeMsg(final int cityId, final int gradeId) {
        mCityId = cityId;
        mGradeId = gradeId;
        // Builds a list of id/value pairs: id 153 carries the city and id 154 carries the grade,
        // both as integers.
        List<Map<String, Object>> mMapList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("id", 153);
        map1.put("value", cityId);
        mMapList.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("id", 154);
        map2.put("value", gradeId);
        mMapList.add(map2);
        Gson gson = new Gson();
        // With cityId 10 and gradeId 3 this serializes to a JSON array of two objects,
        // {"id":153,"value":10} and {"id":154,"value":3}, with key order left to HashMap; the
        // string itself is passed to saveAreaGradeInfo.
        String array = gson.toJson(mMapList);
        observe(dataMianServer.saveAreaGradeInfo(array))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "saveCityGradeMsg").getAuthRefresh();
                        } else {
                            SaveAreaGradeInfoEvent saveAreaGradeInfoEvent = new SaveAreaGradeInfoEvent(map);
                            EventBus.getDefault().post(saveAreaGradeInfoEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("城市、年级信息保存失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * Takes no arguments: every value is read from SPHelper at call time, so a replay after -400
     * re-reads whatever is stored at that moment.
     */
    public void saveListenCourseMsg() {
        List<Map<String, Object>> mMapList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("id", "153");
        // Unlike saveCityGradeMsg, ids and values are put as strings here, so Gson writes them
        // quoted, e.g. "153" and "10" rather than 153 and 10.
        map1.put("value", String.valueOf(SPHelper.getInt(activity, TypeEnum.CITY_ID)));
        mMapList.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("id", "154");
        map2.put("value", String.valueOf(SPHelper.getInt(activity, TypeEnum.GRADE_ID)));
        mMapList.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("id", "155");
        // Drops the first and last character of the stored PROJECT_ID, e.g. "[12,15]" becomes
        // "12,15"; the stored string must be at least two characters long, or substring throws.
        map3.put("value", SPHelper.getString(activity,TypeEnum.PROJECT_ID).substring(1,SPHelper.getString(activity,TypeEnum.PROJECT_ID).length()-1));
        mMapList.add(map3);
        Gson gson = new Gson();
        String array = gson.toJson(mMapList);
        observe(dataMianServer.saveUserListenInfo(array))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "saveListenCourseMsg").getAuthRefresh();
                        } else {
                            SaveUserListenCourseInfoEvent saveUserListenCourseInfoEvent = new SaveUserListenCourseInfoEvent(map);
                            EventBus.getDefault().post(saveUserListenCourseInfoEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("用户报名信息保存失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 获取一对一页面数据
     */
    public void getOneToOnePageData() {
        // Same -400 handling as the other requests; any other response is posted as
        // OneToOnePageDataEvent.
        observe(dataMianServer.getOneToOnePageData())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "getOneToOnePageData").getAuthRefresh();
                        } else {
                            OneToOnePageDataEvent oneToOnePageDataEvent = new OneToOnePageDataEvent(map);
                            EventBus.getDefault().post(oneToOnePageDataEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("一对一页面数据获取失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 获取听课精选数据
     */
    public void getHomeSelectCourses() {
        // Takes no arguments, so a replay after -400 simply calls this method again.
        observe(dataMianServer.getHomeSelectCourses())
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        if (code == -400) {
                            new GetHeaderUtil(GetHomePageData.this, "getHomeSelectCourses").getAuthRefresh();
                        } else {
                            HomeSelectCoursesEvent homeSelectCoursesEvent = new HomeSelectCoursesEvent(map);
                            EventBus.getDefault().post(homeSelectCoursesEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("听课精选数据获取失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * 刷新token回调
     *
     * @param method
     */
    @Override
    public void getAuthRefresh(String method) {
        // Each branch matches a name passed to GetHeaderUtil above and resends that request with
        // the fields stored on its last call. A name with no branch does nothing, and method must
        // be non-null because equals is called on it.
        if (method.equals("saveCityGradeMsg")) {
            saveCityGradeMsg(mCityId, mGradeId);
        } else if (method.equals("saveListenCourseMsg")) {
            saveListenCourseMsg();
        } else if (method.equals("saveLocationReturnNearSchool")) {
            saveLocationReturnNearSchool(mLatitude, mLongitude);
        } else if (method.equals("getHomeSelectCourses")) {
            getHomeSelectCourses();
        } else if (method.equals("getOneToOnePageData")) {
            getOneToOnePageData();
        } else if (method.equals("getHomePageDate")) {
            getHomePageDate();
        }
    }
}
