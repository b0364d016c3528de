/*
 * Lets a user reset a forgotten password in two round trips. A tap on the code text asks for a
 * verification code for the typed phone number, and the confirm button sends the phone, the code
 * and both passwords. Each request goes out through GetLoginData. Its answer comes back as an
 * EventBus event to one of the two eBSAEventBus handlers on the main thread, which read the code
 * and message from the reply's meta map. Registration lasts from onCreate to onDestroy, so replies
 * that arrive after the screen is destroyed are not delivered here.
 */
package com.brasaro.tianshi.activity.login;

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
import com.brasaro.tianshi.event.login.ForgetPassEvent;
import com.brasaro.tianshi.event.login.LoginTelCodeEvent;
import com.brasaro.tianshi.helper.NetworkHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.CountDownTimerUtil;
import com.brasaro.tianshi.utils.RegularUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 忘记密码
 */
public class ForgetPassActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_userPhone)
    EditText etUserPhone;
    @BindView(R.id.et_phoneCode)
    EditText etPhoneCode;
    @BindView(R.id.tv_getCode_fp)
    TextView tvGetPhoneCode;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.et_newPass)
    EditText etNewPass;
    @BindView(R.id.et_repeatNewPass)
    EditText etRepeatNewPass;
    @BindView(R.id.btn_confirm)
    ZMUIButton btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        // Binding must follow setContentView so the bound views exist; the click and reply
        // handlers read these fields.
        ButterKnife.bind(this);
        // Without this registration neither reply handler would run; onDestroy removes it.
        EventBus.getDefault().register(this);
    }


    @OnClick({R.id.iv_back, R.id.tv_getCode_fp, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // All four inputs are read and trimmed on every click, back included, so leading and
        // trailing spaces never reach validation or the request.
        String userPhone = etUserPhone.getText().toString().trim();
        String phoneCode = etPhoneCode.getText().toString().trim();
        String newPass = etNewPass.getText().toString().trim();
        String repeatNewPass = etRepeatNewPass.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCode_fp:
                Log.e("TAG", "获取验证码按钮");
                if (userPhone.length() == 0) {
                    ToastUtil.showCenterShortToast("手机号不可为空");
                    return;
                }
                if (!RegularUtil.isPhone(userPhone)) {
                    ToastUtil.showCenterShortToast("手机号格式不正确");
                    return;
                }
                // The code text is disabled only after a request is actually sent; the reply
                // handler re-enables it on failure or starts a countdown on it on success.
                if (NetworkHelper.isNetworkConnected(this)) {
                    // Type 2 tags this request, and the LoginTelCodeEvent handler ignores replies
                    // with any other type.
                    new GetLoginData(this).getTelCode(userPhone, 2);
                    tvGetPhoneCode.setEnabled(false);
                } else {
                    ToastUtil.showCenterShortToast("网络已断开，请检查网络连接！");
                }
                break;
            case R.id.btn_confirm: //确定
                if (userPhone.length() == 0) {
                    ToastUtil.showCenterShortToast("手机号不可为空");
                    return;
                }
                if (!RegularUtil.isPhone(userPhone)) {
                    ToastUtil.showCenterShortToast("手机号格式不正确");
                    return;
                }
                if (phoneCode == null || TextUtils.isEmpty(phoneCode)) { //判断验证码是否为空值
                    ToastUtil.showCenterShortToast("请先获取验证码");
                    return;
                }
                // Checks run in order phone, code, match, length, so "12345" typed twice passes
                // the match check and then stops on length 5 < 6.
                if (!newPass.equals(repeatNewPass)) {
                    ToastUtil.showShortToast("两次密码输入不一致");
                    return;
                }
                if (newPass.length() < 6) {
                    ToastUtil.showShortToast("密码长度不能小于6位");
                    return;
                }
                // Both passwords are sent, although they are equal by this point.
                new GetLoginData(this).forgetPass(userPhone, phoneCode, newPass, repeatNewPass);
                break;
        }

    }

    //获取验证码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LoginTelCodeEvent loginTelCodeEvent) {
        // Only type 2 replies belong to this screen's code request; others leave the code text
        // untouched.
        if (loginTelCodeEvent.type == 2) {
            Map<String, Object> metaMap = ObjectHelper.getObjectToMap(loginTelCodeEvent.objectMap.get("meta"));
            String message = ObjectHelper.getObjectToString(metaMap.get("message"));
            int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
            // The server message is shown for success and failure alike.
            ToastUtil.showCenterShortToast(message);
            if (code == 1) {
                // 60000 ms with 1000 ms ticks gives sixty one-second steps; the view found by id
                // is the same one bound to tvGetPhoneCode.
                CountDownTimerUtil countDownTimerUtil = new CountDownTimerUtil(this, findViewById(R.id.tv_getCode_fp), 60000, 1000);
                countDownTimerUtil.start();
            } else {
                // Re-enabling lets the user ask again after a failed request.
                tvGetPhoneCode.setEnabled(true);
            }
        }
    }

    //忘记密码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(ForgetPassEvent forgetPassEvent) {
        // Every ForgetPassEvent is handled here, with no type filter.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(forgetPassEvent.objectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        ToastUtil.showCenterShortToast(message);
        // On code 1 the server message and a fixed success line are both toasted and the screen
        // closes; any other code keeps it open for another try.
        if (code == 1) {
            ToastUtil.showShortToast("密码修改成功，请重新登录");
            finish();
        } else {
            ToastUtil.showShortToast("密码修改失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解除注册
    }
}
