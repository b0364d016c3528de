/*
 * Collects a phone number and SMS code and completes login with credentials stored in
 * SharedPreferences. initView shows the saved avatar and nickname. A get-code tap validates the
 * number, requests a code through GetLoginData and disables the button; the LoginTelCodeEvent
 * reply either starts a 60-second countdown or re-enables the button. A login tap validates both
 * fields and calls wxLogin, and the TelLoginEvent reply stores the token and opens either password
 * setup or the home screen, or else shows the server message. The activity stays registered on
 * EventBus from onCreate until onDestroy.
 */
package com.brasaro.tianshi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.event.login.LoginTelCodeEvent;
import com.brasaro.tianshi.event.login.TelLoginEvent;
import com.brasaro.tianshi.helper.NetworkHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.CountDownTimerUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.RegularUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmui.view.ZMUIButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * File: BindPhoneNumActivity.java
 * Description: 首次微信登录之后 绑定手机号界面
 */
public class BindPhoneNumActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_myPhoto)
    ImageView ivMyPhoto;
    @BindView(R.id.tv_myUserName)
    TextView tvMyUserName;
    @BindView(R.id.et_userTel)
    EditText etUserTel;
    @BindView(R.id.et_telCode)
    EditText etTelCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.iv_telLogin)
    ZMUIButton ivTelLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phonenum);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Both values are read from SharedPreferences through SPHelper; when a value is null or
        // empty, its view is hidden rather than left blank.
        String headUrl = SPHelper.getString(BindPhoneNumActivity.this, "headimgurl");
        String userName = SPHelper.getString(BindPhoneNumActivity.this, "nickname");
        if (headUrl != null && !TextUtils.isEmpty(headUrl)) {
            Glide.with(this).load(headUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMyPhoto);
        } else {
            ivMyPhoto.setVisibility(View.GONE);
        }
        if (userName != null && !TextUtils.isEmpty(userName)) {
            tvMyUserName.setText(userName);
        } else {
            tvMyUserName.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_telLogin, R.id.tv_getCode})
    public void onViewClicked(View view) {
        // Both fields are read and trimmed on every click, so input made only of spaces counts as
        // empty in the checks below.
        String tel = etUserTel.getText().toString().trim();
        String code = etTelCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_loginMethod://切换登陆方式
                startActivity(new Intent(BindPhoneNumActivity.this, PwdLoginActivity.class));
                finish();
                break;
            case R.id.iv_telLogin://手机号登录
                Log.e("TAG", "点击登录按钮");
                // Checks run in order and stop at the first failure: empty number, then a number
                // rejected by RegularUtil.isPhone, then an empty code; a number of "123" with any
                // code shows the format message.
                if (tel == null || TextUtils.isEmpty(tel)) {
                    ToastUtil.showShortToast("手机号码不能为空");
                } else if (!RegularUtil.isPhone(tel)) {
                    ToastUtil.showShortToast("手机号码格式不正确");
                } else if (code == null || TextUtils.isEmpty(code)) {
                    ToastUtil.showShortToast("请输入验证码");
                } else {
                    // Credentials stored earlier under these keys are sent along with the number
                    // and code; the reply arrives as a TelLoginEvent.
                    String openId = SPHelper.getString(BindPhoneNumActivity.this, "openId");
                    String accessToken = SPHelper.getString(BindPhoneNumActivity.this, "accessToken");
                    String refreshToken = SPHelper.getString(BindPhoneNumActivity.this, "refreshToken");
                    String unionid = SPHelper.getString(BindPhoneNumActivity.this, "unionid");
                    GetLoginData loginData = new GetLoginData(BindPhoneNumActivity.this);
                    loginData.wxLogin(tel, code, 4, openId, accessToken, refreshToken, unionid);
                }
                break;

            case R.id.tv_getCode:
                Log.e("TAG", "获取验证码按钮");
                if (tel.length() == 0) {
                    ToastUtil.showCenterShortToast("手机号不可为空");
                    return;
                }
                if (!RegularUtil.isPhone(tel)) {
                    ToastUtil.showCenterShortToast("手机号格式不正确");
                    return;
                }
                // The button stays disabled until the reply, and the LoginTelCodeEvent failure
                // branch or a failing TelLoginEvent enables it again; with no connection no
                // request is sent and the button stays usable.
                if (NetworkHelper.isNetworkConnected(this)) {
                    new GetLoginData(this).getTelCode(tel, 1);
                    tvGetCode.setEnabled(false);
                } else {
                    ToastUtil.showCenterShortToast("网络已断开，请检查网络连接！");
                }
                break;
        }
    }

    /**
     * @Description: EventBus 获取验证码结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LoginTelCodeEvent event) {
        // Only type 1, matching the getTelCode(tel, 1) request, is handled; the server message is
        // shown whether or not the code succeeded.
        switch (event.type) {
            case 1:
                Map<String, Object> map = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
                String msg = ObjectHelper.getObjectToString(map.get("message"));
                int code = ObjectHelper.getObjectToInt(map.get("code"));
                ToastUtil.showCenterShortToast(msg);
                if (code == 1) {
                    // Looks up the same tv_getCode view that is bound to tvGetCode and hands it to
                    // the countdown, which runs for 60000 ms in 1000 ms steps.
                    TextView view = this.findViewById(R.id.tv_getCode);
                    CountDownTimerUtil timer = new CountDownTimerUtil(this, view, 60000, 1000);
                    timer.start();//开始计时
                } else {
                    // On failure the button is enabled again so the user can retry at once.
                    tvGetCode.setEnabled(true);
                }
                break;

        }
    }


    /**
     * @Description: EventBus 手机号登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(TelLoginEvent event) {
        Map<String, Object> meta = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        String msg = ObjectHelper.getObjectToString(meta.get("message"));
        int code = ObjectHelper.getObjectToInt(meta.get("code"));
        // 205 marks a new user, who goes on to set a password; 1 finishes the login and opens the
        // home screen. Both store the token and close this screen.
        if (code == 205) {
            // The get-code button is kept disabled because this screen is about to close.
            tvGetCode.setEnabled(false);
            //保存access_token到sp
            Map<String, Object> map = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            String access_token = ObjectHelper.getObjectToString(map.get("token"));
            // The token is saved only when non-empty; a response without one still moves on to the
            // next screen.
            if (access_token != null && !TextUtils.isEmpty(access_token)) {
                SPHelper.saveString(BindPhoneNumActivity.this, "access_token", access_token);
            }
            startActivity(new Intent(BindPhoneNumActivity.this, NewUserSavePwdActivity.class));//新用户,跳转设置密码页面
            finish();
        } else if (code == 1) {
            tvGetCode.setEnabled(false);
            //保存access_token到sp
            Map<String, Object> map = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
            String access_token = ObjectHelper.getObjectToString(map.get("token"));
            if (access_token != null && !TextUtils.isEmpty(access_token)) {
                SPHelper.saveString(BindPhoneNumActivity.this, "access_token", access_token);
            }
            // LoginAfter runs first, then LoginSatusEvent(true) is posted so other subscribers
            // learn the login state before the home screen starts.
            new LoginUtil(this).LoginAfter();
            EventBus.getDefault().post(new LoginSatusEvent(true));
            startActivity(new Intent(BindPhoneNumActivity.this, HomeActivity.class));
            finish();
        } else {
            // Any other code re-enables get-code and shows the server message, leaving the user on
            // this screen.
            tvGetCode.setEnabled(true);
            ToastUtil.showCenterShortToast(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login button is enabled each time the screen returns to the foreground.
        ivTelLogin.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
