/*
 * Shows a month calendar marked with a signed-in user's class counts, and the list of classes for
 * the picked day. Taps on a class open rating, report or homework screens, or fetch a new live
 * token and then open the live classroom. Results arrive as EventBus events, handled on the main
 * thread by three eBSAEventBus overloads: one fills the calendar markers, one rebuilds the list
 * and one launches playback. onResume reloads everything unless the fragment is coming back from
 * one of its request-345 screens, which skips exactly one reload. The fragment is registered with
 * EventBus from onActivityCreated until onDestroy.
 */
package com.brasaro.tianshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.learn.CommentTeacherActivity;
import com.brasaro.tianshi.activity.learn.CourseWorkActivity;
import com.brasaro.tianshi.activity.learn.TeacherReportActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.adapter.CourseCalendarAdapter;
import com.brasaro.tianshi.base.BaseFragment;
import com.brasaro.tianshi.event.learn.ChangeTokenEvent;
import com.brasaro.tianshi.event.learn.CourseCalendarListEvent;
import com.brasaro.tianshi.event.learn.CourseCalendarNumListEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetCourseCalendarData;
import com.brasaro.tianshi.http.Data.GetLearnData;
import com.brasaro.tianshi.http.GetMapDataUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, View.OnClickListener {
    private CalendarView mCalendarView;
    private TextView calendar_time_s;
    CalendarLayout calendarLayout;
    ImageView cal_show;
    private int mYear;
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private int page = 1;
    private int limit = 100;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private CourseCalendarAdapter adapter;
    LinearLayout my_login, my_logout;
    /**
     * Two-digit day of month: today on a logged-in refresh, the selected day on selection.
     */
    String checkday;
    /**
     * Classes of the day now shown, replaced by each successful list event; the click handlers
     * index into it by adapter position.
     */
    ArrayList<Map<String, Object>> coureseList;
    private LinearLayout no_data;
    /**
     * Maps a padded day-of-month string such as "05" to that day's class count; filled by the
     * count event and cleared on every refresh.
     */
    Map<String, String> temp_num_map = new HashMap<>();
    static final String[] PERMISSIONS = {"android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"
    };
    /**
     * Holds PermissionHelper's verdict on the results of the permission request with code 120.
     */
    boolean check;
    /**
     * When false, the next initData skips reloading; initData then sets it back to true, so it
     * suppresses only one pass.
     */
    boolean isRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires listeners here; data loading waits for onResume.
        View view = inflater.inflate(R.layout.fragment_learn, container, false);
        mCalendarView = view.findViewById(R.id.calendarView);
        calendarLayout = view.findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mYear = mCalendarView.getCurYear();
        cal_show = view.findViewById(R.id.cal_show);
        cal_show.setOnClickListener(this);
        view.findViewById(R.id.layout_top_ack).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        no_data = view.findViewById(R.id.no_data);
        //日历显示年月
        calendar_time_s = view.findViewById(R.id.calendar_time_s);
        my_login = view.findViewById(R.id.my_login);
        my_logout = view.findViewById(R.id.my_logout);
        view.findViewById(R.id.my_login_btn).setOnClickListener(this);
        // Month is unpadded here, so month 3 shows as "-3", while onCalendarSelect writes "-03".
        calendar_time_s.setText(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth());
        view.findViewById(R.id.calendar_back).setOnClickListener(this);
        view.findViewById(R.id.calendar_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are handled between those two
        // callbacks, even while the fragment is paused.
        EventBus.getDefault().register(this);
        // Created once and reused each time a list event resets the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume");
        initData();
    }

    public void initData() {
        LogUtil.e("是否加载完成" + getActivity().getWindow().getDecorView().getWindowToken());
        // Runs only once the activity window is attached (non-null window token); otherwise
        // nothing happens and isRefresh is left untouched.
        if (getActivity().getWindow().getDecorView().getWindowToken() != null) {
            recyclerView.smoothScrollToPosition(0);
            if (isRefresh) {
                LogUtil.e("初始化数据");
                // An empty saved access_token means logged out: the logout panel is shown, the
                // calendar jumps back to today and every marker is cleared with an empty scheme
                // map.
                if (TextUtils.isEmpty(SPHelper.getString(getContext(), "access_token"))) {
                    my_login.setVisibility(View.GONE);
                    my_logout.setVisibility(View.VISIBLE);
                    //回调到当前时间
                    mCalendarView.scrollToCurrent(true);
                    if (temp_num_map != null) {
                        temp_num_map.clear();
                    }
                    Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                    mCalendarView.setSchemeDate(map);

                } else {
                    my_login.setVisibility(View.VISIBLE);
                    my_logout.setVisibility(View.GONE);
                    // Pattern "dd" pads the day, so the 5th gives "05", the same shape
                    // onCalendarSelect produces.
                    SimpleDateFormat format = new SimpleDateFormat("dd");
                    String currentDateTimeString = format.format(new Date());
                    checkday = currentDateTimeString;
                    //回调到当前时间
                    mCalendarView.scrollToCurrent(false);
                    if (temp_num_map != null) {
                        temp_num_map.clear();
                    }
                    getCourseData();
                }
            }
            // Reset even after a skipped pass, so a result from a request-345 screen suppresses
            // only one reload.
            isRefresh = true;
        }
    }

    /**
     * Requests per-day class counts for the current month by the device clock. "yyyy-MM" pads the
     * month, so month 3 becomes "-03", the same shape onMonthChange sends.
     */
    private void getCourseData() {
        //获得当前年月 然后根据月份条数
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String currentDateTimeString = format.format(new Date());
        //日历上面的课程条数
        new GetCourseCalendarData().getCourseNumList(currentDateTimeString);
    }

    /**
     * @param year  年
     * @param month 月
     * @param day   日
     * @param color 自定义事件标记颜色
     * @param text  事件文字
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year,
                                                               int month, int day, int color, String text) {
        // Builds one date marker: color and text (the class count) form the main scheme, plus one
        // empty scheme and two fixed green ones.
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
        calendar.addScheme(0xFF008800, "假");
        calendar.addScheme(0xFF008800, "节");
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Month and day are padded for display: month 3, day 5 shows as "03" in the header. The
        // request string below is unpadded and would be "-3-5".
        checkday = calendar.getDay() < 10 ? "0" + calendar.getDay() : "" + calendar.getDay();
        // mYear feeds the header text set just below.
        mYear = calendar.getYear();
        String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
        String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : "" + calendar.getDay();
        calendar_time_s.setText(mYear + "-" + month);
        String currentDateTimeString = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
        LogUtil.e("选择日历以后" + currentDateTimeString);
        // The day's list is requested only when checkLogin returns true, always for page 1.
        if (new LoginUtil(getActivity()).checkLogin()) {
            new GetCourseCalendarData().getCourseCalendarList(new GetMapDataUtil().getCourseList(page, currentDateTimeString));
        }

    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onClick(View v) {
        // Back and next page the calendar by one month; a month change then reaches onMonthChange,
        // which reloads the counts.
        switch (v.getId()) {
            case R.id.my_login_btn:
                startActivity(new Intent(getActivity(), TelLoginActivity.class));
                break;
            case R.id.calendar_back:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.calendar_next:
                mCalendarView.scrollToNext(true);
                break;
            case R.id.layout_top_ack:
                // Closes the host activity rather than popping only this fragment.
                getActivity().finish();
                break;

        }
    }

    boolean isCalShow = true;
    /**
     * Adapter position of the last "enter classroom" tap, read by goPlay once the token answer
     * arrives.
     */
    int goPlayPosition = 0;
    // 点“进入教室”时的课表：令牌回来前换了日期，coureseList 已是另一天的
    ArrayList<Map<String, Object>> goPlayList;

    /**
     * 课表列表事件
     *
     * @param objectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseCalendarListEvent objectEvent) {
        LogUtil.e("日历列表" + objectEvent.objectMap);
        Map<String, Object> objectMapMeta = ObjectHelper.getObjectToMap(objectEvent.objectMap.get("meta"));
        // meta.code 1 means success; any other code, or a data.count of 0, shows the empty view
        // instead of the list.
        if (ObjectHelper.getObjectToInt(objectMapMeta.get("code")) == 1) {
            Map<String, Object> objectMapData = ObjectHelper.getObjectToMap(objectEvent.objectMap.get("data"));
            if (ObjectHelper.getObjectToInt(objectMapData.get("count")) == 0) {
                no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                coureseList = ObjectHelper.getObjectToArraylist(objectMapData.get("list"));
                recyclerView.setLayoutManager(linearLayoutManager);
                // Each success builds a new adapter and a new click listener over the new list.
                adapter = new CourseCalendarAdapter(coureseList, getContext(), getActivity());
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new CourseCalendarAdapter.OnItemClickListener() {
                    @Override
                    public void onCommentTeacherClick(View view, int position) {/*评价老师*/
                        // The handlers read coureseList at tap time, which is the list from the
                        // most recent successful event.
                        Map<String, Object> mapClass = ObjectHelper.getObjectToMap(coureseList.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("hash_id", ObjectHelper.getObjectToString(mapClass.get("hash_id")));
                        intent.setClass(getActivity(), CommentTeacherActivity.class);
                        // Request code 345 makes onActivityResult skip the next reload, so the
                        // list stays where it was on return.
                        startActivityForResult(intent, 345);
                    }

                    @Override
                    public void onTeacherReportItemClick(View view, int position) {/*老师反馈*/
                        Map<String, Object> mapClass = ObjectHelper.getObjectToMap(coureseList.get(position));
                        // A nonzero stu_be_rate opens the report; zero only shows a toast.
                        if (ObjectHelper.getObjectToInt(mapClass.get("stu_be_rate")) != 0) {
                            Intent intent = new Intent();
                            intent.putExtra("hash_id", ObjectHelper.getObjectToString(mapClass.get("hash_id")));
                            intent.setClass(getActivity(), TeacherReportActivity.class);
                            startActivityForResult(intent, 345);
                        } else {
                            //没有老师反馈
                            ToastUtil.showCenterShortToast("老师还没有提交教学报告，请稍后！");
                        }

                    }

                    @Override
                    public void onCourseWorkItemClick(View view, int position) {/*课程作业*/
                        Map<String, Object> mapClass = ObjectHelper.getObjectToMap(coureseList.get(position));
                        // A nonzero is_class_work opens the homework screen; zero only shows a
                        // toast.
                        if (ObjectHelper.getObjectToInt(mapClass.get("is_class_work")) != 0) {
                            Intent intent = new Intent();
                            intent.putExtra("hash_id", ObjectHelper.getObjectToString(mapClass.get("hash_id")));
                            intent.setClass(getActivity(), CourseWorkActivity.class);
                            startActivityForResult(intent, 345);

                        } else {
                            //没有课程作业
                            ToastUtil.showCenterShortToast("老师还没有上传课程作业，请稍后！");

                        }
                    }

                    @Override
                    public void onGoPlayItemClick(View view, int position) { /*进入教室*/
                        // Position and list are saved before the token request, because goPlay
                        // runs only later, when ChangeTokenEvent returns code 200.
                        goPlayPosition = position;
                        goPlayList = coureseList;
                        new GetLearnData(getActivity()).changeToken();
                    }
                });

            }
        } else {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 课表index事件
     *
     * @param objectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseCalendarNumListEvent objectEvent) {
        LogUtil.e("日历的num" + objectEvent.objectMap);
        // Each entry of data.date carries num, DAY, MONTH and YEAR. For example, num 2, DAY 5 and
        // MONTH 3 mark the 5th of March with "2" and store "05" mapped to "2".
        Map<String, Object> objectMapData = ObjectHelper.getObjectToMap(objectEvent.objectMap.get("data"));
        ArrayList<Map<String, Object>> dateArrayList = ObjectHelper.getObjectToArraylist(objectMapData.get("date"));
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        for (int i = 0; i < dateArrayList.size(); i++) {
            int num = ObjectHelper.getObjectToInt(dateArrayList.get(i).get("num"));
            int day = ObjectHelper.getObjectToInt(dateArrayList.get(i).get("DAY"));
            int month = ObjectHelper.getObjectToInt(dateArrayList.get(i).get("MONTH"));
            int year = ObjectHelper.getObjectToInt(dateArrayList.get(i).get("YEAR"));
            // The map is keyed by the toString of an equal marker, so each date gets one entry.
            map.put(getSchemeCalendar(year, month, day, 0xFFDF1356, "" + num).toString(),
                    getSchemeCalendar(year, month, day, 0xFFDF1356, "" + num));
            String strDay = day < 10 ? "0" + day : "" + day;
            temp_num_map.put("" + strDay, "" + num);
        }
        // The calendar markers are set from this map alone.
        mCalendarView.setSchemeDate(map);
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Counts are reloaded only when an access token is saved. Year Y and month 3 give "Y-03".
        if (!TextUtils.isEmpty(SPHelper.getString(getContext(), "access_token"))) {
            LogUtil.e("日期改变的时候" + year + month);
            String currentDateTimeString = year + "-" + (month < 10 ? "0" + month : "" + month);
            //日历上面的课程条数
            new GetCourseCalendarData().getCourseNumList(currentDateTimeString);
        }
    }


    //string 转unix
    public static long time2long(String date, String format) {
        // Parses date with the given pattern and returns epoch milliseconds. On a ParseException
        // it logs the error and falls back to the current time.
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(format);
        Date m_date = null;
        try {
            m_date = sf.parse(date);
        } catch (ParseException e) {
            Log.i("liveapp", e.getMessage());
            m_date = new Date();
            e.printStackTrace();
        }
        return m_date.getTime();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request with code 120 is recorded.
        if (requestCode == 120) {
            check = PermissionHelper.hasAllPermissionsGranted(grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before the onResume that follows it. Returning from any of the
        // three class screens (code 345) therefore makes that onResume skip one reload.
        if (requestCode == 345) {
            isRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(ChangeTokenEvent objectEvent) {
        Map<String, Object> objectMapMeta = ObjectHelper.getObjectToMap(objectEvent.objectMap.get("meta"));
        // Success here is meta.code 200, unlike the list event's 1.
        if (ObjectHelper.getObjectToInt(objectMapMeta.get("code")) == 200) {
            Map<String, Object> objectMapData = ObjectHelper.getObjectToMap(objectEvent.objectMap.get("data"));
            String tokenType = ObjectHelper.getObjectToString(objectMapData.get("token_type"));
            String accessToken = ObjectHelper.getObjectToString(objectMapData.get("access_token"));
            // Stored as the type, a space and the token: type "Bearer" with token "abc" gives
            // "Bearer abc".
            String token = tokenType + " " + accessToken;
            SPHelper.saveString(getActivity(), "zmlive_access_token", token);
            // The saved token is read back by goPlay for the intent.
            goPlay();
        } else {
            ToastUtil.showCenterShortToast("替换失败");
        }
    }

    private void goPlay() {
        // Uses the position saved by the last "enter classroom" click, looked up in the list shown
        // at that click.
        Map<String, Object> mapClass = ObjectHelper.getObjectToMap(goPlayList.get(goPlayPosition));
        // FLAG_ACTIVITY_SINGLE_TOP reuses a LivePlayActivity already on top of the task instead of
        // stacking a second one.
        Intent intent = new Intent(getContext(), LivePlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("courseHashId", ObjectHelper.getObjectToString(mapClass.get("hash_id")));
        // Reads back the token that eBSAEventBus saved just before calling goPlay.
        intent.putExtra("zmlive_access_token", SPHelper.getString(getActivity().getApplicationContext(), "zmlive_access_token"));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so no events reach the fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
