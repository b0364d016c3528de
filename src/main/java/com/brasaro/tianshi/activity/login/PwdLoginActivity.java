/*
 * Logs a user in with a phone number and password. The login button validates both inputs and
 * calls GetLoginData.telLogin with an empty code and type 2. The reply comes back as a
 * PswLoginEvent, and its meta code decides the next step. Code 205 stores the token and opens
 * NewUserSavePwdActivity. Code 1 stores the token and phone, completes the login and posts
 * LoginSuccessEvent and LoginSatusEvent; any other code shows the server message. The remaining
 * click targets switch to TelLoginActivity, open ForgetPassActivity or show the agreements.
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
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.event.login.LoginSuccessEvent;
import com.brasaro.tianshi.event.login.PswLoginEvent;
import com.brasaro.tianshi.helper.AgreementHelper;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.RegularUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 密码登录页
 */
public class PwdLoginActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack; //返回键
    @BindView(R.id.tv_loginMethod)
    TextView tvLoginMethod; //右上角登录方式
    @BindView(R.id.ll_userPass)
    LinearLayout llUserPass;
    @BindView(R.id.et_userTel)
    EditText etUserTel; //手机号码输入框
    @BindView(R.id.et_userPass)
    EditText etUserPass; //密码输入框
    @BindView(R.id.tv_forgetPass)
    TextView tvForgetPass;
    @BindView(R.id.iv_telLogin)
    ZMUIButton ivTelLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // Registered before binding and removed again in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_loginMethod, R.id.iv_telLogin, R.id.tv_userAgreement, R.id.tv_privacyAgreement, R.id.tv_forgetPass})
    public void onViewClicked(View view) {
        // Both inputs are read on every click, even when the tapped view does not use them.
        String userTel = etUserTel.getText().toString().trim();
        String userPass = etUserPass.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_loginMethod:
                Intent toastintent = new Intent(PwdLoginActivity.this, TelLoginActivity.class);
                // TelLoginActivity is opened with isToastLogin false. This page closes, so no
                // password page is left behind once the code login succeeds.
                toastintent.putExtra("isToastLogin", false);
                startActivity(toastintent);
                finish();
                break;
            case R.id.iv_telLogin: //登录
                Log.e("TAG", "点击登录按钮");
                if (userTel == null || TextUtils.isEmpty(userTel)) { //判断手机号码是否为空
                    ToastUtil.showShortToast("手机号码不能为空");
                    return;
                }
                if (!RegularUtil.isPhone(userTel)) { //判断手机号码是否合法
                    ToastUtil.showShortToast("手机号码格式不正确");
                    return;
                }
                if (userPass == null || TextUtils.isEmpty(userPass)) { //判断密码是否为空
                    ToastUtil.showShortToast("请输入密码");
                    return;
                }
                // The keyboard is hidden only after every check passes, just before the request.
                CommonHelper.hideSoftInputFromWindow(this); //隐藏软键盘
                // The code argument is empty because this screen logs in with the password.
                new GetLoginData(this).telLogin(userTel, "", userPass, 2); //登录
                break;
            case R.id.tv_userAgreement: //用户协议
                AgreementHelper.JumpUserAgreementPage(this);
                break;
            case R.id.tv_privacyAgreement: //隐私保护协议
                AgreementHelper.JumpPrivacyAgreement(this);
                break;
            case R.id.tv_forgetPass: //忘记密码
                Intent intent = new Intent(PwdLoginActivity.this, ForgetPassActivity.class);
                // This page is not finished, so it stays beneath ForgetPassActivity on the back
                // stack.
                startActivity(intent);
                break;
        }
    }

    /**
     * @describe 手机密码登录 新旧用户返回值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(PswLoginEvent pswLoginEvent) {
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(pswLoginEvent.objectMap.get("meta")); //提醒信息
        String message = ObjectHelper.getObjectToString(metaMap.get("message")); //提醒信息
        int code = ObjectHelper.getObjectToInt(metaMap.get("code")); //提醒状态码
        // Codes 205 and 1 both read data.token and save it under access_token only when non-empty,
        // so a blank token leaves the stored value untouched.
        if (code == 205) { //新用户
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(pswLoginEvent.objectMap.get("data"));
            String token = ObjectHelper.getObjectToString(dataMap.get("token"));
            if (token != null && !TextUtils.isEmpty(token)) {
                SPHelper.saveString(this, "access_token", token);
            }
            Intent intent = new Intent(PwdLoginActivity.this, NewUserSavePwdActivity.class); //新用户保存密码页
            startActivity(intent);
            // Finishing here means going back from the password-setting page does not return to
            // this screen.
            finish();
        } else if (code == 1) { //老用户
            Map<String, Object> dataMap = ObjectHelper.getObjectToMap(pswLoginEvent.objectMap.get("data"));
            String token = ObjectHelper.getObjectToString(dataMap.get("token"));
            LogUtil.e("hjk token 获取信息");
            String userPhone = ObjectHelper.getObjectToString(dataMap.get("user_phone"));
            if (token != null && !TextUtils.isEmpty(token)) {
                SPHelper.saveString(this, "access_token", token);
            }
            // The saved phone comes from the reply, not from the input field.
            if (userPhone != null && !TextUtils.isEmpty(userPhone)) {
                new LoginUtil(this).saveUserTell(userPhone);
            }
            new LoginUtil(this).LoginAfter();
            // Both events carry true; LoginSatusEvent is also what NewUserSavePwdActivity posts
            // after a new user's password is saved.
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            EventBus.getDefault().post(new LoginSatusEvent(true));
            finish();
        } else {
            ToastUtil.showCenterShortToast(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login button is enabled again each time the page comes to the foreground.
        ivTelLogin.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解除注册
    }
}
