/*
 * Lists schools and lets the user phone one. onCreate registers for events, and initData asks
 * GetHomePageData for the list; the reply arrives as a GetAllSchoolEvent. That reply fills the
 * RecyclerView, shows the empty view, or shows the network error view, whose retry button reloads.
 * Tapping a school stores its position and requests CALL_PHONE; once granted, a popup shows that
 * school's tel and its button starts a call, while a refusal sends the user to the settings screen
 * and the check runs again on return. Four helpers decide which of the loading, list, empty and
 * error views is visible.
 */
package com.brasaro.tianshi.activity.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.adapter.AllSchoolsAdapter;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.homepage.GetAllSchoolEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.PermissionHelper;
import com.brasaro.tianshi.http.Data.GetHomePageData;
import com.brasaro.tianshi.utils.CommonUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIRelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreSchoolActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;

    @BindView(R.id.rl_schoollist)
    RecyclerView rlSchoollist;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.include_loading)
    RelativeLayout includeLoading;
    @BindView(R.id.include_noData)
    RelativeLayout includeNoData;
    @BindView(R.id.include_netError)
    LinearLayout includeNetError;
    @BindView(R.id.rl_repeatLoad)
    ZMUIRelativeLayout rlRepeatLoad;

    /**
     * Index into schoolList of the tapped school, -1 until an item is tapped;
     * showPhoneCallPopWindow reads it after the permission callback, so it must be set before the
     * request.
     */
    private int mPositon = -1;
    /**
     * Null until the first successful reply, and replaced as a whole on each successful reply.
     */
    private ArrayList<Map<String, Object>> schoolList;

    /**
     * ACTION_CALL places a call directly, which Android only allows with this permission, so it is
     * requested before the popup appears.
     */
    static final String PERMISSION_PHONE[] = new String[]{
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_school);
        ButterKnife.bind(this);
        // Registered before initData sends the request, so the reply event is not missed.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        GetHomePageData homePageData = new GetHomePageData(this);
        homePageData.getSchoolList();
    }

    private void initSchoolListAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlSchoollist.setLayoutManager(linearLayoutManager);

        // A new adapter is created on each successful reply, so a reload rebinds the list from the
        // new schoolList.
        AllSchoolsAdapter adapter = new AllSchoolsAdapter(MoreSchoolActivity.this, schoolList);
        rlSchoollist.setAdapter(adapter);
        adapter.setOnItemClickListener(new AllSchoolsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPositon = position;
                // A position of -1 is skipped, so no permission request is made without a valid
                // row.
                if (mPositon != -1) {
                    checkPermission(PermissionHelper.REQUEST_PHONE_PERMISSION_CODE, PERMISSION_PHONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(GetAllSchoolEvent event) {
        Map<String, Object> map = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        int code = ObjectHelper.getObjectToInt(map.get("code"));
        String msg = ObjectHelper.getObjectToString(map.get("message"));
        if (code == 1) {
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            schoolList = ObjectHelper.getObjectToArraylist(dataMap.get("list"));
            // A code of 1 with an empty list shows the empty view rather than an empty
            // RecyclerView.
            if (schoolList.size() > 0) {
                showHaveItem();
                initSchoolListAdapter();
            } else {
                showNoItem();
            }
        } else if (code == 999) {
            netError();
            rlRepeatLoad.setOnClickListener(view -> onLoading());
        } else {
            ToastUtil.showShortToast(msg);
            // Other failures show the message and keep any list already shown; the empty view
            // appears only when nothing has loaded yet.
            if (schoolList == null || schoolList.size() == 0) {
                showNoItem();
            }
        }
    }

    private void checkPermission(int requestCode,String[] permisssions) {
        PermissionHelper.checkAndRequestPermissionOnActivity(this, requestCode, permisssions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("权限回调");
        if (requestCode==PermissionHelper.REQUEST_PHONE_PERMISSION_CODE){
            boolean hasAllPermissionsGranted = PermissionHelper.hasAllPermissionsGranted(grantResults);
            LogUtil.e("检测到电话权限 "+hasAllPermissionsGranted);
            if (hasAllPermissionsGranted) {
                showPhoneCallPopWindow();
            } else {
                // When no reason comes back, a default message about the missing call permission
                // is used; REQUEST_SETTING_PHONE_CODE routes the return from settings to
                // onActivityResult.
                String reason = PermissionHelper.getNoGrantedPermission(this, PERMISSION_PHONE);
                if (reason == null || TextUtils.isEmpty(reason)) {
                    reason = "系统检测到当前应用缺少拨打电话权限";
                }
                PermissionHelper.openSettingActivity(this, reason, false, false, PermissionHelper.REQUEST_SETTING_PHONE_CODE, null);
            }
        }
    }

    private void showPhoneCallPopWindow() {
        View v = getLayoutInflater().inflate(R.layout.view_home_pop_call_phone, null);
        Button btnCallPhone = v.findViewById(R.id.btn_pop_callPhone);
        TextView tvCallPhone = v.findViewById(R.id.tv_pop_callPhoneNum);

        // A school without a tel value gets no popup.
        final String phoneNum = ObjectHelper.getObjectToString(schoolList.get(mPositon).get("tel"));
        if (phoneNum == null || TextUtils.isEmpty(phoneNum)) {
            return;
        }
        tvCallPhone.setText(phoneNum);
        // The popup is three quarters of the screen width, rounded down: a 1080 px screen gives
        // 3240 / 4 = 810 px.
        int width = CommonUtil.getScreenWidth(this);
        PopWindowUtil.showPopWindow2(this, v, width * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT,
                false, R.style.pop_animation, Gravity.CENTER);
        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is wrapped in a tel: URI, and this action dials it without a further
                // confirmation step.
                Intent phone_intent = new Intent("android.intent.action.CALL");
                phone_intent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(phone_intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the permission check again after the user comes back from the settings screen.
        if (requestCode == PermissionHelper.REQUEST_SETTING_PHONE_CODE) {
            checkPermission(PermissionHelper.REQUEST_PHONE_PERMISSION_CODE, PERMISSION_PHONE);
        }
    }


    /**
     * Each of these four helpers makes exactly one of the error, list, empty and loading views
     * visible and hides the rest; only onLoading starts the loading animation.
     */
    private void showNoItem() {
        includeNetError.setVisibility(View.GONE);
        rlSchoollist.setVisibility(View.GONE);
        includeNoData.setVisibility(View.VISIBLE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    private void showHaveItem() {
        includeNetError.setVisibility(View.GONE);
        rlSchoollist.setVisibility(View.VISIBLE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    private void netError (){
        includeNetError.setVisibility(View.VISIBLE);
        rlSchoollist.setVisibility(View.GONE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.GONE);
        startOrStopAnim(false);
    }

    private void onLoading (){
        includeNetError.setVisibility(View.GONE);
        rlSchoollist.setVisibility(View.GONE);
        includeNoData.setVisibility(View.GONE);
        includeLoading.setVisibility(View.VISIBLE);
        startOrStopAnim(true);
        initData();
    }

    /**
     * 开关动画
     *
     * @param state true为开，否则为关。
     */
    private void startOrStopAnim(boolean state) {
        // ivLoading's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        if (state) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops list replies from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
