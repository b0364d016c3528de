/*
 * Builds the app's home screen and fills it from the home-page request and the events that answer
 * it. onActivityCreated registers with EventBus, paints the cached header image and course list
 * from SharedPreferences, and posts the home-page request. Each reply arrives as an EventBus event
 * on the main thread, and the booking status in that reply decides which section layouts are
 * inflated into llHomefragmntContainer and in what order. Section view fields are reassigned on
 * every rebuild, so adapters must be attached after the rebuild. City and grade choices move
 * through setCityData into fields, then into SharedPreferences through saveCityGradeInfoToLocal.
 * Location and phone permissions use request codes 120 and 130 and are asked for again after a
 * return from settings.
 */
package com.brasaro.tianshi.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.home.CourseResourcesActivity;
import com.brasaro.tianshi.activity.home.CourseVideoActivity;
import com.brasaro.tianshi.activity.home.MoreSchoolActivity;
import com.brasaro.tianshi.activity.home.OneToOneTeachActivity;
import com.brasaro.tianshi.adapter.AllListenerCourseAdapter;
import com.brasaro.tianshi.adapter.CommonAdapter;
import com.brasaro.tianshi.adapter.HomeBannerAdapter;
import com.brasaro.tianshi.adapter.MySchoolPicAndShowAdapter;
import com.brasaro.tianshi.adapter.SelectAreaGradeAdapter;
import com.brasaro.tianshi.adapter.SelectCourseAdapter;
import com.brasaro.tianshi.adapter.TeacherAdapter;
import com.brasaro.tianshi.base.BaseFragment;
import com.brasaro.tianshi.event.homepage.GetMySchoolEvent;
import com.brasaro.tianshi.event.homepage.GetNearSchoolBySaveLocationEvent;
import com.brasaro.tianshi.event.homepage.HomePageMainDataEvent;
import com.brasaro.tianshi.event.homepage.HomeSelectCoursesEvent;
import com.brasaro.tianshi.event.homepage.SaveAreaGradeInfoEvent;
import com.brasaro.tianshi.event.homepage.SaveUserListenCourseInfoEvent;
import com.brasaro.tianshi.event.homepage.UpdateUserGradeInfoEvent;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.http.Data.GetHomePageData;
import com.brasaro.tianshi.indicator.CommonIndicator;
import com.brasaro.tianshi.indicator.HomeBannerIndicator;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;
import com.brasaro.tianshi.utils.AddActivityUtil;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.LocationUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.tianshi.utils.ShadowDrawable;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.utils.TypeEnum;
import com.brasaro.tianshi.view.FadingScrollView;
import com.brasaro.zmupdate.update.AppUpgradeManager;
import com.brasaro.zmupdate.update.event.UpgradeActivityFinishEvent;
import com.brasaro.zmupdate.update.http.GetVersionData;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.youth.banner.Banner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so the header image, both city/grade bars, the more-schools row
 * and the school phone icon all go through one onClick that switches on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * ButterKnife fills these fields in onCreateView, and they stay usable until onDestroyView
     * calls unbind.
     */
    @BindView(R.id.fad_scrollview) FadingScrollView fadScrollview;
    @BindView(R.id.rl_home_top_view) RelativeLayout rlHomeTopView;
    @BindView(R.id.iv_head_bg) ImageView ivHeadBg;
    @BindView(R.id.ll_saveLocation) LinearLayout llSaveLocation;
    @BindView(R.id.tv_home_top_city) TextView tvHomeTopCity;
    @BindView(R.id.tv_home_top_grade) TextView tvHomeTopGrade;
    @BindView(R.id.tv_select_location) TextView tvSelectLocation;
    @BindView(R.id.tv_select_grade) TextView tvSelectGrade;
    @BindView(R.id.ll_homefragmnt_container) LinearLayout llHomefragmntContainer;
    @BindView(R.id.ll_home_top_location) LinearLayout llHomeTopLocation;
    /**
     * Not bound by ButterKnife: the initView* methods assign these each time a section layout is
     * inflated, so each one is null until its section has been created and then points at the
     * newest copy.
     */
    private LinearLayout llMoreSchool;
    private RecyclerView rlPicContainer;
    private TextView tvMySchoolTitle;
    private LinearLayout llMyPermissionText;
    private TextView tv_location_permission;
    private ImageView ivCallSchoolPhone;
    private Banner spreadBanner;

    private LinearLayout llSelectCourseContainer;
    private RecyclerView rvSelectCourse;
    private LinearLayout llSelectTeacherContainer;
    private RecyclerView rvSelectTeacher;
    private TextView tvMySchoolName;
    private TextView tvMoreSchoolLocation;
    private LinearLayout llCommonContainer;
    private Banner commonBanner;
    private LinearLayout llSchoolMoudle;

    /**
     * Views of the booking block, assigned by initViewCourseSelect and used by
     * initListenCourseZero and initListenCourseOne.
     */
    private LinearLayout llCourseListen;
    private RecyclerView rvAllListenCourse;
    private RelativeLayout rlListenShow;
    private TextView tvHascheckCourse;
    private Button btnToListen;

    private Unbinder mUnbinder;
    private View parentView;

    /**
     * Each successful home reply replaces these lists wholesale. Before the first reply they are
     * empty, so any size check made earlier sees zero.
     */
    private ArrayList<Map<String, Object>> courseList = new ArrayList<>();
    private ArrayList<Map<String, Object>> teacherList = new ArrayList<>();
    private ArrayList<Map<String, Object>> commentList = new ArrayList<>();
    private ArrayList<Map<String, Object>> bannerList = new ArrayList<>();
    private ArrayList<Map<String, Object>> header = new ArrayList<>();
    /**
     * Null until the first successful home reply, then replaced by whatever ObjectHelper converts
     * from the matching key of the data map.
     */
    private Map<String, Object> gradeInfo;
    private Map<String, Object> locationInfo;
    private Map<String, Object> reserve;
    /**
     * Starts at -1, a value that matches no case of the switch in initUserStatusCourse, so no
     * sections are built for it.
     */
    private int status=-1;        //当前用户的状态0-未预约，1已经预约课程未开通权限的，2已经开通权限的

    /**
     * Requested with code 130 on API 23 and above, before the phone popup is shown.
     */
    static final String[] PERMISSION_PHONE = new String[] {
            Manifest.permission.CALL_PHONE};
    /**
     * Set just before a call popup is opened; showPhoneCallPopWindow reads schoolTel when this is
     * 1 and teacherPhoneNum for any other value.
     */
    private int phoneType=1;              //1-学校电话    2-老师电话

    /**
     * These two flags decide whether showMySchool shows the location-permission hint row. They are
     * written by onRequestPermissionsResult, checkLocationService and MyLocationListener.
     */
    private boolean isOpenPermission=false;       //是否开启定位权限
    private boolean isOpenService=false;        //是否开启定位服务

    /**
     * Pending city and grade values. setCityData writes them and saveCityGradeInfoToLocal copies
     * them to SharedPreferences, so setCityData must run first.
     */
    private String city_name;
    private String grade_name;
    private int city_id;
    private int grade_id;

    /**
     * Starts as an empty map and is replaced by the reply's "sign" object. Its "sign_son" list is
     * read by position in showSelectUserMsg and initListenCourseZero.
     */
    private Map<String, Object> sign=new ArrayMap<>();

    /**
     * Set from reserve.tel in the home reply or from data.tel after a booking succeeds; used when
     * phoneType is 2.
     */
    private String teacherPhoneNum=null;                 //老师的电话
    SelectCourseAdapter selectCourseAdapter;
    /**
     * Request code for the course detail screen. When that screen returns, onActivityResult
     * reloads the recommended courses.
     */
    private final int SELECT_COURSE_HOMEFRAGMENT_ITEM=101;

    /**
     * Location-related permissions requested together with code 120; all of them must be granted
     * before the location service is checked.
     */
    static final String[] PERMISSIONS = new String[] {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * A new LocationUtil and listener are created on every initData call, so each reload replaces
     * them.
     */
    private LocationUtil locationUtil;
    private MyLocationListener myLocationListener;
    private boolean isShowSchoolView = false;
    private String schoolTel=null;
    String phoneNum=null;
    SelectAreaGradeAdapter cityAdapter=null;
    SelectAreaGradeAdapter gradeAdapter=null;
    /**
     * Static, so the value is shared by every instance of this class. showSelectUserMsg sets it to
     * true when the picker is opened by a tap rather than on first launch.
     */
    public static boolean popCanDismiss=false;

    /**
     * Filled by MyLocationListener. A reading of exactly 0,0 is treated as having no fix.
     */
    private double latitude=0;
    private double longitude=0;
    private String strLocation=null;
    private AppUpgradeManager appUpgrade;

    /**
     * Inflates the layout without attaching it to the container and binds the annotated fields.
     * The Unbinder is kept so that onDestroyView can release the bindings.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens before initData starts any request, so the reply events find this
        // subscriber. It is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);

        // The top bar starts fully transparent; the scroll view receives the bar and the header
        // image through its fading setters.
        rlHomeTopView.setAlpha(0);
        fadScrollview.setFadingView(rlHomeTopView);
        fadScrollview.setFadingHeightView(ivHeadBg);
        initView();
        initData();
    }

    /**
     * Paints cached content before the network reply arrives, so the screen is not blank on
     * start-up.
     */
    private void initView() {
        // The header image URL is written by the home reply handler, so it is only present after
        // at least one successful load.
        String home_head_img = SPHelper.getString(getActivity().getApplicationContext(), "home_head_img");
        if (!TextUtils.isEmpty(home_head_img)){
            showHeadStaticMsg(home_head_img);
        }

        // The JSON was written by ObjectHelper.objectToJson in the home reply handler. Gson reads
        // the numbers in it back as Double, because the map values are typed Object.
        String home_head_courseList = SPHelper.getString(getContext(), "home_head_courseList");
        if (!TextUtils.isEmpty(home_head_courseList)){
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
            courseList=gson.fromJson(home_head_courseList, type);
            // initViewCourse must run before initSelectCourseAdapter because it inflates and
            // assigns rvSelectCourse. The section added here is removed when the first status
            // rebuild calls removeAllViews.
            initViewCourse();
            initSelectCourseAdapter();
        }
    }

    /**
     * Public, and also called again from the login-status handler, so a fresh home request goes
     * out each time.
     */
    public void initData() {
        locationUtil = new LocationUtil();
        myLocationListener = new MyLocationListener();
        // The first child of the activity's content frame. Posting to it delays the request until
        // the main thread finishes its current work and the view is attached.
        parentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        parentView.post(new Runnable() {
            @Override
            public void run() {
                // The reply comes back as a HomePageMainDataEvent, handled below.
                new GetHomePageData(getActivity()).getHomePageDate();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LoginSatusEvent event){
        // Both branches reload the home data, so logging in and logging out each refresh the whole
        // screen.
        if (event.getStatus()) {
            initData();
        } else {
            initData();
        }
    }

    /**
     * 首页数据
     * @param mainDataEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(HomePageMainDataEvent mainDataEvent){
        // Every reply handler in this class follows the same pattern: meta.code equal to 1 means
        // success, and any other code shows meta.message in a toast.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(mainDataEvent.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(mainDataEvent.objectMap.get("data"));
            locationInfo=ObjectHelper.getObjectToMap(data.get("location"));
            header=ObjectHelper.getObjectToArraylist(data.get("header"));
            gradeInfo=ObjectHelper.getObjectToMap(data.get("gradeInfo"));
            courseList= ObjectHelper.getObjectToArraylist(data.get("course"));
            teacherList=ObjectHelper.getObjectToArraylist(data.get("teacher"));
            commentList=ObjectHelper.getObjectToArraylist(data.get("comment"));
            bannerList=ObjectHelper.getObjectToArraylist(data.get("banner"));           //广告位的banner
            reserve=ObjectHelper.getObjectToMap(data.get("reserve"));
            sign=ObjectHelper.getObjectToMap(data.get("sign"));

            // The code treats -1 as meaning no city or grade has been saved yet. With both saved,
            // the upgrade check starts at once; otherwise the first-launch picker opens and its
            // submit button starts the check instead.
            int saveCityId = SPHelper.getInt(getActivity(), TypeEnum.CITY_ID);
            int saveGradeId = SPHelper.getInt(getActivity(), TypeEnum.GRADE_ID);
            if (saveGradeId != -1 && saveCityId != -1) {
                goAppUpgrade();
            } else {
                showSelectUserMsg(true);
            }


            //更新课程部分---最外层------------
            if (reserve!=null){
                LogUtil.e("reserve  " + reserve);
                teacherPhoneNum=ObjectHelper.getObjectToString(reserve.get("tel"));
            }
            // The status picks the section layout. initUserStatusCourse clears and re-inflates the
            // container, so it must run before the adapter calls below, which write into the new
            // view fields.
            status=ObjectHelper.getObjectToInt(reserve.get("status"));
            initUserStatusCourse(status);
            //首页定位背景部分---最外层-------------
            String head_url=ObjectHelper.getObjectToString(header.get(0).get("thumb"));
            // Cached so that initView can show the same header image on the next start-up before
            // any reply arrives.
            SPHelper.saveString(getContext(), "home_head_img", head_url);
            showHeadStaticMsg(head_url);
            //首页城市年级部分---最外层-------------
            LogUtil.e("emmm  "+gradeInfo);
            // A non-empty gradeInfo means the server already holds a city and grade, and type 1
            // shows and stores them. Otherwise the locally saved values are shown, and a logged-in
            // user's local values are sent to the server.
            if (gradeInfo!=null && gradeInfo.size() > 0) {
                showHeadGradeInfo(1);
            } else {
                showHeadGradeInfo(2);
                if (new LoginUtil(getActivity()).checkLogin()) {     //如果用户已登录   保存最新的年级信息到服务端
                    // Loads the pending fields from preferences first, so that a successful save,
                    // which triggers SaveAreaGradeInfoEvent, writes the same values back locally.
                    setCityData(SPHelper.getInt(getActivity(), TypeEnum.CITY_ID), SPHelper.getInt(getActivity(), TypeEnum.GRADE_ID),
                            SPHelper.getString(getActivity(), TypeEnum.CITY_NAME), SPHelper.getString(getActivity(), TypeEnum.GRADE_NAME));
                    new GetHomePageData(getActivity()).saveCityGradeMsg(SPHelper.getInt(getActivity(), TypeEnum.CITY_ID),
                            SPHelper.getInt(getActivity(), TypeEnum.GRADE_ID));
                }
            }
            //推荐课程部分---最外层-------------
            if (courseList.size()>0){
                // Cached as JSON for initView to show on the next start-up; an empty list leaves
                // the previous cache in place.
                SPHelper.saveString(getContext().getApplicationContext(), "home_head_courseList", ObjectHelper.objectToJson(courseList));
                initSelectCourseAdapter();
            } else {
                // Each of these else branches hides a section that has no data, so the reply alone
                // decides which sections stay visible.
                llSelectCourseContainer.setVisibility(View.GONE);
            }
            //推荐老师部分---最外层----------
            if (teacherList.size()>0){
                initSelectTeacherAdapter();
            } else {
                llSelectTeacherContainer.setVisibility(View.GONE);
            }
            //学员点评部分---最外层-----------
            if (commentList.size()>0){
                initCommonAdaper();
            } else {
                llCommonContainer.setVisibility(View.GONE);
            }
            //校区模块部分---最外层-------------
            if (locationInfo!=null){
                // Builds the school section and may start a location request when the location
                // status is 0.
                initSchoolMoudle();
            } else {
                llSchoolMoudle.setVisibility(View.GONE);
            }

            //广告位的banner----------
            if (bannerList.size()>0){
                // The advert banner lives inside the school/banner section, so spreadBanner comes
                // from initViewSchoolBanner.
                initBnnerAdaapter();
            } else {
                spreadBanner.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 获取校区信息
     * @param getSchoolEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetMySchoolEvent getSchoolEvent){
        // Sent after a location fix (getMySchool in MyLocationListener); the school data it
        // carries replaces what initSchoolMoudle displayed.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(getSchoolEvent.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(getSchoolEvent.objectMap.get("data"));
            showMySchool(data);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 根据保存的位置获取附近校区信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetNearSchoolBySaveLocationEvent event){
        // Uses the same renderer as GetMySchoolEvent, so both sources of school data look the same
        // on screen.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            showMySchool(data);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 用户 保存  城市、年级 信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SaveAreaGradeInfoEvent event){
        // Sent after saveCityGradeMsg. Only on success do the pending values from setCityData
        // reach preferences and the header, so a failed save leaves the stored choice unchanged.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        LogUtil.e("保存用户的城市、年级信息 "+meta);
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            LogUtil.e("保存用户的城市、年级信息成功 ");
            saveCityGradeInfoToLocal();
            showHeadGradeInfo(2);
            // Tells other subscribers that the user's grade changed.
            EventBus.getDefault().post(new UpdateUserGradeInfoEvent(true));
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 保存用户的预约信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SaveUserListenCourseInfoEvent event){
        // A successful booking switches the block straight to the booked state, without reloading
        // the page, using the title and phone number sent back by the server.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        LogUtil.e("保存用户听课预约信息 "+event.objectMap.toString());
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            teacherPhoneNum = ObjectHelper.getObjectToString(data.get("tel"));
            String head_title = ObjectHelper.getObjectToString(data.get("title"));
            boolean isLarge=true;
            // A title longer than 14 characters gets the smaller font. For example, a 15-character
            // title sets isLarge to false, and initListenCourseOne then uses 14sp instead of 16sp.
            if (head_title.length()>14){
                isLarge=false;
            }
            initListenCourseOne(head_title + "试听课程", isLarge);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * 刷新推荐课程列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(HomeSelectCoursesEvent event){
        // Reply to getHomeSelectCourses, sent after a course detail screen returns. An empty list
        // keeps the adapter that is already showing.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        if (code == 1) {
            courseList = ObjectHelper.getObjectToArraylist(event.objectMap.get("data"));
            //推荐课程部分---最外层-------------
            if (courseList.size()>0){
                initSelectCourseAdapter();
            }
        } else {
            ToastUtil.showShortToast(message);
        }
    }

//=============================界面相关方法===========================================

    /**
     * 推荐课程
     */
    private void initSelectCourseAdapter() {
        // Each call creates a new adapter over the current courseList and attaches it to whichever
        // rvSelectCourse was inflated most recently.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelectCourse.setLayoutManager(layoutManager);
        selectCourseAdapter = new SelectCourseAdapter(getContext(), courseList);
        rvSelectCourse.setAdapter(selectCourseAdapter);
        selectCourseAdapter.setOnItemClick(new SelectCourseAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position,String courses_id, int mediaType) {
                Intent intent = new Intent();
                intent.putExtra("courses_id", courses_id);
                // mediaType 3 opens the resources screen; 2 and every other value open the video
                // screen.
                if (mediaType == 2) {
                    intent.setClass(getActivity(), CourseVideoActivity.class);     //视频课程的详情
                } else if (mediaType == 3) {
                    intent.setClass(getActivity(), CourseResourcesActivity.class);         //资源课程的详情
                } else {
                    intent.setClass(getActivity(), CourseVideoActivity.class);
                }
                // Started for result with code 101, so returning from the detail screen refreshes
                // the recommended courses through onActivityResult.
                startActivityForResult(intent, SELECT_COURSE_HOMEFRAGMENT_ITEM);
            }
        });
    }

    /**
     * 推荐老师
     */
    private void initSelectTeacherAdapter() {
        // Teachers scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectTeacher.setLayoutManager(layoutManager);
        TeacherAdapter teacherAdapter = new TeacherAdapter(getContext(), teacherList);
        rvSelectTeacher.setAdapter(teacherAdapter);
    }

    /**
     * 学员评价
     */
    private void initCommonAdaper() {
        // Registers the comment banner with the activity's lifecycle before its adapter and
        // indicator are set.
        commonBanner.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                .setAdapter(new CommonAdapter(getActivity(), commentList))
                .setIndicator(new CommonIndicator(getActivity()));
    }

    /**
     * 校区 广告位的banner---广告
     */
    private void initBnnerAdaapter(){
        // Same setup as the comment banner, applied to the advert banner with its own adapter and
        // indicator.
        spreadBanner.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                .setAdapter(new HomeBannerAdapter(getActivity(), bannerList))
                .setIndicator(new HomeBannerIndicator(getActivity()));
    }

    /**
     * 我的校区的图片 左右滑动展示
     * @param picLis
     */
    private void initMySchoolPicAndShowAdapter(ArrayList<String> picLis) {
        // A grid with one span laid out horizontally gives a single row of school photos that
        // scrolls sideways.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        rlPicContainer.setLayoutManager(layoutManager);
        MySchoolPicAndShowAdapter mySchoolPicAndShowAdapter = new MySchoolPicAndShowAdapter(getActivity(), picLis);
        rlPicContainer.setAdapter(mySchoolPicAndShowAdapter);
    }

    /**
     *
     * 用户的状态-----0-未预约，1已经预约课程未开通权限的，2已经开通权限的
     * @param userStatus
     */
    private void initUserStatusCourse(int userStatus) {
        // Without sign data the booking block is hidden and no section is rebuilt.
        if (sign==null){
            llCourseListen.setVisibility(View.GONE);
            return;
        }
        LogUtil.e("用户的状态 status "+userStatus);
        LogUtil.e("用户的状态 status "+userStatus);
        // Statuses 0 and 1 place the school section above the recommended courses. Status 2
        // reverses that order, keeps the booking layout in position but hides it, and any other
        // value leaves the container as it was.
        switch (userStatus) {
            case 0:
                initStatusView();
                if (sign!=null){
                    initListenCourseZero();
                }
                break;
            case 1:
                initStatusView();
                if (sign!=null){
                    // Status 1 takes its title from reserve, the same way the booking event takes
                    // it from data.
                    String head_title = ObjectHelper.getObjectToString(reserve.get("title"));
                    boolean isLarge=true;
                    if (head_title.length()>14){
                        isLarge=false;
                    }
                    initListenCourseOne(head_title + "试听课程", isLarge);
                }
                break;
            case 2:
                // Status 2 clears the container and inflates booking, courses, school/banner,
                // teacher and comment in that order.
                llHomefragmntContainer.removeAllViews();
                initViewCourseSelect();
                initViewCourse();
                initViewSchoolBanner();
                initViewTeacher();
                initViewComment();
                llCourseListen.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * status 0 和 1 共用的界面
     */
    private void initStatusView(){
        // Clearing first keeps repeated replies from stacking duplicate sections. Each init* call
        // then reassigns its view fields to the new copies.
        llHomefragmntContainer.removeAllViews();
        initViewCourseSelect();       //创建-预约课程
        initViewSchoolBanner();     //创建-校区
        initViewCourse();          //创建-推荐课程
        initViewTeacher();           //----老师部分
        initViewComment();         //-------------学员评价
    }

    /**
     * 创建-预约课程部分
     */
    private void initViewCourseSelect(){
        // Inflated with no parent and then added to the container, so each call overwrites the
        // five booking view fields.
        View view = View.inflate(getActivity(), R.layout.view_fragment_home_course_select, null);
        llCourseListen = view.findViewById(R.id.ll_course_listen);
        rvAllListenCourse = view.findViewById(R.id.rv_allListenCourses);
        rlListenShow = view.findViewById(R.id.rl_listen_show);
        tvHascheckCourse = view.findViewById(R.id.tv_hascheck_course);
        btnToListen = view.findViewById(R.id.btn_toListen);
        llHomefragmntContainer.addView(view);
    }

    /**
     * 创建-推荐课程部分
     */
    private void initViewCourse(){
        View view = View.inflate(getActivity(), R.layout.view_fragment_home_course, null);
        llSelectCourseContainer = view.findViewById(R.id.ll_select_course_container);
        rvSelectCourse = view.findViewById(R.id.rv_select_course);
        llHomefragmntContainer.addView(view);
    }

    /**
     * 创建-校区和广告位部分
     */
    private void initViewSchoolBanner(){
        View view = View.inflate(getActivity(), R.layout.view_fragment_home_myschool_banner, null);
        llSchoolMoudle = view.findViewById(R.id.ll_school_moudle);
        tvMySchoolTitle = view.findViewById(R.id.tv_mySchool_title);
        llMyPermissionText = view.findViewById(R.id.ll_myPermission_text);
        tv_location_permission = view.findViewById(R.id.tv_location_permission);
        llMoreSchool=view.findViewById(R.id.ll_moreSchool);
        tvMySchoolName=view.findViewById(R.id.tv_mySchool_name);
        tvMoreSchoolLocation=view.findViewById(R.id.tv_moreSchool_location);
        ivCallSchoolPhone=view.findViewById(R.id.iv_callSchoolPhone);
        rlPicContainer=view.findViewById(R.id.rl_picContainer);
        spreadBanner=view.findViewById(R.id.spread_banner);
        llHomefragmntContainer.addView(view);
    }

    /**
     * 创建----老师
     */
    private void initViewTeacher(){
        View view = View.inflate(getActivity(), R.layout.view_fragment_home_teacher, null);
        llSelectTeacherContainer = view.findViewById(R.id.ll_select_teacher_container);
        rvSelectTeacher = view.findViewById(R.id.rv_select_teacher);
        llHomefragmntContainer.addView(view);
    }
    /**
     * 创建----学员评价
     */
    private void initViewComment(){
        View view = View.inflate(getActivity(), R.layout.view_fragment_home_comment, null);
        llCommonContainer = view.findViewById(R.id.ll_common_container);
        commonBanner = view.findViewById(R.id.common_banner);
        llHomefragmntContainer.addView(view);
    }

    /**
     * status=0  创建 预约那一块，用户未预约的
     */
    private void initListenCourseZero(){
        // Status-0 state: the list of courses to choose from is visible and the booked card is
        // hidden.
        llCourseListen.setVisibility(View.VISIBLE);
        rvAllListenCourse.setVisibility(View.VISIBLE);
        rlListenShow.setVisibility(View.GONE);
        btnToListen.setText("免费试听");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAllListenCourse.setLayoutManager(layoutManager);
        // sign_son is read by index. Entry 2 feeds the course list here, while showSelectUserMsg
        // uses entries 0 and 1 for city and grade. With fewer than three entries there is nothing
        // to book, and the booking block is hidden.
        ArrayList<Map<String, Object>> listenAdapterList = ObjectHelper.getObjectToArraylist(sign.get("sign_son"));
        if (listenAdapterList.size() < 3) {
            llCourseListen.setVisibility(View.GONE);
            return;
        }
        // The adapter receives the whole third sign_son entry, not a list extracted from it.
        AllListenerCourseAdapter allListenerCourseAdapter = new AllListenerCourseAdapter(getActivity(), listenAdapterList.get(2));
        rvAllListenCourse.setAdapter(allListenerCourseAdapter);

        btnToListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new LoginUtil(getActivity()).checkLogin()) {
                    // Submitting needs a login and the adapter's static isSaveComplete flag;
                    // without the flag a toast asks the user to choose a course first.
                    if (AllListenerCourseAdapter.isSaveComplete) {
                        showSubmitUserMsg();
                    } else {
                        ToastUtil.showShortToast("请先选择课程");
                    }
                } else {
                    new LoginUtil(getActivity()).toLoginPage();
                }
            }
        });

    }

    /**
     * status=1  来自eventbus     status=0底下按钮点预约科目    进入预约界面
     * @param courseContent
     * @param isLarge----字体大小的区别
     */
    private void initListenCourseOne(String courseContent, boolean isLarge) {
        // Status-1 state: the course list is hidden, and the booked card shows the course title
        // and a shadow.
        llCourseListen.setVisibility(View.VISIBLE);
        rvAllListenCourse.setVisibility(View.GONE);
        rlListenShow.setVisibility(View.VISIBLE);

        tvHascheckCourse.setText(courseContent);
        if (isLarge) {
            tvHascheckCourse.setTextSize(16.0f);
        } else {
            tvHascheckCourse.setTextSize(14.0f);
        }
        // The shadow's sizes are given in dp and converted to pixels for the current screen.
        ShadowDrawable.setShadowDrawable(rlListenShow, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(getActivity(), 10.0f), Color.parseColor("#263F7BF3"), SizeConvertUtil.dpTopx(getActivity(), 5.0f), 0, SizeConvertUtil.dpTopx(getActivity(), 5.0f));
        btnToListen.setText("联系班主任");

        // This listener replaces the status-0 listener on the same button, so it now calls the
        // teacher instead of submitting.
        btnToListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new LoginUtil(getActivity()).checkLogin()) {
                    // 2 selects teacherPhoneNum in showPhoneCallPopWindow.
                    phoneType=2;
                    // Below API 23 no runtime request is needed. From API 23 the popup opens from
                    // onRequestPermissionsResult once code 130 is granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showPhoneCallPopWindow();
                    } else {
                        checkPermission(130, PERMISSION_PHONE);
                    }
                } else {
                    new LoginUtil(getActivity()).toLoginPage();
                }
            }
        });
    }

    /**
     * 第一部分  城市年级的 保存部分
     * @param type
     */
    private void showHeadGradeInfo(int type) {
        // Type 1 reads the server's gradeInfo, whose city and grade objects each hold an id and a
        // value; type 2 shows the values saved in preferences. Both types attach the two bar
        // listeners.
        if (type==1){
            String city=ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(gradeInfo.get("city")).get("value"));
            String grade=ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(gradeInfo.get("grade")).get("value"));
            // These local ids shadow the fields of the same name; setCityData is what copies them
            // into the fields before they are saved.
            int city_id=ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(gradeInfo.get("city")).get("id"));
            int grade_id=ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(gradeInfo.get("grade")).get("id"));

            tvSelectLocation.setText(city);
            tvSelectGrade.setText(grade);
            tvHomeTopCity.setText(city);
            tvHomeTopGrade.setText(grade);

            setCityData(city_id,grade_id,city,grade);
            saveCityGradeInfoToLocal();
        } else if (type==2){
            // Shows whatever preferences hold. Before any save that may be empty, and nothing is
            // sent to the server here.
            tvSelectLocation.setText(SPHelper.getString(getActivity(), TypeEnum.CITY_NAME));
            tvSelectGrade.setText(SPHelper.getString(getActivity(), TypeEnum.GRADE_NAME));
            tvHomeTopCity.setText(SPHelper.getString(getActivity(), TypeEnum.CITY_NAME));
            tvHomeTopGrade.setText(SPHelper.getString(getActivity(), TypeEnum.GRADE_NAME));
        }

        llSaveLocation.setOnClickListener(this);
        llHomeTopLocation.setOnClickListener(this);
    }

    /**
     * 第一部分  校区模块的 线上校区
     */
    private void initSchoolMoudle() {
        // Location status 0 starts a location request: below API 23 directly, otherwise through
        // permission 120, then checkLocationService, then askLocation.
        int locationStatue=ObjectHelper.getObjectToInt(locationInfo.get("status"));
        if (locationStatue==0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                locationUtil.askLocation(myLocationListener);
            } else {
                checkPermission(120, PERMISSIONS);
            }
        }
        // The school from the reply is shown straight away; a later fix triggers getMySchool, and
        // its reply redraws this section.
        showMySchool(ObjectHelper.getObjectToMap(locationInfo.get("data")));
    }

    /**
     * 渲染校区部分
     * @param school_list
     */
    private void showMySchool(Map<String,Object> school_list){
        // Sets the text, photos, phone number and listeners of the school section from one school
        // map.
        isShowSchoolView=true;

        tvMySchoolName.setText(ObjectHelper.getObjectToString(school_list.get("name")));
        tvMoreSchoolLocation.setText(ObjectHelper.getObjectToString(school_list.get("address")));
        // Each image entry is turned into a string. The photo adapter is only replaced when the
        // list has entries, so an empty list keeps the previous photos.
        ArrayList<Map<String, Object>> imagesList=ObjectHelper.getObjectToArraylist(school_list.get("images_arr"));
        ArrayList<String> picList = new ArrayList<>();
        if (imagesList.size()>0){
            for (int i = 0; i < imagesList.size(); i++) {
                picList.add(ObjectHelper.getObjectToString(imagesList.get(i)));
            }
            initMySchoolPicAndShowAdapter(picList);
        }
        // Stored for the school call popup, which reads it when phoneType is 1.
        schoolTel=ObjectHelper.getObjectToString(school_list.get("tel"));

        llMoreSchool.setOnClickListener(this);
        ivCallSchoolPhone.setOnClickListener(this);

        LogUtil.e("渲染校区部分 status "+ObjectHelper.getObjectToInt(locationInfo.get("status")));
        // The hint row appears only when the location status is 0 and the needed access is
        // missing; any other status hides it.
        if (ObjectHelper.getObjectToInt(locationInfo.get("status"))==0){
            // Below API 23 only the permission flag is checked, and a tap opens the settings
            // screen with code 999, which requests permission 120 again on return.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                if (!isOpenPermission) {
                    llMyPermissionText.setVisibility(View.VISIBLE);
                    tv_location_permission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionHelper.openSettingActivity(HomeFragment.this, "当前应用缺少定位权限", false, false, 999, null);
                        }
                    });
                } else {
                    llMyPermissionText.setVisibility(View.GONE);
                }
            } else {
                // From API 23, a missing permission or a disabled service shows the row. A tap
                // requests permission 120 first and checks the service once permission is granted.
                if (!isOpenService || !isOpenPermission) {
                    llMyPermissionText.setVisibility(View.VISIBLE);
                    tv_location_permission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isOpenPermission) {
                                checkPermission(120, PERMISSIONS);
                            } else {
                                checkLocationService();
                            }
                        }
                    });
                } else {
                    llMyPermissionText.setVisibility(View.GONE);
                }
            }
        } else {
            llMyPermissionText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示-电话号码提示
     */
    private void showPhoneCallPopWindow(){
        // Chooses the number by phoneType and returns without a popup when it is null or empty.
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_call_phone, null);
        Button btnCallPhone = view.findViewById(R.id.btn_pop_callPhone);
        TextView tvPopPhone = view.findViewById(R.id.tv_pop_callPhoneNum);
        LogUtil.e("拨打电话的type "+phoneType);
        if (phoneType==1){
            phoneNum=schoolTel;
        } else {
            phoneNum=teacherPhoneNum;
        }
        if (phoneNum==null || TextUtils.isEmpty(phoneNum)){
            return;
        }
        tvPopPhone.setText(phoneNum);
        // The popup is three quarters of the screen width; for example, a 1080-pixel screen gives
        // 810 pixels.
        int screenWidth = CommonHelper.getScreenWidth(getActivity());
        PopWindowUtil.showPopWindow2(getActivity(), view, screenWidth * 3/4 , ViewGroup.LayoutParams.WRAP_CONTENT, false, R.style.pop_animation, Gravity.CENTER);

        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopWindowUtil.popDismiss();
                // ACTION_CALL dials straight away, which is why CALL_PHONE is requested before
                // this popup on API 23 and above. phoneNum is read when the button is tapped.
                Intent intent=new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phoneNum));
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 显示用户城市和年级的信息
     */
    private void showSelectUserMsg(final boolean isFirst) {
        // isFirst is true only for the first-launch call from the home reply; taps on the
        // city/grade bars pass false.
        if (!isFirst){
            popCanDismiss=true;
        }
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_selectmsg, null);
        LinearLayout llSelectChoin = view.findViewById(R.id.ll_selectChoice_container);
        // With three sign_son entries the loop visits indices 0 and 1. With four entries it also
        // visits index 2, which matches neither branch and adds nothing.
        ArrayList<Map<String, Object>> listenAdapterList = ObjectHelper.getObjectToArraylist(sign.get("sign_son"));
        //这是下标为2的科目  暂不展示
        for (int i = 0; i < listenAdapterList.size() - 1; i++) {
            Map<String, Object> listenAdapterObjectMap = listenAdapterList.get(i);
            ArrayList<Map<String, Object>> title_key = ObjectHelper.getObjectToArraylist(listenAdapterObjectMap.get("sign_son_select"));
            int parentId = ObjectHelper.getObjectToInt(listenAdapterList.get(i).get("id"));
            String title =  ObjectHelper.getObjectToString(listenAdapterObjectMap.get("name"));
            // Entry 0 builds the city choices from its sign_son_select options, together with its
            // own id and name.
            if (i==0){      //选择城市
                cityAdapter = new SelectAreaGradeAdapter(getActivity(), title_key,parentId, i);
                cityAdapter.setData();
                RecyclerView rvSelectKey = cityAdapter.getSelectRV();
                rvSelectKey.setAdapter(cityAdapter);
                View cityTitle= cityAdapter.getTitleView(title);
                llSelectChoin.addView(cityTitle);
                llSelectChoin.addView(rvSelectKey);
            } else if (i==1){       //选择年级
                // Entry 1 builds the grade choices in the same way. cityAdapter must already
                // exist, because this branch calls its getSelectRV.
                gradeAdapter = new SelectAreaGradeAdapter(getActivity(), title_key, parentId,i);
                gradeAdapter.setData();
                RecyclerView rvSelectKey = cityAdapter.getSelectRV();
                rvSelectKey.setAdapter(gradeAdapter);
                View gradeTitle=gradeAdapter.getTitleView(title);
                llSelectChoin.addView(gradeTitle);
                llSelectChoin.addView(rvSelectKey);
            }
        }

        // The picker opens full width, fills the height and drops from the top.
        PopWindowUtil.showPopWindow(getActivity(), view, CommonHelper.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, true, R.style.pop_animation, Gravity.TOP);

        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // The chosen ids and names go into the pending fields first. Both branches below
                // read those fields.
                int cityId= cityAdapter.getCity_id_pre();
                int gradeId=gradeAdapter.getGrade_id_pre();
                String cityName= cityAdapter.getCity_name_pre();
                String gradeName=gradeAdapter.getGrade_name_pre();
                setCityData(cityId,gradeId,cityName,gradeName);         //用户选择完--先记下城市和年级的信息

                // On first launch the choice is saved locally, shown in the header and followed by
                // the upgrade check. Otherwise it is sent to the server, and the local save waits
                // for the SaveAreaGradeInfoEvent success.
                if (isFirst){
                    saveCityGradeInfoToLocal();
                    showHeadGradeInfo(2);
                    goAppUpgrade();
                } else {
                    new GetHomePageData(getActivity()).saveCityGradeMsg(city_id,grade_id);
                }
                PopWindowUtil.popDismiss();
            }
        });
    }

    /**
     * 提交用户信息
     */
    private void showSubmitUserMsg() {
        // Confirmation popup for a booking, filled from the grade, subject and phone number saved
        // in preferences.
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_submitmsg, null);
        TextView tvSubmitGrade = view.findViewById(R.id.tv_pop_submit_gradle);
        TextView tvSubmitSubject = view.findViewById(R.id.tv_pop_submit_subject);
        TextView tvSubmitTell = view.findViewById(R.id.tv_pop_submit_tell);
        Button btnPopSubmit = view.findViewById(R.id.btn_pop_submit);
        ImageView btnPopCancle = view.findViewById(R.id.iv_pop_submit_cancle);
        RelativeLayout rlShadow = view.findViewById(R.id.rl_usermsg_container);

        tvSubmitGrade.setText(SPHelper.getString(getActivity(), TypeEnum.GRADE_NAME));
        String projectName = SPHelper.getString(getActivity(), TypeEnum.PROJECT_NAME);
        // The stored subject name loses its first and last characters. For example, a
        // six-character value displays characters 1 to 4.
        if (projectName != null && !TextUtils.isEmpty(projectName)) {
            tvSubmitSubject.setText(projectName.substring(1, projectName.length() - 1));
        }
        tvSubmitTell.setText(SPHelper.getString(getActivity(), "userPhoneNum"));

        ShadowDrawable.setShadowDrawable(rlShadow, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(getActivity(), 10.0f), Color.parseColor("#80D3E7FB"), SizeConvertUtil.dpTopx(getActivity(), 5.0f), 0, SizeConvertUtil.dpTopx(getActivity(), 5.0f));

        // The popup is four fifths of the screen width; for example, 1080 pixels gives 864.
        int screenWidth = CommonUtil.getScreenWidth(getActivity());
        PopWindowUtil.showPopWindow2(getActivity(), view, screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, false, R.style.pop_animation, Gravity.CENTER);

        btnPopSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the booking request. Its reply, SaveUserListenCourseInfoEvent, switches
                // the block to the booked state.
                new GetHomePageData(getActivity()).saveListenCourseMsg();
                PopWindowUtil.popDismiss();
            }
        });

        btnPopCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowUtil.popDismiss();
            }
        });

    }

    /**
     * 地址定位的照片
     * @param headPicMsg
     */
    private void showHeadStaticMsg(String headPicMsg) {
        // Glide loads the URL into the header image, which also becomes the entry to the
        // one-to-one teaching screen.
        Glide.with(getActivity()).load(headPicMsg).into(ivHeadBg);
        ivHeadBg.setOnClickListener(this);
    }

    /**
     * OnClik事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The two city/grade bars share one case by falling through, and both open the picker with
        // isFirst false after a login check.
        switch (v.getId()) {
            case R.id.iv_head_bg:                //进入1对1授课界面
                if (new LoginUtil(getActivity()).checkLogin()) {
                    startActivity(new Intent(getActivity(), OneToOneTeachActivity.class));
                } else {
                    new LoginUtil(getActivity()).toLoginPage();
                }
                break;
            case R.id.ll_moreSchool:               //更多校区
                startActivity(new Intent(getActivity(), MoreSchoolActivity.class));
                break;
            case R.id.iv_callSchoolPhone:     //拨打学校的电话号码
                // 1 selects schoolTel; the permission flow is the same as for the teacher call.
                phoneType=1;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showPhoneCallPopWindow();
                } else {
                    checkPermission(130, PERMISSION_PHONE);
                }
                break;
            case R.id.ll_saveLocation:            //上面那一栏
            case R.id.ll_home_top_location:       //城市和年级的地方
                if (new LoginUtil(getActivity()).checkLogin()) {
                    showSelectUserMsg(false);
                } else {
                    new LoginUtil(getActivity()).toLoginPage();
                }
                break;
        }
    }

    /**
     * Results for code 120 (location) and code 130 (phone). A refusal opens the settings screen
     * with code 999 or 777, and onActivityResult requests the permission again when that screen
     * returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When every location permission is granted, the next step is the service check, which
        // leads on to askLocation.
        if (requestCode == 120) {
            if (PermissionHelper.hasAllPermissionsGranted(grantResults)) {
                LogUtil.e("已获取全部权限");
                isOpenPermission = true;
                checkLocationService();
            } else {
                LogUtil.e("没有相关权限");
                isOpenPermission = false;
                // If the helper has no description of the missing permissions, a general message
                // is shown instead.
                String noGrantTips = PermissionHelper.getNoGrantedPermission(getActivity(), PERMISSIONS);
                PermissionHelper.openSettingActivity(this, noGrantTips == null || TextUtils.isEmpty(noGrantTips)
                        ? "系统检测到当前应用缺少必要权限" : noGrantTips, false, false, 999, null);
            }
        } else if (requestCode == 130) {
            // When phone access is granted the popup opens; otherwise settings open with code 777.
            boolean hasPermission = PermissionHelper.hasAllPermissionsGranted(grantResults);
            LogUtil.e("检测到电话权限 " + hasPermission);
            if (hasPermission) {
                showPhoneCallPopWindow();
            } else {
                String noGrantTips = PermissionHelper.getNoGrantedPermission(getActivity(), PERMISSION_PHONE);
                PermissionHelper.openSettingActivity(this, noGrantTips == null || TextUtils.isEmpty(noGrantTips)
                        ? "系统检测到当前应用缺少拨打电话权限" : noGrantTips, false, false, 777, null);
            }
        }
    }

    /**
     * Restarts the flow that sent the user away: 999 and 777 request their permissions again, 888
     * re-checks the location service, and 101 reloads the courses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                checkPermission(120, PERMISSIONS);
                break;
            case 777:
                checkPermission(130, PERMISSION_PHONE);
                break;
            case 888:
                checkLocationService();
                break;
            case SELECT_COURSE_HOMEFRAGMENT_ITEM:          //课程条目跳转进去之后，返回
                new GetHomePageData(getActivity()).getHomeSelectCourses();
                break;
        }
    }

    /**
     * Wraps the helper so that the request code reaches this fragment's
     * onRequestPermissionsResult.
     */
    private void checkPermission(int request_code, String[] permission) {
        PermissionHelper.checkAndRequestPermissionOnFragment(this, request_code, permission);
    }

    /**
     * An enabled service starts a location request. A disabled one marks isOpenService false and
     * opens the system location settings.
     */
    private void checkLocationService() {
        if (PermissionHelper.isLocServiceEnable(getActivity())) {
            isOpenService = true;
            locationUtil.askLocation(myLocationListener);
        } else {
            isOpenService = false;
            PermissionHelper.openSettingLocationServiceActivity(this, false, false, null);
        }
    }

    /**
     * 腾讯定位监听事件
     */
    public class MyLocationListener implements TencentLocationListener {
        /**
         * Handles the location result, records whether location access worked, stores a usable fix
         * and then asks for the user's school.
         */
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            LogUtil.e("获取到的定位信息 " + location);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A 0,0 reading counts as no fix. Below API 23 the failure is put down to the
            // permission rather than the service, so showMySchool shows the hint row.
            if (latitude == 0 && longitude == 0) {
                LogUtil.e("获取位置权限 " + isOpenPermission+"  获取位置服务 "+ isOpenService);
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    isOpenPermission=false;
                    isOpenService=true;
                }
            } else {
                isOpenPermission=true;
                isOpenService=true;
                // A real fix marks both flags true and stores "latitude,longitude"; for example,
                // 31.2 and 121.5 are stored as "31.2,121.5".
                strLocation = latitude + "," + longitude;
                SPHelper.saveString(getActivity(), "Location", strLocation);
            }

            //定位完毕后获取校区信息---------------------------------------
            new GetHomePageData(getActivity()).getMySchool();
            // The listener is removed after the first result, so each askLocation produces one
            // school request.
            locationUtil.stopLocation(myLocationListener);
        }

        /**
         * Status changes from the location SDK are only logged.
         */
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            LogUtil.e("onStatusUpdate " + desc);
        }
    }

    /**
     * 保存城市和年级的相关信息到本地
     */
    private void saveCityGradeInfoToLocal() {
        // Writes whatever setCityData last stored. Before any setCityData call the ids are 0 and
        // the names are null.
        SPHelper.saveInt(getActivity(), TypeEnum.CITY_ID, city_id);
        SPHelper.saveInt(getActivity(), TypeEnum.GRADE_ID, grade_id);
        SPHelper.saveString(getActivity(), TypeEnum.CITY_NAME, city_name);
        SPHelper.saveString(getActivity(), TypeEnum.GRADE_NAME, grade_name);
    }

    /**
     * Only sets fields; nothing is kept until saveCityGradeInfoToLocal runs or the server save
     * succeeds.
     */
    private void setCityData(int city_id, int grade_id, String city_name, String grade_name){
        this.city_id=city_id;
        this.grade_id=grade_id;
        this.city_name=city_name;
        this.grade_name=grade_name;
    }

    //===========================版本更新检测----------------------------------
    Handler login_handler = new Handler() {
        // Receives messages from the upgrade manager; AppUpgradeManager.TOLOGIN, sent when the
        // check is done, is only logged.
        public void handleMessage(Message msg) {
            if (msg.what == AppUpgradeManager.TOLOGIN) {            //版本检测完毕
                LogUtil.e("版本升级检测完毕");
            }
        }
    };

    /**
     * Uses the singleton upgrade manager, initialised with both the activity and the application
     * context.
     */
    private void goAppUpgrade() {
        LogUtil.e("版本检测  goAppUpgrade");
        appUpgrade = AppUpgradeManager.getInstance();
        appUpgrade.init(getActivity(), getActivity().getApplicationContext());
        // A zero-delay post runs the check on a later turn of the main loop, after the current
        // event handler returns. It sends an empty parameter map with the GET method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                appUpgrade.checkLatestVersionBackground(login_handler, ApiUrlConfig.UPDATE_URL, params, GetVersionData.GETMETHOD);
            }
        }, 0);
    }

    // 拒绝强制更新：弹框关掉它所在的页面和其下的页面，其余打开的页面在这里关掉
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpgradeActivityFinishEvent event) {
        // Sent when a forced upgrade is refused; finishAll closes the activities that
        // AddActivityUtil tracks.
        AddActivityUtil.finishAll();
    }

    /**
     * Mirrors onCreateView and onActivityCreated: bindings are released and the EventBus
     * registration is removed, so no reply reaches this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
