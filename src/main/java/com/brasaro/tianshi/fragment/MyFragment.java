/*
 * Shows the signed-in user's profile header (nickname, grade, avatar, school) and sends taps to
 * the profile, material and settings screens. The data arrives asynchronously. initData asks
 * GetMyInfoData to fetch it when LoginUtil reports a login, and the reply comes back as a
 * MyInfoEvent on the main thread. That handler fills the views and caches the fields in bundle,
 * which the click handler then passes on as intent extras. Login-status, rename/avatar and
 * grade-update events either refetch the profile or reset the header. EventBus registration in
 * onActivityCreated and unregistration in onDestroyView mark the span in which the handlers run
 * against bound views.
 */
package com.brasaro.tianshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.my.MaterialActivity;
import com.brasaro.tianshi.activity.my.MyMsgActivity;
import com.brasaro.tianshi.activity.my.SettingActivity;
import com.brasaro.tianshi.base.BaseFragment;
import com.brasaro.tianshi.event.homepage.UpdateUserGradeInfoEvent;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.event.my.MyInfoEvent;
import com.brasaro.tianshi.event.my.UpdateUsernameSuccessEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetMyInfoData;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.zmui.view.ZMUILinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    @BindView(R.id.iv_MyHead)
    ImageView ivMyHead;
    @BindView(R.id.tv_myNickname)
    TextView tvMyNickname;
    @BindView(R.id.tv_myGrade1)
    TextView tvMyGrade1;
    @BindView(R.id.ll_myGrade_container1)
    LinearLayout llMyGradeContainer1;
    @BindView(R.id.tv_myGrade2)
    TextView tvMyGrade2;
    @BindView(R.id.ll_myGrade_container2)
    LinearLayout llMyGradeContainer2;
    @BindView(R.id.stv_learn)
    SettingItemView stvLearn;
    @BindView(R.id.stv_school)
    SettingItemView stvSchool;
    @BindView(R.id.stv_chat)
    SettingItemView stvChat;
    @BindView(R.id.stv_setting)
    SettingItemView stvSetting;
    @BindView(R.id.ll_userMsg)
    ZMUILinearLayout llUserMsg;
    private Unbinder mUnbinder;
    /**
     * Null until the first successful profile response and again after logout, so the click
     * handlers only attach extras when it exists. The rename and avatar handlers then patch it in
     * place.
     */
    Bundle bundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must finish here so the view fields are set before onActivityCreated triggers
        // initData and any event handler touches them.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister in onDestroyView, so each view lifetime registers once;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Only starts the request and displays nothing itself; the result arrives through the
     * MyInfoEvent handler. When no login is found nothing happens, and the header keeps its
     * current content.
     */
    public void initData(){
        if (new LoginUtil(getActivity()).checkLogin()){
            GetMyInfoData getMyInfoData = new GetMyInfoData(getActivity());
            getMyInfoData.getUserInfo();
        }
    }

    /**
     * Returns the header to its logged-out state. The default avatar replaces the picture, the
     * first grade container is shown and the second hidden, and the cached bundle is dropped so
     * later taps carry no extras from the previous user.
     */
    public void showDefaultView() {
        tvMyNickname.setText("注册/登录");
        ivMyHead.setImageResource(R.drawable.my_default_user);
        llMyGradeContainer1.setVisibility(View.VISIBLE);
        llMyGradeContainer2.setVisibility(View.GONE);
        // 上个用户的校区和资料不留下
        stvSchool.hideOrShowRightText(false);
        bundle = null;
    }

    /**
     * The response map holds "meta" (code, message) and "data" (profile fields). Only code 1 is
     * treated as success: the grade containers swap and the views are filled. Any other code shows
     * the message as a toast and leaves the views as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(MyInfoEvent event) {

        LogUtil.i("用户信息" + event.stringObjectMap.toString());
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.stringObjectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        if (code == 1) {

            llMyGradeContainer1.setVisibility(View.GONE);
            llMyGradeContainer2.setVisibility(View.VISIBLE);
            Map<String, Object> data = ObjectHelper.getObjectToMap(event.stringObjectMap.get("data"));
            LogUtil.e("获取个人信息 " + data);
            String userName = ObjectHelper.getObjectToString(data.get("username"));
            tvMyNickname.setText(userName);
            String grade = ObjectHelper.getObjectToString(data.get("grade"));
            tvMyGrade2.setText(grade);
            String avatarurl = ObjectHelper.getObjectToString(data.get("avatarurl"));
            // An empty URL skips the load, so the previous image (default drawable or an earlier
            // avatar) stays; CircleCrop renders the picture as a circle.
            if (!TextUtils.isEmpty(avatarurl)){
                Glide.with(getActivity()).load(ObjectHelper.getObjectToString(data.get("avatarurl"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMyHead);
            }

            String school = ObjectHelper.getObjectToString(data.get("school"));
            // The right-hand text is re-shown here because showDefaultView hides it on logout.
            stvSchool.hideOrShowRightText(true);
            // An empty school falls back to fixed prompt text, but the bundle still receives the
            // empty value.
            if (school !=null && !TextUtils.isEmpty(school)){
                stvSchool.showRightDesc(school);
            }else {
                stvSchool.showRightDesc("报名后绑定学校");
            }
            String user_phone = ObjectHelper.getObjectToString(data.get("user_phone"));
            Boolean wxBuild = ObjectHelper.getObjectToBoolen(data.get("wxBuild"));
            // Each successful fetch replaces bundle with a new one, so rename or avatar patches
            // last only until the next fetch.
            setMsgToBundle(userName,grade,avatarurl,school,user_phone,wxBuild);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * true refetches the profile, false resets the header to the logged-out view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LoginSatusEvent event){
        if (event.getStatus()){//登录
            initData();
        }else {
            showDefaultView();
        }
    }

    /**
     * One event type carries two updates. Status 1 means getUserName holds a new nickname. Any
     * other status means it holds an avatar URL, which is loaded only if non-empty. The cached
     * bundle is patched under the matching key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpdateUsernameSuccessEvent event){
        int status = event.getStatus();
        if (status == 1){
            String userName = event.getUserName();
            tvMyNickname.setText(userName);
            if (bundle != null){
                bundle.putString("userName",userName);
            }
        }else {
            String avatar = event.getUserName();
            if (!TextUtils.isEmpty(avatar)){
                Glide.with(getActivity()).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMyHead);
                if (bundle != null){
                    bundle.putString("avatarurl",avatar);
                }
            }
        }
    }

    /**
     * A grade change refetches the whole profile instead of patching tvMyGrade2 directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpdateUserGradeInfoEvent event){//更新用户年级
        if (event.isUpdata()){
            initData();
        }
    }

    /**
     * The keys differ from the response field names in two cases: school is stored as "userSchool"
     * and user_phone as "userPhone".
     */
    private void setMsgToBundle(String name,String grade ,String avatarurl,String school,String user_phone,Boolean wxBuild){
         bundle = new Bundle();
        bundle.putString("userName",name);
        bundle.putString("grade",grade);
        bundle.putString("avatarurl",avatarurl);
        bundle.putString("userSchool",school);
        bundle.putString("userPhone",user_phone);
        bundle.putBoolean("wxBuild",wxBuild);
    }

    @OnClick({R.id.ll_userMsg,R.id.iv_MyHead, R.id.tv_myNickname, R.id.ll_myGrade_container1, R.id.ll_myGrade_container2, R.id.stv_learn, R.id.stv_school, R.id.stv_chat, R.id.stv_setting})
    public void onViewClicked(View view) {
        // Every tap checks the login first; a logged-out user is sent to the login page and the
        // switch is never reached.
        if (!new LoginUtil(getActivity()).checkLogin()) {
            new LoginUtil(getActivity()).toLoginPage();
            return;
        }
        // The five header views all open MyMsgActivity with the cached profile, if any.
        switch (view.getId()) {
            case R.id.iv_MyHead:
            case R.id.ll_userMsg:
            case R.id.tv_myNickname:
            case R.id.ll_myGrade_container1:
            case R.id.ll_myGrade_container2:
                Intent intent = new Intent(getActivity(), MyMsgActivity.class);
                if (bundle != null){
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.stv_learn:
                startActivity(new Intent(getActivity(), MaterialActivity.class));
                break;
            case R.id.stv_school:
                break;
            case R.id.stv_chat:
                break;
            case R.id.stv_setting:
                // Settings receives the same cached bundle as the profile screen.
                Intent intent2 = new Intent(getActivity(), SettingActivity.class);
                if (bundle != null){
                    intent2.putExtras(bundle);
                }
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; both calls run on the main thread, so no MAIN-mode
        // handler can run between them.
        mUnbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
