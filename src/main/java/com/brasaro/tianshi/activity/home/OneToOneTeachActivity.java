/*
 * Builds the one-to-one teaching page by stacking four inflated sections (teachers, my school with
 * a promo banner, comments, trial-course booking) into one vertical container, then requests the
 * page data and fills each section when EventBus delivers the response on the main thread. That
 * response sets the shared state that later handlers read: the teacher, comment and banner lists
 * and the reserve, sign and location maps. A section with no data is hidden. When the location
 * block has status 0, the page asks for location permission on API 23 and above, or starts a
 * Tencent location request directly below that. A location fix, or a return from the settings
 * screen, then leads to a school lookup that is rendered by the same showMySchool method. Calling
 * the school or the class teacher goes through one phone-permission path, and phoneType picks
 * which number the call dialog shows.
 */
package com.brasaro.tianshi.activity.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.adapter.AllListenerCourseAdapter;
import com.brasaro.tianshi.adapter.CommonAdapter;
import com.brasaro.tianshi.adapter.HomeBannerAdapter;
import com.brasaro.tianshi.adapter.MySchoolPicAndShowAdapter;
import com.brasaro.tianshi.adapter.TeacherAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.homepage.GetMySchoolEvent;
import com.brasaro.tianshi.event.homepage.OneToOnePageDataEvent;
import com.brasaro.tianshi.event.homepage.SaveUserListenCourseInfoEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetHomePageData;
import com.brasaro.tianshi.indicator.CommonIndicator;
import com.brasaro.tianshi.indicator.HomeBannerIndicator;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.LocationUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.tianshi.utils.ShadowDrawable;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.utils.TypeEnum;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the three eBSAEventBus
 * handlers receive events between those two calls. Each handler reads the response map's meta.code
 * and treats 1 as success.
 */
public class OneToOneTeachActivity extends BaseActivity {

    /**
     * Bound by ButterKnife. initView appends the four section views in call order, so the order of
     * the calls in initView is the order on screen.
     */
    @BindView(R.id.ll_oneToOneContainer)
    LinearLayout llOneToOneContainer;

    private ArrayList<Map<String, Object>> teacherList;//资深教师的数据
    private ArrayList<Map<String, Object>> commentList;//老师评论的数据
    private ArrayList<Map<String, Object>> bannerList;//广告图的数据
    /**
     * Keys read are "status", "title" and "tel". The save handler writes "tel" back into this map,
     * and the contact button reads it from here.
     */
    private Map<String, Object> reserve;//免费试听的数据模块
    /**
     * Its "sign_son" list feeds the course picker. When it is null, initUserStatusCourse hides the
     * whole booking section.
     */
    private Map<String, Object> sign;//免费试听课程列表的模块
    /**
     * "status" 0 starts the location flow, and "data" is the school map shown at once.
     * showMySchool reads "status" again, so this must be set before any school is rendered.
     */
    private Map<String, Object> locationInfo;//当前的位置信息
    /**
     * Handled values are 0 (no trial booked: show the course list), 1 (one trial booked: show its
     * card) and 2 (trial finished: hide the section). Any other value leaves the section as it was
     * inflated.
     */
    private int status;//用户免费试听的状态

    private LinearLayout llSelectTeacherContainer;
    private RecyclerView rvSelectTeacher;
    private LinearLayout llCommonContainer;
    private Banner commonBanner;
    private LinearLayout llSchoolMoudle;//学校的模块区域
    private LinearLayout llMyPermissionText;//无权限自己提示的对象
    private LinearLayout llMoreSchool;//更多校区
    private RecyclerView rlPicContainer;//我的学校的图片区域
    private Banner spreadBanner;//宣传广告的区域
    private TextView tvMySchoolTitle;//我的学校的标题
    private TextView tv_location_permission;//位置权限的标题
    private ImageView ivCallSchoolPhone;//学校的电话
    private TextView tvMySchoolName;//所属学校的名称
    private TextView tvMoreSchoolLocation;//所属学校的位置
    private LinearLayout llCourseListen;//免费试听课程区域
    private RecyclerView rvAllListenCourse;//免费试听的所有课程的列表
    private RelativeLayout rlListenShow;//预约一节试听课的布局
    private TextView tvHascheckCourse;//选择课程的信息
    private Button btnToListen;//预约试听课和联系班主任

    /**
     * Set by the permission result and by the location listener. showMySchool reads both flags to
     * decide whether the permission prompt is shown.
     */
    private boolean isOpenPermission = false;//是否开启了位置权限
    private boolean isOpenService = false;//是否开启了位置服务

    /**
     * Each call button sets this just before the permission check, because on API 23 and above the
     * dialog only opens later, from onRequestPermissionsResult, and that method cannot tell which
     * button was pressed.
     */
    private int phoneType = 1;//打电话的类型 1我的的学校的电话  2任课老师的电话
    private String teacherPhoneNum = null;//老师的电话
    /**
     * Kept as a field so that the dial button's listener uses the number chosen when the dialog
     * opened.
     */
    String phoneNum = null;
    /**
     * Requested together under REQUEST_PERMISSION_CODE. The request counts as granted only if
     * every entry is granted.
     */
    final static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,

    };

    /**
     * Requested under REQUEST_PHONE_PERMISSION_CODE. ACTION_CALL dials without user confirmation,
     * and it needs this permission.
     */
    final static String[] PERMISSION_PHONE = {
            Manifest.permission.CALL_PHONE,
    };

    private LocationUtil locationUtil;
    private MyLocationListener myLocationListener;

    /**
     * Set at the start of showMySchool. The two settings handlers check it so that a return from
     * settings does not fetch the school again once it has been rendered.
     */
    private boolean isShowSchoolView = false;//true表示正在渲染校区部分 false 表示没有
    /**
     * Filled by showMySchool and read by the call dialog when phoneType is 1.
     */
    private String schoolTel = null;//所属学校电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views are bound before initView, because every section is added to
        // llOneToOneContainer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_to_one_teach);

        ButterKnife.bind(this);
        // Registration comes before initData sends the request, so the page is already subscribed
        // when the response event is posted.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * The answer arrives in onRequestPermissionsResult with the same requestCode. That method
     * routes it either to the location flow or to the call dialog.
     */
    private void checkPermission(int requestCode, String[] permissions) {
        PermissionHelper.checkAndRequestPermissionOnActivity(this, requestCode, permissions);
    }

    /**
     * Must run before any event arrives, because the handlers write to the view fields that these
     * calls assign.
     */
    private void initView() {

        //老师
        initViewTeacher();

        //广告位
        initViewSchoolBanner();

        //评价区
        initViewComment();

        //课程选择区
        initViewCourseSelect();
    }


    private void initData() {

        // Created before the request is sent, because initSchoolMoudle can call askLocation with
        // these objects as soon as the page data arrives.
        locationUtil = new LocationUtil();
        myLocationListener = new MyLocationListener();

        new GetHomePageData(this).getOneToOnePageData();
    }


    /**
     * Inflates the booking section. Its list, booked-course card and shared button are switched
     * between states by initListenCourseZero and initListenCourseOne.
     */
    private void initViewCourseSelect() {
        View courseSelectContainer = View.inflate(OneToOneTeachActivity.this, R.layout.view_fragment_home_course_select, null);

        llCourseListen = courseSelectContainer.findViewById(R.id.ll_course_listen);
        rvAllListenCourse = courseSelectContainer.findViewById(R.id.rv_allListenCourses);
        rlListenShow = courseSelectContainer.findViewById(R.id.rl_listen_show);
        tvHascheckCourse = courseSelectContainer.findViewById(R.id.tv_hascheck_course);
        btnToListen = courseSelectContainer.findViewById(R.id.btn_toListen);

        llOneToOneContainer.addView(courseSelectContainer);
    }

    /**
     * Inflates the school section. It holds the name, address, photos, call icon, "more schools"
     * link, location-permission prompt and the promo banner.
     */
    private void initViewSchoolBanner() {
        View schoolBannerContainer = View.inflate(OneToOneTeachActivity.this, R.layout.view_fragment_home_myschool_banner, null);

        llSchoolMoudle = schoolBannerContainer.findViewById(R.id.ll_school_moudle);//学校的模块区域
        tvMySchoolTitle = schoolBannerContainer.findViewById(R.id.tv_mySchool_title);//所属学校的标题
        llMyPermissionText = schoolBannerContainer.findViewById(R.id.ll_myPermission_text);//用户这没有权限
        tv_location_permission = schoolBannerContainer.findViewById(R.id.tv_location_permission);//用户这没有权限 的具体文字
        llMoreSchool = schoolBannerContainer.findViewById(R.id.ll_moreSchool);//更多校区
        tvMySchoolName = schoolBannerContainer.findViewById(R.id.tv_mySchool_name);//所属学校的名称
        tvMoreSchoolLocation = schoolBannerContainer.findViewById(R.id.tv_moreSchool_location);//所属学校的位置
        ivCallSchoolPhone = schoolBannerContainer.findViewById(R.id.iv_callSchoolPhone);//所属学校的电话
        rlPicContainer = schoolBannerContainer.findViewById(R.id.rl_picContainer);//所属学校的图片
        spreadBanner = schoolBannerContainer.findViewById(R.id.spread_banner);//广告宣传位

        //添加布局
        llOneToOneContainer.addView(schoolBannerContainer);
    }

    /**
     * Inflates the teacher section. The recycler view is filled later by initSelectTeacherAdapter,
     * and the container is hidden when the teacher list is empty.
     */
    private void initViewTeacher() {
        View teacherContainer = View.inflate(OneToOneTeachActivity.this, R.layout.view_fragment_home_teacher, null);

        TextView tvTeacherTitle = teacherContainer.findViewById(R.id.tv_select_teacher_title);
        llSelectTeacherContainer = teacherContainer.findViewById(R.id.ll_select_teacher_container);
        rvSelectTeacher = teacherContainer.findViewById(R.id.rv_select_teacher);

        tvTeacherTitle.setText("资深师资  保证教学质量");

        llOneToOneContainer.addView(teacherContainer);
    }

    /**
     * Inflates the comment section, a banner that is filled later by initCommonAdaper.
     */
    private void initViewComment() {
        View commentContainer = View.inflate(OneToOneTeachActivity.this, R.layout.view_fragment_home_comment, null);
        llCommonContainer = commentContainer.findViewById(R.id.ll_common_container);
        commonBanner = commentContainer.findViewById(R.id.common_banner);

        //添加布局
        llOneToOneContainer.addView(commentContainer);
    }

    /**
     * 根据缓存的位置获取校区
     */
    private void getSchoolByCacheLocation() {
        // The result comes back as GetMySchoolEvent. The location listener stores the latest fix
        // under the "Location" preference key before calling this.
        LogUtil.e("根据缓存获取校区");
        new GetHomePageData(this).getMySchool();
    }

    /**
     * 一对一页面的总数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(OneToOnePageDataEvent event) {
        // The response has the shape {meta:{code,message}, data:{...}}. On any code other than 1,
        // only the message is shown as a toast, and every section keeps its inflated state.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));

        if (code == 1) {

            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            teacherList = ObjectHelper.getObjectToArraylist(dataMap.get("teacher"));
            commentList = ObjectHelper.getObjectToArraylist(dataMap.get("comment"));
            bannerList = ObjectHelper.getObjectToArraylist(dataMap.get("banner"));
            reserve = ObjectHelper.getObjectToMap(dataMap.get("reserve"));
            sign = ObjectHelper.getObjectToMap(dataMap.get("sign"));
            locationInfo = ObjectHelper.getObjectToMap(dataMap.get("location"));

            // Each list section follows one rule: a non-empty list gets its adapter, and an empty
            // list hides its container.
            if (teacherList.size() > 0) {//开始初始化教师数据
                initSelectTeacherAdapter();
            } else {
                llSelectTeacherContainer.setVisibility(View.GONE);
            }

            if (locationInfo != null) {
                //初始化学校区域
                initSchoolMoudle();
            } else {
                llSchoolMoudle.setVisibility(View.GONE);
            }

            // spreadBanner sits inside the school section's layout, but its visibility is decided
            // here from bannerList alone.
            if (bannerList.size() > 0) {//广告宣传
                initBnnerAdaapter();
            } else {
                spreadBanner.setVisibility(View.GONE);
            }

            if (commentList.size() > 0) {//评价区
                initCommonAdaper();
            } else {
                llCommonContainer.setVisibility(View.GONE);
            }

            // The status comes from the reserve map and is kept in the field before the booking
            // section is chosen.
            status = ObjectHelper.getObjectToInt(reserve.get("status"));
            //获取用户免费试听的状态
            initUserStatusCourse(status);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 用户是否保存听课时间
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SaveUserListenCourseInfoEvent event) {
        // Arrives after the submit button in the booking dialog succeeds. The server returns the
        // teacher's tel and the course title, and the section switches to the booked-course card.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        LogUtil.e("保存用户听课预约信息 " + metaMap);
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));

        if (code == 1) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            teacherPhoneNum = ObjectHelper.getObjectToString(dataMap.get("tel"));//老师电话
            reserve.put("tel", teacherPhoneNum);//“联系班主任”读 reserve 里的电话
            String title = ObjectHelper.getObjectToString(dataMap.get("title"));//课程标题

            // The length is measured before "试听课程" is appended. A 14-character title stays at
            // 16sp, and a 15-character title drops to 14sp.
            boolean isCharLengthOk = title.length() > 14 ? false : true;

            initListenCourseOne(title + "试听课程", isCharLengthOk);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 获取我的学校
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetMySchoolEvent event) {
        // Arrives after getSchoolByCacheLocation. The returned school map replaces the one that
        // was first shown from locationInfo.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));

        if (code == 1) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            showMySchool(dataMap);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 初始化资深教师的数据
     */
    private void initSelectTeacherAdapter() {
        // Teachers scroll horizontally in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(OneToOneTeachActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectTeacher.setLayoutManager(manager);
        TeacherAdapter teacherAdapter = new TeacherAdapter(OneToOneTeachActivity.this, teacherList);
        rvSelectTeacher.setAdapter(teacherAdapter);
    }

    /**
     * 初始化广告宣传位
     */

    private void initBnnerAdaapter() {
        // The banner follows this activity's lifecycle.
        spreadBanner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new HomeBannerAdapter(this, bannerList))
                .setIndicator(new HomeBannerIndicator(this));
    }

    /**
     * 初始化评价区的数据
     */

    private void initCommonAdaper() {
        // Comments are shown as banner pages rather than a list, with their own indicator.
        commonBanner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new CommonAdapter(this, commentList))
                .setIndicator(new CommonIndicator(this));
    }

    private void initSchoolMoudle() {

        // Status 0 starts the location flow. In both cases the school from "data" is shown
        // immediately, so the section has content before any location result comes in.
        int status = ObjectHelper.getObjectToInt(locationInfo.get("status"));
        if (status == 0) {
            // Below API 23, permissions are granted at install time, so the location request
            // starts at once. On newer versions, the permission result drives it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                locationUtil.askLocation(myLocationListener);
            } else {
                checkPermission(PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
            }
        }

        Map<String, Object> data = ObjectHelper.getObjectToMap(locationInfo.get("data"));
        showMySchool(data);
    }

    private void initMySchoolPicAndShowAdapter(ArrayList<String> picsList) {

        // A span count of 1 with horizontal orientation gives a single row of photos that scrolls
        // sideways.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(OneToOneTeachActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        rlPicContainer.setLayoutManager(manager);
        MySchoolPicAndShowAdapter adapter = new MySchoolPicAndShowAdapter(OneToOneTeachActivity.this, picsList);
        rlPicContainer.setAdapter(adapter);
    }

    /**
     * 用户是否选择免费试听课程
     */
    private void initListenCourseZero() {
        // Shows the course picker and hides the booked-course card. The shared button is
        // relabelled and its click listener replaced.
        llCourseListen.setVisibility(View.VISIBLE);
        rvAllListenCourse.setVisibility(View.VISIBLE);
        rlListenShow.setVisibility(View.GONE);
        btnToListen.setText("免费试听");

        LinearLayoutManager manager = new LinearLayoutManager(OneToOneTeachActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvAllListenCourse.setLayoutManager(manager);

        //预约课程
        ArrayList<Map<String, Object>> listenCourseAllList = ObjectHelper.getObjectToArraylist(sign.get("sign_son"));
        // 没有下标 2 的科目一组：无课可约，预约区不显示
        if (listenCourseAllList.size() < 3) {
            llCourseListen.setVisibility(View.GONE);
            return;
        }
        // Only the group at index 2 of sign_son is passed to the adapter.
        Map<String, Object> stringObjectMap = listenCourseAllList.get(2);
        AllListenerCourseAdapter adapter = new AllListenerCourseAdapter(OneToOneTeachActivity.this, stringObjectMap);
        rvAllListenCourse.setAdapter(adapter);
        btnToListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter's static isSaveComplete flag gates the form. Until a course has been
                // chosen in the adapter, a tap only shows a toast.
                if (AllListenerCourseAdapter.isSaveComplete) {
                    showSubmitUserMsg();
                } else {
                    ToastUtil.showShortToast("请先选择课程");
                }

            }
        });
    }

    /**
     * 用户试听了一节课（预约了一节试听课） status=1
     *
     * @param title
     * @param isCharLengthOk
     */
    private void initListenCourseOne(String title, boolean isCharLengthOk) {
        // Shows the booked-course card and hides the picker. The shared button now dials the class
        // teacher instead of opening the booking form.
        llCourseListen.setVisibility(View.VISIBLE);
        rvAllListenCourse.setVisibility(View.GONE);
        rlListenShow.setVisibility(View.VISIBLE);
        tvHascheckCourse.setText(title);
        if (isCharLengthOk) {//控制字体的大小
            tvHascheckCourse.setTextSize(16f);
        } else {
            tvHascheckCourse.setTextSize(14f);
        }
        // The dp sizes are converted to pixels for the current screen before they are passed to
        // the shadow drawable.
        ShadowDrawable.setShadowDrawable(rlListenShow, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(OneToOneTeachActivity.this, 10), Color.parseColor("#263F7BF3"), SizeConvertUtil.dpTopx(OneToOneTeachActivity.this, 5), 0, SizeConvertUtil.dpTopx(OneToOneTeachActivity.this, 5));//设置阴影

        btnToListen.setText("联系班主任");

        btnToListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Type 2 makes the call dialog read the number from reserve's "tel", which either
                // the page data or the save handler filled.
                phoneType = 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showPhoneCallPopWindow();
                } else {
                    checkPermission(PermissionHelper.REQUEST_PHONE_PERMISSION_CODE, PERMISSION_PHONE);
                }
            }
        });
    }

    /**
     * 根据用户状态初始化试听课程的数据
     *
     * @param status
     */
    private void initUserStatusCourse(int status) {

        // A null sign hides the section for every status, including a booked course whose title
        // comes from reserve.
        if(sign == null){
            llCourseListen.setVisibility(View.GONE);
            return;
        }

        LogUtil.e("用户的状态 status "+ status);
        switch (status) {
            case 0://没有预约试听收
                //展示课程列表  预约免费试听   预约试听课
                initListenCourseZero();
                break;
            case 1://预约了一节试听课程
                boolean isCharLengthOk = true;//判断字符长度,超出大小后进行相应的处理
                //显示已经预约好的试听课程信息   需要展示的 课程的title     根据当前的 状态进行展示
                if (sign != null) {
                    // The title comes from reserve, not from sign. The 14-character rule here
                    // matches the one in the save handler.
                    String title = ObjectHelper.getObjectToString(reserve.get("title"));
                    isCharLengthOk = title.length() > 14 ? false : true;
                    initListenCourseOne(title + "试听课程", isCharLengthOk);
                }
                break;

            case 2://已经完成听课   不再展示
                //不展示试听课程
                llCourseListen.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 弹出预约试听课的提交信息
     */
    private void showSubmitUserMsg() {
        // Builds the booking confirmation dialog. It shows the grade, subject and phone number
        // stored in preferences.
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_submitmsg, null);

        TextView tvGrade = view.findViewById(R.id.tv_pop_submit_gradle);//年级
        TextView tvSubject = view.findViewById(R.id.tv_pop_submit_subject);//科目
        TextView tvTell = view.findViewById(R.id.tv_pop_submit_tell);//电话
        Button btnSubmit = view.findViewById(R.id.btn_pop_submit);//提交

        ImageView ivCancel = view.findViewById(R.id.iv_pop_submit_cancle);//取消弹窗

        // These are read-only TextViews, and nothing is read back from them. The submit call takes
        // no arguments.
        tvGrade.setText(SPHelper.getString(OneToOneTeachActivity.this, TypeEnum.GRADE_NAME));
        String project_name = SPHelper.getString(OneToOneTeachActivity.this, TypeEnum.PROJECT_NAME);
        //去掉前后的[ ]
        project_name = project_name.substring(1, project_name.length() - 1);
        tvSubject.setText(project_name);
        tvTell.setText(SPHelper.getString(OneToOneTeachActivity.this, "userPhoneNum") + "");

        //需要把popwindow放在正中间

        PopWindowUtil.showPopWindow2(OneToOneTeachActivity.this, view,
                CommonUtil.getScreenWidth(OneToOneTeachActivity.this) * 4 / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT, false, R.style.pop_animation, Gravity.CENTER);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request is sent. The outcome comes back as
                // SaveUserListenCourseInfoEvent.
                new GetHomePageData(OneToOneTeachActivity.this).saveListenCourseMsg(); //保存用户预约信息
                PopWindowUtil.popDismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopWindowUtil.popDismiss();
            }
        });

    }

    private void showPhoneCallPopWindow() {

        // Reached either directly below API 23 or after CALL_PHONE is granted. phoneType selects
        // the number to show.
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_call_phone, null);

        Button btnCallPhone = view.findViewById(R.id.btn_pop_callPhone);
        TextView tvPhoneNum = view.findViewById(R.id.tv_pop_callPhoneNum);

        if (phoneType == 1) {
            phoneNum = schoolTel;
        } else {
            phoneNum = ObjectHelper.getObjectToString(reserve.get("tel"));
        }
        // If the chosen number is null or empty, no dialog appears and nothing happens.
        if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
            tvPhoneNum.setText(phoneNum);

            // The dialog is three quarters of the screen width. On a 1080px-wide screen that is
            // 810px.
            PopWindowUtil.showPopWindow2(OneToOneTeachActivity.this, view,
                    CommonUtil.getScreenWidth(OneToOneTeachActivity.this) * 3 / 4,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false, R.style.pop_animation, Gravity.CENTER);

            btnCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
                        // ACTION_CALL starts the call directly instead of opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 展示我的学校
     *
     * @param school
     */
    private void showMySchool(Map<String, Object> school) {
        // Set first, so that a settings return that happens after this point does not trigger
        // another school fetch.
        isShowSchoolView = true;
        String name = ObjectHelper.getObjectToString(school.get("name"));
        tvMySchoolName.setText(name);

        String address = ObjectHelper.getObjectToString(school.get("address"));
        tvMoreSchoolLocation.setText(address);

        // Each entry is converted to a string URL. The photo adapter is only set up when at least
        // one image exists, so an empty list keeps whatever adapter was set before.
        ArrayList<Map<String, Object>> imageData = ObjectHelper.getObjectToArraylist(school.get("images_arr"));
        ArrayList<String> imagesArr = new ArrayList<>();
        if (imageData.size() > 0) {

            for (int j = 0; j < imageData.size(); j++) {
                Object imageMap = imageData.get(j);
                String imageUrl = ObjectHelper.getObjectToString(imageMap);
                imagesArr.add(imageUrl);
            }

            initMySchoolPicAndShowAdapter(imagesArr);
        }
        // Stored for the call dialog, which reads it when phoneType is 1.
        schoolTel = ObjectHelper.getObjectToString(school.get("tel"));

        //更多校区
        llMoreSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OneToOneTeachActivity.this, MoreSchoolActivity.class));
            }
        });

        //拨打电话
        ivCallSchoolPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneType = 1;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showPhoneCallPopWindow();
                } else {
                    checkPermission(PermissionHelper.REQUEST_PHONE_PERMISSION_CODE, PERMISSION_PHONE);
                }
            }
        });

        //渲染上方的区域
        LogUtil.e("渲染校区部分 status "+ ObjectHelper.getObjectToInt(locationInfo.get("status")));
        // The prompt is shown only when locationInfo status is 0. Below API 23 it is hidden once
        // the listener has marked permission as open. On newer versions it is hidden only when
        // both permission and location service are on.
        int status = ObjectHelper.getObjectToInt(locationInfo.get("status"));
        if (status == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!isOpenPermission) {
                    llMyPermissionText.setVisibility(View.VISIBLE);  //权限判定关闭 按钮 不显示
                    tv_location_permission.setOnClickListener(new View.OnClickListener() {//打开应用的权限页面
                        @Override
                        public void onClick(View view) {
                            // After the settings screen, locationHandler receives LOCATION_CODE
                            // and fetches the school, unless one has already been rendered.
                            PermissionHelper.openSettingActivity(OneToOneTeachActivity.this, "当前应用缺少定位权限", false, false, PermissionHelper.REQUEST_SETTING_CODE, locationHandler);
                        }
                    });
                } else {
                    //权限成功
                    llMyPermissionText.setVisibility(View.GONE);
                }
            } else {
                if (isOpenService && isOpenPermission) {
                    //6.0以上  定位权限申请成功   服务也开启
                    llMyPermissionText.setVisibility(View.GONE);
                } else {
                    llMyPermissionText.setVisibility(View.VISIBLE);
                    tv_location_permission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap asks for the permission first. Once that is held, it checks
                            // the location service instead.
                            if (!isOpenPermission) {
                                checkPermission(PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
                            } else {
                                checkLocationService();
                            }
                        }
                    });
                }
            }
        } else {
            //不显示
            llMyPermissionText.setVisibility(View.GONE);
        }
    }

    /**
     * Created with no looper, so it runs on the thread that builds the activity. It refetches the
     * school after the permission settings screen, unless one has already been shown.
     */
    Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == PermissionHelper.LOCATION_CODE) {
                if (!isShowSchoolView) {
                    getSchoolByCacheLocation();
                }
            }
        }
    };

    /**
     * Same as locationHandler, but for the location-service settings screen.
     */
    Handler locationServiceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == PermissionHelper.LOCATION_SERVICE_CODE) {
                if (!isShowSchoolView) {
                    getSchoolByCacheLocation();
                }
            }
        }
    };


    /*
     * 检测位置服务
     */
    private void checkLocationService() {
        // If the service is on, a location request starts. If it is off, the service settings
        // screen opens and locationServiceHandler refetches the school afterwards.
        if (PermissionHelper.isLocServiceEnable(this)) {
            isOpenService = true;
            locationUtil.askLocation(myLocationListener);
        } else {
            isOpenService = false;
            PermissionHelper.openSettingLocationServiceActivity(this, false, false, locationServiceHandler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionHelper.REQUEST_PERMISSION_CODE) { // 处理位置权限是否开启的应用

            // A partial grant counts as a denial.
            boolean isOpen = PermissionHelper.hasAllPermissionsGranted(grantResults);

            if (isOpen) {
                LogUtil.e("已获取全部权限");
                isOpenPermission = true;
                checkLocationService();
            } else {
                LogUtil.e("没有相关权限");
                isOpenPermission = false;
                String noGrantedPermission = PermissionHelper.getNoGrantedPermission(OneToOneTeachActivity.this, PERMISSIONS);
                String message = "系统检测到当前应用缺少必要权限";
                // The empty branch keeps the generic message. A non-empty description of the
                // missing permission replaces it.
                if (noGrantedPermission == null || TextUtils.isEmpty(noGrantedPermission)) {

                } else {
                    message = noGrantedPermission;
                }
                // REQUEST_SETTING_CODE makes onActivityResult ask for the location permissions
                // again when the user comes back.
                PermissionHelper.openSettingActivity(OneToOneTeachActivity.this, message, false, false, PermissionHelper.REQUEST_SETTING_CODE, locationHandler);
            }

        }else if (requestCode == PermissionHelper.REQUEST_PHONE_PERMISSION_CODE) { // 处理电话权限是否开启的应用

            boolean isOpen = PermissionHelper.hasAllPermissionsGranted(grantResults);

            LogUtil.e("检测到电话权限 "+ isOpen);

            if (isOpen) {
                showPhoneCallPopWindow();
            } else {

                String noGrantedPermission = PermissionHelper.getNoGrantedPermission(OneToOneTeachActivity.this, PERMISSION_PHONE);
                String message = "系统检测到当前应用缺少拨打电话权限";
                if (noGrantedPermission == null || TextUtils.isEmpty(noGrantedPermission)) {

                } else {
                    message = noGrantedPermission;
                }
                // No handler is passed. On return, onActivityResult re-requests CALL_PHONE with
                // REQUEST_PHONE_PERMISSION_CODE.
                PermissionHelper.openSettingActivity(OneToOneTeachActivity.this, message, false, false, PermissionHelper.REQUEST_SETTING_PHONE_CODE, null);
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a settings screen re-runs the matching check, so the flow continues
        // until that check passes.
        if (requestCode == PermissionHelper.REQUEST_SETTING_CODE) {
            checkPermission(PermissionHelper.REQUEST_PERMISSION_CODE, PERMISSIONS);
        } else if (requestCode == PermissionHelper.REQUEST_SETTING_LOCATION_CODE) {
            checkLocationService();
        }else if (requestCode == PermissionHelper.REQUEST_SETTING_PHONE_CODE) {
            checkPermission(PermissionHelper.REQUEST_PHONE_PERMISSION_CODE, PERMISSION_PHONE);
        }
    }

    // 位置监听的相关操作
    private double latitude = 0;
    /**
     * Coordinates of the last fix. Both stay 0 until a fix arrives.
     */
    private double longitude = 0;

    /**
     * Stored as "lat,lng". For example, 31.2 and 121.5 give "31.2,121.5".
     */
    private String strLocation = null;

    /**
     * A one-shot listener: it handles the first callback and then stops itself.
     */
    public class MyLocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {

            LogUtil.e("获取到的定位信息 " + location);

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A result of exactly 0,0 is treated as no fix, and nothing is saved.
            if (latitude == 0 && longitude == 0) {
                //说明没有获取到用户的位置
                LogUtil.e("获取位置权限 " + isOpenPermission + "  获取位置服务 " + isOpenService);
                // Below API 23, no fix is read as a missing permission with the service on, so
                // showMySchool shows the settings prompt. On newer versions, the flags set by the
                // permission flow are left unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isOpenPermission = false;
                    isOpenService = true;
                }
            } else {
                // A real fix proves both permission and service are on. It is saved under
                // "Location" for the school lookup.
                isOpenPermission = true;
                isOpenService = true;

                strLocation = latitude + "," + longitude;
                SPHelper.saveString(OneToOneTeachActivity.this, "Location", strLocation);
            }

            // The school is fetched in both cases. Without a new fix, the lookup uses whatever
            // "Location" already holds.
            getSchoolByCacheLocation();

            locationUtil.stopLocation(myLocationListener);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            // Only logged. Status changes do not affect the page.
            LogUtil.e("onStatusUpdate " + desc);
        }
    }

    /**
     * 删除事件总线
     */
    @Override
    protected void onDestroy() {
        // Unregistering stops the handlers from touching views after the activity is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
