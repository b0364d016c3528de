/*
 * Fetches course-calendar data from DataMianServer and posts each result on the default EventBus
 * instead of returning it. Both request methods store their argument in a field before sending.
 * When the reply's meta.code is -400, they hand themselves and a request name to GetHeaderUtil,
 * which refreshes the token and calls getAuthRefresh; that method replays the named request with
 * the stored argument. The fields hold only the latest argument, so overlapping calls replay the
 * most recent one.
 */
package com.brasaro.tianshi.http.Data;

import com.brasaro.tianshi.event.learn.CourseCalendarListEvent;
import com.brasaro.tianshi.event.learn.CourseCalendarNumListEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetCourseCalendarData extends ObjectLoader implements HeaderCallBack {

    private DataMianServer dataMianServer;
    /**
     * Last argument of getCourseNumList, kept so it can be replayed after a token refresh.
     */
    String start_time;
    /**
     * Last map passed to getCourseCalendarList, which getAuthRefresh replays.
     */
    Map<String, Object> calendar_map;
    String end_time;
    ArrayList<String> course_hashid;

    public GetCourseCalendarData() {
        dataMianServer= RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    public void getCourseNumList(String start_time) {
        this.start_time = start_time;
        observe(dataMianServer.getCourseCalendarNumList(start_time))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // A meta.code of -400 is treated as an expired token: no event is posted
                        // and the request waits for the refresh to replay it. A replay that again
                        // gets -400 starts another refresh.
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseCalendarData.this, "getCourseCalendarNumList");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseCalendarNumListEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                });
    }

    public void getCourseCalendarList(Map<String, Object> calendar_map) {
        this.calendar_map = calendar_map;
        observe(dataMianServer.getCourseCalendarList(calendar_map))
                .subscribe(new BaseObserver<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(map.get("meta")).get("code")) == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetCourseCalendarData.this, "getCourseCalendarList");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new CourseCalendarListEvent(map));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                });
    }

    @Override
    public void getAuthRefresh(String headType) {
        // These names must match the strings passed to GetHeaderUtil above; any other name does
        // nothing.
        if (headType.equals("getCourseCalendarNumList")){
            getCourseNumList(this.start_time);
        }else if (headType.equals("getCourseCalendarList")){
            getCourseCalendarList(calendar_map);
        }

    }

}
