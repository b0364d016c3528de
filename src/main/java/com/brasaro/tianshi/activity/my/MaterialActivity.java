/*
 * Shows the user's learning materials as a paged list with pull-to-refresh and load-more. Requests
 * go out through GetMyInfoData, and answers come back as a LearnMaterialEvent on the main thread,
 * so the activity registers on EventBus in onCreate before it sends the first request. The event
 * handler updates the paging state, builds the adapter on the first page and appends rows to
 * lastList, which the adapter shares. Four overlays (data, empty, network error, loading) are
 * switched by small helpers that show one of them and start or stop the loading animation. Tapping
 * a row opens a course screen, and returning from it reloads from page 1.
 */
package com.brasaro.tianshi.activity.my;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.home.CourseResourcesActivity;
import com.brasaro.tianshi.activity.home.CourseVideoActivity;
import com.brasaro.tianshi.adapter.LearnMaterialRVAdapter;
import com.brasaro.tianshi.adapter.SelectCourseAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.my.LearnMaterialEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetMyInfoData;
import com.brasaro.tianshi.utils.IntenalFooter;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.rv_material)
    RecyclerView rvMaterial;
    @BindView(R.id.sm_refresh)
    SmartRefreshLayout smRefreshLayout;
    @BindView(R.id.ll_material_data)
    LinearLayout llMaterialData;
    @BindView(R.id.rl_repeatLoad)
    ZMUIRelativeLayout rlRepeatLoad;
    @BindView(R.id.include_netError)
    LinearLayout includeNetError;
    @BindView(R.id.include_noData)
    RelativeLayout includeNoData;
    @BindView(R.id.include_loading)
    RelativeLayout includeLoading;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;

    /**
     * Built anew in initAdapter on each first-page answer and null until then, which is why
     * initData checks it before notifying.
     */
    private LearnMaterialRVAdapter learnMaterialRVAdapter;
    /**
     * Total row count reported by the server; load-more stops once the pages already fetched cover
     * it.
     */
    private int totalCount = 0;
    /**
     * Page to request next. initData resets it to 1, and each successful answer overwrites it with
     * its page value; an answer carrying 2 is handled as the result of the first request.
     */
    private int lastPage = 1;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    private Boolean isMore = false;
    /**
     * Rows of the latest answer only; each event replaces it rather than merging into it.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * All rows shown so far. The adapter is given this same list, so rows are added and cleared
     * here rather than in the adapter.
     */
    private ArrayList<Map<String, Object>> lastList = new ArrayList<>();
    /**
     * Request code for opening a course; any return with it reloads the list.
     */
    private final int SELECT_COURSE_MATERIALPAGE_ITEM = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);
        // Registered before initData, so the answer to the first request finds a subscriber.
        EventBus.getDefault().register(this);
        initListener();
        initData();
    }


    /**
     * Restarts paging from page 1. The displayed rows are dropped now and refilled when the answer
     * arrives.
     */
    private void initData() {
        lastPage = 1;
        lastList.clear();
        // adapter 读的就是这个列表：清空后马上告诉它，回答到达前滚动列表也不越界
        if (learnMaterialRVAdapter != null) {
            learnMaterialRVAdapter.notifyDataSetChanged();
        }
        GetMyInfoData getMyInfoData = new GetMyInfoData(this);
        getMyInfoData.getMyLearnMaterial(limit, lastPage);

    }

    private void initAdapter() {
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));

        // totalCount here is the value just read from the answer that triggered this call.
        learnMaterialRVAdapter = new LearnMaterialRVAdapter(this, lastList, totalCount);
        rvMaterial.setAdapter(learnMaterialRVAdapter);
        learnMaterialRVAdapter.setOnItemClick(new SelectCourseAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, String coursesId, int type) {

                Intent intent = new Intent();
                intent.putExtra("courses_id", coursesId);
                LogUtil.e("资料的type" + type);
                // Type 3 opens the resources screen; type 2 and every other type open the video
                // screen.
                switch (type) {
                    case 2:
                        intent.setClass(MaterialActivity.this, CourseVideoActivity.class);
                        break;
                    case 3:
                        intent.setClass(MaterialActivity.this, CourseResourcesActivity.class);
                        break;
                    default:
                        intent.setClass(MaterialActivity.this, CourseVideoActivity.class);
                        break;
                }
                // Started for result so that onActivityResult can reload the list when the course
                // screen closes.
                MaterialActivity.this.startActivityForResult(intent, SELECT_COURSE_MATERIALPAGE_ITEM);
            }
        });
    }

    private void initListener() {
        IntenalFooter footer = new IntenalFooter(this, R.layout.classics_footer);
        footer.setPrimaryColors(this.getResources().getColor(R.color.smart_refresh_footer_bg));
        smRefreshLayout.setRefreshFooter(footer);
        smRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Closes the refresh header after 1.5 seconds, whether or not the answer has
                // arrived.
                refreshLayout.finishRefresh(1500);
                initData();
            }
        });
        smRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1500);

                // lastPage is the next page, so (lastPage - 1) * limit rows are already fetched.
                // Example: lastPage 3 and limit 10 give 20; with totalCount 25 page 3 is
                // requested, and with totalCount 20 the end is reported.
                if ((lastPage - 1) * limit < totalCount) {

                    GetMyInfoData getMyInfoData = new GetMyInfoData(MaterialActivity.this);
                    getMyInfoData.getMyLearnMaterial(limit, lastPage);
                } else {
                    ToastUtil.showShortToast("已经到底啦");
                    // Puts the footer into its no-more-data state.
                    smRefreshLayout.setNoMoreData(true);

                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LearnMaterialEvent learnMaterialEvent) {
        // meta carries the result code and message; data carries count, page, more and list.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(learnMaterialEvent.objectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        // Code 1 is success and 999 a network failure. Any other code keeps the current rows and
        // shows the empty view only if nothing is loaded yet.
        if (code == 1) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(learnMaterialEvent.objectMap.get("data"));
            totalCount = ObjectHelper.getObjectToInt(dataMap.get("count"));
            lastPage = ObjectHelper.getObjectToInt(dataMap.get("page"));
            isMore = ObjectHelper.getObjectToBoolen(dataMap.get("more"));
            list = ObjectHelper.getObjectToArraylist(dataMap.get("list"));

            // Page 2 means this answers the first request: a fresh adapter is bound and the old
            // rows are dropped before the new ones are appended below.
            if (lastPage == 2) {
                initAdapter();
                lastList.clear();
            } else {
                learnMaterialRVAdapter.notifyDataSetChanged();
            }
            // A missing or empty list shows the empty view.
            if (list != null && list.size() > 0) {
                showHaveItem();
                lastList.addAll(list);
            } else {
                showNoItem();
            }

        } else if (code == 999) {
            netError();
            // The retry area restarts loading; its listener is set again on each network failure.
            rlRepeatLoad.setOnClickListener((v) -> {
                onLoading();
            });
        } else {
            if (lastList.size() == 0) {
                showNoItem();
            }
        }
    }

    /**
     * Each of these overlay helpers makes one overlay visible and hides the other three. All of
     * them stop the loading animation except onLoading, which starts it.
     */
    private void showNoItem() {
        includeNetError.setVisibility(View.GONE);
        llMaterialData.setVisibility(View.GONE);
        includeNoData.setVisibility(View.VISIBLE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    private void showHaveItem() {
        includeNetError.setVisibility(View.GONE);
        llMaterialData.setVisibility(View.VISIBLE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    private void netError() {
        includeNetError.setVisibility(View.VISIBLE);
        llMaterialData.setVisibility(View.GONE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    /**
     * Shows the loading overlay, then sends a fresh first-page request; the retry area calls this.
     */
    private void onLoading() {
        includeNetError.setVisibility(View.GONE);
        llMaterialData.setVisibility(View.GONE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.VISIBLE);
        startOrStopAnim(true);
        initData();
    }

    private void startOrStopAnim(boolean isStart) {
        // The loading image's background must be an AnimationDrawable; any other drawable makes
        // this cast throw.
        AnimationDrawable drawable = (AnimationDrawable) ivLoading.getBackground();
        if (isStart) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so changes made on the course screen show up.
        if (requestCode == SELECT_COURSE_MATERIALPAGE_ITEM) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate; without it the bus keeps a reference to the
        // destroyed activity and goes on delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
