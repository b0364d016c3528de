/*
 * Shows a course's resource page: it requests the course details for the id passed in the
 * launching intent, then fills the header, teacher row, resource list and boost section from the
 * reply that arrives as a CourseDetailEvent on EventBus. Three overloaded eBSAEventBus handlers
 * receive course details, mail results and share-poster results, all on the main thread, and
 * EventBus picks among them by parameter type. The detail handler stores the title, image, type
 * and boost id that the share methods later pass to ShareUtil. It also decides whether the boost
 * section or the mail button is shown. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.brasaro.tianshi.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.adapter.CourseHelpAdapter;
import com.brasaro.tianshi.adapter.CourseResourceAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.course.CourseDetailEvent;
import com.brasaro.tianshi.event.course.GetSharePicEvent;
import com.brasaro.tianshi.event.course.SendMailEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetCourseData;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.LoadingUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.tianshi.utils.ShadowDrawable;
import com.brasaro.tianshi.utils.ShareUtil;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.brasaro.zmui.view.ZMUILinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the share and mail buttons itself through onClick, wired up in initView.
 */
public class CourseResourcesActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.course_res_img)
    ImageView courseResImg;
    @BindView(R.id.course_res_title)
    TextView courseResTitle;
    @BindView(R.id.course_res_teacher_img)
    ImageView courseResTeacherImg;
    @BindView(R.id.course_res_num)
    TextView courseResNum;
    @BindView(R.id.course_help_list)
    RecyclerView courseHelpList;
    @BindView(R.id.video_help_text)
    TextView videoHelpText;
    @BindView(R.id.res_help_layout)
    LinearLayout resHelpLayout;
    @BindView(R.id.course_res_list)
    RecyclerView courseResList;
    @BindView(R.id.video_share_btn)
    ZMUIButton videoShareBtn;
    @BindView(R.id.course_res_teacher_nickname)
    TextView courseResTeacherNickname;
    @BindView(R.id.sendmail)
    ZMUIButton sendmail;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.include_loading)
    RelativeLayout includeLoading;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.ll_help_container)
    ZMUILinearLayout llHelpContainer;
    @BindView(R.id.ll_course_list_container)
    ZMUILinearLayout llCourseListContainer;
    /**
     * Course id from the launching intent; sent with the details request and the mail request, and
     * passed to the share popup.
     */
    String courses_id;
    /**
     * Subscription value from the course data, handed to CourseResourceAdapter when the list is
     * built; it stays 0 until the details arrive.
     */
    int subscribe=0;
    private String boost_id;
    /**
     * type, courseImg and courseTitle are copied from the course data in the detail handler and
     * are read only by the share methods.
     */
    private int type;
    private String courseImg;
    private String courseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before any method touches them, and registration on
        // EventBus comes before initData sends the request, so a reply posted later on the bus
        // finds this subscriber.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_resource);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initLoading();
        initView();
        initData();
        initEvent();
    }

    /**
     * Shows the loading overlay and starts its animation; it stays up until stopLoading runs after
     * a successful detail reply.
     */
    private void initLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        includeLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        LoadingUtil.startOrStopAnim(true,ivLoading);
    }
    private void stopLoading() {
        loadingLayout.setVisibility(View.GONE);
        LoadingUtil.startOrStopAnim(false,ivLoading);
    }

    private void initView() {
        sendmail.setOnClickListener(this);
        videoShareBtn.setOnClickListener(this);
    }

    /**
     * The details are not returned here; the reply is handled by the CourseDetailEvent subscriber
     * below.
     */
    private void initData() {
        courses_id= getIntent().getStringExtra("courses_id");
        LogUtil.e("获取到的courses_id "+courses_id);
        Map<String, Object> data = new HashMap<>();
        data.put("courses_id", courses_id);
        new GetCourseData(this).getCourseDetails(data);

    }

    private void initEvent() {
        topBar.setOnViewClick(new TopBar.onViewClick() {
            @Override
            public void leftClick() {

            }

            // The top bar's right action opens the share popup with mode 2, while the boost share
            // uses 1.
            @Override
            public void rightClick() {
                shareUnBoost();
            }
        });
    }


    /**
     * Only a meta code of 1 counts as success; any other code shows the meta message as a toast
     * and leaves the loading overlay up and the views unfilled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseDetailEvent event) {
        LogUtil.e("资料详情"+event.stringObjectMap.toString());
        Map metaMap = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        if (ObjectHelper.getObjectToInt(metaMap.get("code")) == 1) {

            // The reply nests data.courseData for the course itself, data.boostList for the
            // helpers already recorded, and data.boost for the boost id.
            Map dataMap = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
            Map courseData = ObjectHelper.getObjectToMap(dataMap.get("courseData"));
            ArrayList<Map<String,Object>> boostList= ObjectHelper.getObjectToArraylist(dataMap.get("boostList"));

            subscribe= ObjectHelper.getObjectToInt(courseData.get("subscribe"));
            courseTitle= ObjectHelper.getObjectToString(courseData.get("title"));
            courseResTitle.setText(courseTitle);
            // The click count is shown followed by a fixed suffix.
            courseResNum.setText(ObjectHelper.getObjectToInt(courseData.get("click"))+"人已订阅");
            // An empty image url skips Glide and keeps whatever image the layout shows.
            if (ObjectHelper.getObjectToString(courseData.get("imgurl")).length()>0){
                Glide.with(this).load(ObjectHelper.getObjectToString(courseData.get("imgurl"))).into(courseResImg);
            }

            Map teacher=ObjectHelper.getObjectToMap(courseData.get("teacherFirst"));
            // Teacher avatar and name are set only when teacherFirst has entries; the avatar is
            // cropped to a circle.
            if (!teacher.isEmpty()){

                if (ObjectHelper.getObjectToString(teacher.get("avatar")).length()>0){
                    Glide.with(this).load(ObjectHelper.getObjectToString(teacher.get("avatar")))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(courseResTeacherImg);
                }
                courseResTeacherNickname.setText(ObjectHelper.getObjectToString(teacher.get("name")));
            }


            // The resource list gets a fresh adapter, built from subscribe and the course_list
            // entries, each time a detail event arrives.
            ArrayList<Map<String,Object>> courseList=ObjectHelper.getObjectToArraylist(courseData.get("course_list"));
            CourseResourceAdapter courseResourceAdapter=new CourseResourceAdapter(this,subscribe,courseList);
            courseResList.setLayoutManager(new LinearLayoutManager(this));
            courseResList.setAdapter(courseResourceAdapter);
            ShadowDrawable.setShadowDrawable(llCourseListContainer, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(this, 10), Color.parseColor("#B3D3E7FB"), SizeConvertUtil.dpTopx(this, 5), 0, SizeConvertUtil.dpTopx(this, 5));
             // Read from the "boost" map. The share actions depend on it,
             // and it stays null until this handler has run.
             boost_id= ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(dataMap.get("boost")).get("boost_id"));
             // type and the image url are kept for the share popup.
             type= ObjectHelper.getObjectToInt(courseData.get("type"));
             courseImg=ObjectHelper.getObjectToString(courseData.get("imgurl"));
            int boost_num= ObjectHelper.getObjectToInt(courseData.get("boost_num"));
            Map<String,Object> boostInfo= ObjectHelper.getObjectToMap(courseData.get("boostInfo"));
            int alreadyNum=ObjectHelper.getObjectToInt(boostInfo.get("alreadyNum"));
            LogUtil.e("总助力人数"+boost_num);
            LogUtil.e("已经助力的人数"+alreadyNum);
            LogUtil.e("boostList"+boostList);

            // needBoost is how many boosts remain: with boost_num 5 and alreadyNum 2 it is 3. Only
            // exactly 0 counts as complete; any other value, including a negative one, takes the
            // else branch.
            int needBoost=boost_num-alreadyNum;
            if (needBoost==0){
                // Complete: hide the boost section and offer the mail button instead.
                findViewById(R.id.res_help_layout).setVisibility(View.GONE);
                sendmail.setVisibility(View.VISIBLE);

            }else{
                sendmail.setVisibility(View.GONE);
                // The remaining count is wrapped in a font tag so Html.fromHtml renders it in the
                // highlight colour.
                videoHelpText.setText(Html.fromHtml("还差"+"<font color=\"#FF5B31\">"+ needBoost+"人"+"</font>"+"即可解锁全部资料"));
                findViewById(R.id.res_help_layout).setVisibility(View.VISIBLE);
                // One placeholder map per boost slot, with ids 0 to boost_num-1: boost_num 5 gives
                // five entries, and a boost_num of 0 or less gives an empty list.
                ArrayList<Map<String,Object>> list=new ArrayList<>();
                for (int i=0;i<=boost_num-1;i++){
                    Map map=new HashMap();
                    map.put("id",i);
                    list.add(map);
                }
                // The adapter receives the slot list, the count already filled and the recorded
                // helpers; tapping any slot opens the boost share popup.
                CourseHelpAdapter courseHelpAdapter=new CourseHelpAdapter(this,alreadyNum,list,boostList);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                courseHelpList.setLayoutManager(linearLayoutManager);
                courseHelpList.setAdapter(courseHelpAdapter);
                ShadowDrawable.setShadowDrawable(llHelpContainer,Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(this,10),Color.parseColor("#B3D3E7FB"),SizeConvertUtil.dpTopx(this,5),0,SizeConvertUtil.dpTopx(this,5));
                courseHelpAdapter.setOnItemClick(new CourseHelpAdapter.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        shareBoost();

                    }
                });
            }
            // The share button follows the same rule as the boost section: hidden when nothing
            // remains, shown otherwise.
            if (needBoost==0){
                videoShareBtn.setVisibility(View.GONE);
            }else{
                videoShareBtn.setVisibility(View.VISIBLE);
            }
            // stopLoading runs only on this success path.
            stopLoading();
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * Result of the mail request sent from showSeedMail; on code 1 it confirms and closes the
     * popup through PopWindowUtil.popDismiss, otherwise it shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(SendMailEvent event) {
        String message= ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta")).get("message"));
        if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta")).get("code")) == 1) {
            ToastUtil.showCenterShortToast("发送成功");
            PopWindowUtil.popDismiss();
        } else {
            ToastUtil.showCenterShortToast(message);
        }
    }
    /**
     * Handles poster replies only when isVideo() is false; events for video are ignored here. On
     * code 1 it takes data.url and shares it through ShareUtil.toShareWithMoment, while an empty
     * url shows an error toast and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetSharePicEvent event) {
        if (event.isVideo()==false){
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
            String message = ObjectHelper.getObjectToString(data.get("message"));
            if (ObjectHelper.getObjectToInt(data.get("code")) == 1) {
                String share_url = ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(event.objectMap.get("data")).get("url"));
                if (share_url == null || TextUtils.isEmpty(share_url)) {
                    ToastUtil.showCenterShortToast("海报获取错误");
                    return;
                }
                LogUtil.e("助力分享获取到的海报url "+share_url);
                ShareUtil.toShareWithMoment(share_url);

            } else {
                ToastUtil.showShortToast(message);
            }
        }

    }
    /**
     * Dispatches by view id; only the two buttons registered in initView reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_share_btn:
                shareBoost();
                break;
            case R.id.sendmail:
                showSeedMail();
                break;
        }
    }

    /**
     * Both share methods pass the same course fields to ShareUtil and differ only in the second
     * argument, 1 here and 2 in shareUnBoost.
     */
    private void shareBoost() {
        ShareUtil.showPopShareWidow(this,1,courseTitle,courseImg,boost_id ,courses_id,type,false);
    }
    private void shareUnBoost() {
        ShareUtil.showPopShareWidow(this,2,courseTitle,courseImg,boost_id ,courses_id,type,false);
    }
    /**
     * Builds the mail popup from its own layout, sized to three quarters of the screen width (810
     * px on a 1080 px screen) and centred.
     */
    public void showSeedMail() {
        View view=getLayoutInflater().inflate(R.layout.view_course_seedmail,null);
        EditText seedmail_edit=view.findViewById(R.id.seedmail_edit);
        Button seedmail_btn=view.findViewById(R.id.seedmail_btn);
        PopWindowUtil.showPopWindow2(this,view, CommonUtil.getScreenWidth(this)*3/4,  WindowManager.LayoutParams.WRAP_CONTENT, false,R.style.pop_animation, Gravity.CENTER);

        // Only an empty trimmed address is rejected locally; any other text is sent with
        // courses_id, and the popup closes only when the SendMailEvent handler sees success.
        seedmail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email=seedmail_edit.getText().toString().trim();
                if (email.length()==0){
                    ToastUtil.showCenterShortToast("邮箱地址不能为空！");
                }else{
                    Map<String, Object> data = new HashMap<>();
                    data.put("courses_id", courses_id);
                    data.put("email", email);
                    new GetCourseData(CourseResourcesActivity.this).sendMail(data);
                }
            }
        });

    }

    /**
     * Unregisters the subscriber added in onCreate so EventBus no longer delivers events to, or
     * holds, this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
