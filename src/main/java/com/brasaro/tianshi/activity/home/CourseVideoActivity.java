/*
 * Runs a course video page: creating it asks the server for course details and the first page of
 * comments, and each reply comes back as an EventBus event handled on the main thread by one of
 * the overloaded eBSAEventBus methods. The detail handler fills the player, lesson catalogue,
 * boost progress and teacher list. Choosing a lesson asks for a signed address, and the reply to
 * that request sets up the player. A tab strip and the scroll view track each other: tapping a tab
 * scrolls to its section, and scrolling by hand moves the tab highlight. Shared fields carry state
 * between requests and replies, including courses_id, the comment page counter and the selected
 * lesson index.
 */
package com.brasaro.tianshi.activity.home;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.brasaro.tianshi.adapter.CourseCatalogueAdapter;
import com.brasaro.tianshi.adapter.CourseCommentAdapter;
import com.brasaro.tianshi.adapter.CourseHelpAdapter;
import com.brasaro.tianshi.adapter.CourseTeacherAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.course.AddCourseCommentEvent;
import com.brasaro.tianshi.event.course.CourseCommentEvent;
import com.brasaro.tianshi.event.course.CourseDetailEvent;
import com.brasaro.tianshi.event.course.CourseResourceSignEvent;
import com.brasaro.tianshi.event.course.GetSharePicEvent;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetCourseData;
import com.brasaro.tianshi.listener.EndlessRecyclerOnScrollListener;
import com.brasaro.tianshi.utils.LoadingUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.ShadowDrawable;
import com.brasaro.tianshi.utils.ShareUtil;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.CustomScrollView;
import com.brasaro.tianshi.view.MyNormalGSYVideoPlayer;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.brasaro.zmui.view.ZMUILinearLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseVideoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.video_course_layout)
    LinearLayout videoCourseLayout;
    @BindView(R.id.video_teacher_layout)
    LinearLayout videoTeacherLayout;
    @BindView(R.id.video_comment_layout)
    LinearLayout videoCommentLayout;
    @BindView(R.id.video_scrollview)
    CustomScrollView videoScrollview;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.course_catalogue_list)
    RecyclerView courseCatalogueList;
    @BindView(R.id.course_teacher_list)
    RecyclerView courseTeacherList;
    @BindView(R.id.course_comment_list)
    RecyclerView courseCommentList;
    @BindView(R.id.video_sub_num)
    TextView videoSubNum;
    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.course_help_list)
    RecyclerView courseHelpList;
    @BindView(R.id.video_comment_submit_edit)
    EditText videoCommentSubmitEdit;
    @BindView(R.id.video_comment_submit_btn)
    ZMUIButton videoCommentSubmitBtn;
    @BindView(R.id.course_video_lock)
    RelativeLayout courseVideoLock;
    @BindView(R.id.include_loading)
    RelativeLayout includeLoading;
    @BindView(R.id.detail_player2)
    MyNormalGSYVideoPlayer detailPlayer2;
    @BindView(R.id.video_comment_submit_layout)
    LinearLayout videoCommentSubmitLayout;
    @BindView(R.id.video_share_btn)
    ZMUIButton videoShareBtn;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.video_help_layout)
    LinearLayout videoHelpLayout;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.video_help_text)
    TextView videoHelpText;
    @BindView(R.id.ll_help_container)
    ZMUILinearLayout llHelpContainer;
    @BindView(R.id.video_comment_submit_edit_layout)
    ZMUILinearLayout videoCommentSubmitEditLayout;
    @BindView(R.id.course_comment_list_nodata)
    LinearLayout courseCommentListNodata;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    /**
     * Lesson maps from the detail reply; selectPosition indexes into this list both when the sign
     * request is sent and when its reply arrives.
     */
    ArrayList<Map<String, Object>> course_list;
    /**
     * Stays null until initPlayer runs on a successful detail reply, which is why the pause and
     * resume hooks check it first.
     */
    NormalGSYVideoPlayer videoPlayer;
    /**
     * 旋转辅助
     */
    private OrientationUtils orientationUtils;
    /**
     * Set only in onPrepared, so the player is released on destroy and rotated on configuration
     * change only after a video has actually started.
     */
    private boolean isPlay;
    private boolean isPause;
    /**
     * Only the value 1 unlocks lesson clicks, hides the lock overlay and starts loading the first
     * lesson; any other value keeps the page locked.
     */
    int subscribe = 0;
    /**
     * Comes from the intent first and is then overwritten by the courses_id in the detail reply,
     * so later comment and share requests use the server's value.
     */
    String courses_id;
    CourseCatalogueAdapter courseCatalogueAdapter;
    CourseCommentAdapter courseCommentAdapter;
    /**
     * True only after a finger-down on the scroll view and cleared by a tab tap, so the scroll
     * started by a tab tap does not drive the tab highlight back.
     */
    private boolean isScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video);
        ButterKnife.bind(this);
        // Registers before initData sends any request, so the reply events have a subscriber to
        // reach.
        EventBus.getDefault().register(this);
        // Shows the loading overlay before the requests go out; it stays up until the detail reply
        // arrives, whether that reply succeeds or fails.
        initLoading();
        initData();
        initView();
        initEvent();
        initScrollView();
    }

    private void initLoading() {
        //显示加载动画
        loadingLayout.setVisibility(View.VISIBLE);
        includeLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        LoadingUtil.startOrStopAnim(true, ivLoading);
    }

    /**
     * Hides the outer layout and stops the animation; it is called from both branches of the
     * detail handler.
     */
    private void stopLoading() {
        loadingLayout.setVisibility(View.GONE);
        LoadingUtil.startOrStopAnim(false, ivLoading);
    }

    private void initView() {
        // When the comment list nears its end, the load state is set to 1 first; the next page is
        // then requested, or state 3 is set when the last reply said there are no more pages.
        courseCommentList.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                LogUtil.e("上拉加载" + hasMoreComment);
                courseCommentAdapter.setLoadState(1);
                if (hasMoreComment) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("courses_id", courses_id);
                    // page has already been advanced by the comment handler whenever more pages
                    // exist, so this asks for the page after the one last shown.
                    params.put("page", page);
                    new GetCourseData(CourseVideoActivity.this).getCourseCommentList(params);
                } else {
                    courseCommentAdapter.setLoadState(3);
                }
            }
        });
        videoShareBtn.setOnClickListener(this);
        videoCommentSubmitBtn.setOnClickListener(this);
        videoCommentSubmitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed length decides the button colour, so input of only spaces leaves it in
                // the grey colour, matching the empty check in onClick.
                if (videoCommentSubmitEdit.getText().toString().trim().length() > 0) {
                    videoCommentSubmitBtn.setZMUIBackgroundColor(getResources().getColor(R.color.video_commnet_sub_blue));
                } else {
                    videoCommentSubmitBtn.setZMUIBackgroundColor(getResources().getColor(R.color.video_commnet_sub_hui));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        courses_id = getIntent().getStringExtra("courses_id");
        LogUtil.e("获取到的courses_id " + courses_id);
        Map<String, Object> params = new HashMap<>();
        params.put("courses_id", courses_id);
        // The reply arrives later as a CourseDetailEvent and is handled by the first eBSAEventBus
        // method.
        new GetCourseData(this).getCourseDetails(params);
        getComment();
    }

    /**
     * 请求评论列表
     */
    public void getComment() {
        Map<String, Object> params = new HashMap<>();
        params.put("courses_id", courses_id);
        params.put("page", page);
        new GetCourseData(this).getCourseCommentList(params);
    }

    private void initEvent() {
        // The left click is left empty; the right click opens the share popup in mode 2, while the
        // boost paths use mode 1.
        topBar.setOnViewClick(new TopBar.onViewClick() {
            @Override
            public void leftClick() {

            }

            @Override
            public void rightClick() {
                shareUnBoost();
            }
        });
    }

    /**
     * Tab index i labels the section at anchorList index i, so the two lists must stay the same
     * length and order.
     */
    private String[] tabTxt = new String[]{"课程大纲", "主讲老师", "学生评价"};
    private List<View> anchorList = new ArrayList<>();
    /**
     * Index of the section last highlighted, either by a tab tap or by scrolling; setScrollPos
     * compares against it to skip redundant restyling.
     */
    private int lastPos = 0;
    /**
     * Kept in a field so the callback can remove itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    private void initScrollView() {
        // Each label gets a tab with a custom view from getTabView, and only the first tab starts
        // in the selected style.
        for (int i = 0; i < tabTxt.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
            if (i == 0) {
                changeTabSelect(tab, true);
            }
        }
        // The order here must match tabTxt, because tab positions and scroll positions both index
        // this list.
        anchorList.add(videoCourseLayout);
        anchorList.add(videoTeacherLayout);
        anchorList.add(videoCommentLayout);
        //最后一个评论布局补充最小高度
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = CommonHelper.getScreenHeight(CourseVideoActivity.this);
                int statusbarHeight = CommonHelper.getStatusBarHeight(CourseVideoActivity.this);
                int tabHeight = tabLayout.getHeight();
                int reservedHeight = SizeConvertUtil.dpTopx(CourseVideoActivity.this, 150);
                int mini = screenHeight - statusbarHeight - tabHeight - reservedHeight;

                View view = anchorList.get(anchorList.size() - 1);
                // The height is raised only while hasMoreComment is true; at first layout that is
                // still its initial true unless the comment reply has already arrived.
                if (view.getHeight() < mini && hasMoreComment) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = mini;
                    view.setLayoutParams(layoutParams);
                }
                // Removing the listener makes the adjustment run on the first global layout only,
                // not on every later relayout.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing isScroll first keeps the scroll callbacks caused by smoothScrollTo from
                // calling setScrollPos.
                isScroll = false;
                int position = tab.getPosition();
                // 记下点中的标签，之后手动滚回别的区域时 setScrollPos 才会换过来
                lastPos = position;
                View view = anchorList.get(position);
                // getTop is relative to the section's parent, and that offset is used directly as
                // the scroll target.
                int top = view.getTop();
                videoScrollview.smoothScrollTo(0, top);
                changeTabSelect(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabSelect(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Returning false lets the scroll view still handle the touch; the listener only marks
        // that the user started this scroll.
        videoScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });

        videoScrollview.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (isScroll) {
                    // Scans from the last section back and picks the first one whose top minus 10
                    // px is above y. With tops 0, 800 and 1500, y = 900 gives section 1 and y = 0
                    // gives section 0, since 0 > -10.
                    for (int pos = tabTxt.length - 1; pos >= 0; pos--) {
                        if (y > anchorList.get(pos).getTop() - 10) {
                            setScrollPos(pos);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseDetailEvent event) {
        LogUtil.e("视频详情" + event.stringObjectMap.toString());
        // Every reply handler reads meta.code and meta.message first; only code 1 is treated as
        // success.
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
            LogUtil.e("课程详情的data " + data);
            Map<String, Object> courseData = ObjectHelper.getObjectToMap(data.get("courseData"));
            courses_id = ObjectHelper.getObjectToString(courseData.get("courses_id"));//属于哪个课程
            ArrayList<Map<String, Object>> boostList = ObjectHelper.getObjectToArraylist(data.get("boostList"));//已经助力的人员信息
            subscribe = ObjectHelper.getObjectToInt(courseData.get("subscribe"));//0: 未订阅、1: 已订阅
            // boost_id, type, courseImg and courseTitle are kept in fields because the share popup
            // and the player cover need them later.
            boost_id = ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(data.get("boost")).get("boost_id"));
            type = ObjectHelper.getObjectToInt(courseData.get("type"));
            courseImg = ObjectHelper.getObjectToString(courseData.get("imgurl"));
            courseTitle = ObjectHelper.getObjectToString(courseData.get("title"));
            videoTitle.setText(courseTitle);

            int click = ObjectHelper.getObjectToInt(courseData.get("click"));
            // The subscriber count shown is taken from the reply's click field.
            videoSubNum.setText(click + "人已订阅");
            //播放器
            initPlayer();

            //课程目录列表
            course_list = ObjectHelper.getObjectToArraylist(courseData.get("course_list"));
            courseCatalogueAdapter = new CourseCatalogueAdapter(this, subscribe, course_list);
            courseCatalogueList.setLayoutManager(new LinearLayoutManager(this));
            courseCatalogueList.setAdapter(courseCatalogueAdapter);
            courseCatalogueAdapter.setOnItemClickListener(new CourseCatalogueAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Lesson taps do nothing unless subscribe is 1; otherwise they select the
                    // lesson and request its signed address.
                    if (subscribe == 1) {
                        getresourceSign(position);
                    }
                }
            });
            // Unsubscribed users see the lock overlay; subscribed users get lesson 0 loaded at
            // once.
            if (subscribe != 1) {
                courseVideoLock.setVisibility(View.VISIBLE);
            } else {
                courseVideoLock.setVisibility(View.GONE);
                //如果已经购买那么直接播放
                getresourceSign(0);
            }

            //课程助力邀请进度显示
            int boost_num = ObjectHelper.getObjectToInt(courseData.get("boost_num"));
            // needBoost is the number of helpers still missing. For example, boost_num 5 and
            // alreadyNum 2 give the text for 3 people and a strip of 5 slots.
            int alreadyNum = ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(courseData.get("boostInfo")).get("alreadyNum"));
            int needBoost = boost_num - alreadyNum;//需要人数
            // Only a difference of exactly zero hides the boost section; any other value shows it.
            if (needBoost == 0) {
                findViewById(R.id.video_help_layout).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.video_help_text)).setText(Html.fromHtml("还差<font color=\"#FF5B31\">" + needBoost + "人</font>即可解锁全部资料"));
                findViewById(R.id.video_help_layout).setVisibility(View.VISIBLE);

                //加数据
                ArrayList<Map<String, Object>> list = new ArrayList<>();
                // Builds one placeholder map per boost slot with ids 0 to boost_num - 1; the
                // adapter also receives alreadyNum and the helper list from the reply.
                for (int i = 0; i <= boost_num - 1; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", i);
                    list.add(map);
                }
                CourseHelpAdapter adapter = new CourseHelpAdapter(this, alreadyNum, list, boostList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                courseHelpList.setLayoutManager(layoutManager);
                courseHelpList.setAdapter(adapter);

                // Tapping any slot opens the boost share popup, the same as the share button.
                adapter.setOnItemClick(new CourseHelpAdapter.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        shareBoost();
                    }
                });

                //布局添加阴影
                ShadowDrawable.setShadowDrawable(llHelpContainer, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(this, 10), Color.parseColor("#B3D3E7FB"), SizeConvertUtil.dpTopx(this, 5), 0, SizeConvertUtil.dpTopx(this, 5));
            }

            //老师
            ArrayList<Map<String, Object>> teacher = ObjectHelper.getObjectToArraylist(courseData.get("teacher"));
            CourseTeacherAdapter teacherAdapter = new CourseTeacherAdapter(this, teacher);
            courseTeacherList.setLayoutManager(new LinearLayoutManager(this));
            courseTeacherList.setAdapter(teacherAdapter);

            // Tied to the same needBoost check: while helpers are still missing the share button
            // is shown and the comment input is hidden, and once none are missing it is the other
            // way round.
            if (needBoost == 0) {
                videoShareBtn.setVisibility(View.GONE);
                videoCommentSubmitLayout.setVisibility(View.VISIBLE);
            } else {
                videoShareBtn.setVisibility(View.VISIBLE);
                videoCommentSubmitLayout.setVisibility(View.GONE);
            }
            stopLoading();
        } else {
            // 失败时也收起加载层，不然整页一直被它盖着
            stopLoading();
            ToastUtil.showShortToast(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(AddCourseCommentEvent event) {
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        if (code == 1) {
            videoCommentSubmitEdit.setText("");
            // With fewer than limit comments loaded, the list is fetched again. Otherwise the
            // returned data map is appended and the adapter refreshed. For example, 4 loaded
            // comments trigger a refetch, while 10 trigger a local append.
            if (commentlist.size() < limit) {//如果评论小于10直接重新请求数据
                getComment();
            } else {//否则直接添加到列表
                Map<String, Object> data = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
                commentlist.add(data);
                courseCommentAdapter.notifyDataSetChanged();
            }
            ToastUtil.showShortToast("评论成功！");
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    //分享到
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetSharePicEvent event) {
        // Events whose isVideo is false are ignored entirely here.
        if (event.isVideo()) {
            Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
            String message = ObjectHelper.getObjectToString(meta.get("message"));
            int code = ObjectHelper.getObjectToInt(meta.get("code"));
            if (code == 1) {
                Map<String, Object> data = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
                String url = ObjectHelper.getObjectToString(data.get("url"));

                // A null or empty poster address shows an error toast instead of opening the
                // share.
                if (url != null && !TextUtils.isEmpty(url)) {
                    LogUtil.e("助力分享获取到的海报url " + url);
                    ShareUtil.toShareWithMoment(url);
                } else {
                    ToastUtil.showCenterShortToast("海报获取错误");
                }
            } else {
                ToastUtil.showShortToast(message);
            }
        }
    }

    /**
     * Paging state for comments: hasMoreComment mirrors the reply's more flag, page is the next
     * page to request, and limit is the page size the loaded count is compared with.
     */
    ArrayList<Map<String, Object>> commentlist = new ArrayList<>();
    boolean hasMoreComment = true;
    int page = 1;
    int limit = 10;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseCommentEvent event) {
        LogUtil.e("评论列表" + event.stringObjectMap.toString());
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
            hasMoreComment = ObjectHelper.getObjectToBoolen(data.get("more"));
            int count = ObjectHelper.getObjectToInt(data.get("count"));

            // The empty placeholder appears only for a first page that reports zero comments and
            // no further pages.
            if (count == 0 && hasMoreComment == false && page == 1) {
                courseCommentListNodata.setVisibility(View.VISIBLE);
            } else {
                courseCommentListNodata.setVisibility(View.GONE);
                // A first page replaces commentlist with a new list object, so a new adapter is
                // built around it; later pages are appended to the existing list, followed by load
                // state 2.
                if (page == 1) {
                    commentlist = ObjectHelper.getObjectToArraylist(data.get("list"));
                    initCommentAdaper();
                } else {
                    ArrayList<Map<String, Object>> list = ObjectHelper.getObjectToArraylist(data.get("list"));
                    for (int i = 0; i <= list.size() - 1; i++) {
                        commentlist.add(ObjectHelper.getObjectToMap(list.get(i)));
                    }
                    courseCommentAdapter.notifyDataSetChanged();
                    courseCommentAdapter.setLoadState(2);
                }
                // page advances only while more pages exist, so the final page leaves the counter
                // where it was.
                if (hasMoreComment == true) {
                    page++;
                }
            }
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * Builds the comment adapter, attaches the footer and, when the first page holds fewer than
     * limit items, sets load state 3 straight away.
     */
    private void initCommentAdaper() {
        //评论adapter
        courseCommentAdapter = new CourseCommentAdapter(this, commentlist);
        courseCommentList.setLayoutManager(new LinearLayoutManager(this));
        courseCommentList.setAdapter(courseCommentAdapter);
        setFooterView(courseCommentList);
        if (commentlist.size() < limit) {
            courseCommentAdapter.setLoadState(3);
        }
    }

    private void setFooterView(RecyclerView view) {
        // Inflates with the list as parent but without attaching, so the footer gets layout params
        // from the RecyclerView.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_footer_course_comment, view, false);
        courseCommentAdapter.setFooterView(footer);
    }

    public View getTabView(int currentPosition) {
        // The label goes into the view's text1 child, which changeTabSelect later restyles.
        View v = LayoutInflater.from(this).inflate(R.layout.view_item_tablayout, null);
        TextView textView = v.findViewById(R.id.text1);
        textView.setText(tabTxt[currentPosition]);
        return v;
    }

    /**
     * Sets both the text size and the text appearance, giving 16 with a bold style for the
     * selected tab and 14 with the hui style for the others.
     */
    private void changeTabSelect(TabLayout.Tab tab, boolean isSelect) {
        View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.text1);
        if (isSelect) {
            textView.setTextSize(16);
            textView.setTextAppearance(this, R.style.text_16_hei_bold);
        } else {
            textView.setTextSize(14);
            textView.setTextAppearance(this, R.style.text_14_hui);
        }
    }

    /**
     * TabLayout.setScrollPosition only moves the indicator and does not select a tab, so the
     * selection listener never fires and the other two tabs are restyled here by hand. The
     * branches cover exactly three tabs.
     */
    private void setScrollPos(int pos) {
        if (lastPos != pos) {
            tabLayout.setScrollPosition(pos, 0.0f, true);
            changeTabSelect(tabLayout.getTabAt(pos), true);
            if (pos == 0) {
                changeTabSelect(tabLayout.getTabAt(1), false);
                changeTabSelect(tabLayout.getTabAt(2), false);
            } else if (pos == 1) {
                changeTabSelect(tabLayout.getTabAt(0), false);
                changeTabSelect(tabLayout.getTabAt(2), false);
            } else if (pos == 2) {
                changeTabSelect(tabLayout.getTabAt(0), false);
                changeTabSelect(tabLayout.getTabAt(1), false);
            }
        }
        // Updated even when unchanged, so the next scroll compares against the latest section.
        lastPos = pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_comment_submit_btn://评论提交
                // Uses the same trimmed check as the button colour; an empty comment shows a toast
                // and sends nothing.
                if (videoCommentSubmitEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showShortToast("请输入评论内容！");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("courses_id", courses_id);
                    // The content is sent trimmed, along with the fixed from value and the current
                    // courses_id.
                    params.put("from", "app_and");
                    params.put("content", videoCommentSubmitEdit.getText().toString().trim());
                    new GetCourseData(this).addCourseComment(params);
                }
                break;
            case R.id.video_share_btn://分享
                shareBoost();
                break;
        }
    }

    int selectPosition = 0;//当前选中的位置

    /**
     * 获取当前需要播放视频的播放地址 获取签名
     */
    public void getresourceSign(int position) {
        selectPosition = position;
        courseCatalogueAdapter.setSelectPosition(position);
        courseCatalogueAdapter.notifyDataSetChanged();

        Map<String, Object> lesson = ObjectHelper.getObjectToMap(course_list.get(position));
        new GetCourseData(this).resourceSign(ObjectHelper.getObjectToString(lesson.get("url")));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(CourseResourceSignEvent event) {
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        if (code == 1) {
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));

            //设置播放地址
            videoPlayer.setUp(ObjectHelper.getObjectToString(data.get("url")), true, ObjectHelper.getObjectToString(ObjectHelper.getObjectToMap(course_list.get(selectPosition)).get("title")));
            // Lesson 0 is only set up, so opening a subscribed course does not start playback on
            // its own. Any other lesson is a user tap, so playback starts by clicking the start
            // button.
            if (selectPosition != 0) {
                videoPlayer.getStartButton().performClick(); // 模拟界面点击
            }
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * Set by the detail handler and read by initPlayer and the two share methods.
     */
    private String boost_id;
    private String courseImg;
    private int type;
    private String courseTitle;

    private void initPlayer() {
        videoPlayer = findViewById(R.id.detail_player2);

        // 增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LogUtil.e("视频的封面" + courseImg);

        // The cover image is loaded only when the course has a non-empty image address; otherwise
        // the thumbnail view stays blank.
        if (!TextUtils.isEmpty(courseImg)) {
            Glide.with(this).load(courseImg).into(imageView);
        }

        videoPlayer.getTitleTextView().setVisibility(View.GONE); //隐藏标题
        videoPlayer.getBackButton().setVisibility(View.GONE); //隐藏返回按钮

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on, automatic rotation and landscape lock are off, full screen can be
        // locked, and the video is cached while it plays.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        LogUtil.e("-----------------视频播放失败" + objects.toString());
                        LogUtil.e("视频播放失败" + objects.toString());
                        ToastUtil.showCenterShortToast("视频播放失败");
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);

        // The full-screen button first turns to landscape, then opens the player in window full
        // screen with the action bar and status bar hidden.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(CourseVideoActivity.this, true, true);
            }
        });
    }

    /**
     * Boost share uses popup mode 1; shareUnBoost passes the same course fields with mode 2.
     */
    private void shareBoost() {
        ShareUtil.showPopShareWidow(this, 1, courseTitle, courseImg, boost_id, courses_id, type, true);
    }

    private void shareUnBoost() {
        ShareUtil.showPopShareWidow(this, 2, courseTitle, courseImg, boost_id, courses_id, type, true);
    }


    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Playback is paused before super.onPause, and isPause then stops configuration changes
        // from rotating the player.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        if (videoPlayer != null) {
            // Resumes through getCurrentPlayer, so the full-screen player is resumed when one is
            // showing.
            videoPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released only if a video was prepared; the bus is unregistered last so no
        // reply reaches a destroyed page.
        super.onDestroy();
        if (isPlay) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        LogUtil.e("activity----------------onConfigurationChanged");
        // Rotation is passed to the player only while a prepared video is not paused.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

}
