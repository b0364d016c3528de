/*
 * Lets the signed-in user set a new password after confirming a text-message code sent to the
 * phone number from the "userPhone" intent extra. onCreate binds views and registers with EventBus
 * before initData shows the masked number, so both event handlers can reach bound views. Clicking
 * the get-code view asks GetLoginData for a code of type 2 and disables the view;
 * eBSAEventBus(LoginTelCodeEvent) then starts a 60-second countdown or re-enables it. The confirm
 * button checks the inputs and calls forgetPass, and a ForgetPassEvent reply with code 1 closes
 * the screen. onDestroy unregisters what onCreate registered.
 */
package com.brasaro.tianshi.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePswActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.et_code_change)
    EditText etCodeChange;
    @BindView(R.id.tv_getCode_change)
    TextView tvGetCodeChange;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.et_newPass_change)
    EditText etNewPassChange;
    @BindView(R.id.et_repeatNewPass_change)
    EditText etRepeatNewPassChange;
    @BindView(R.id.btn_confirm_change)
    ZMUIButton btnConfirmChange;
    /**
     * Phone number from the intent extra; it stays null when the extra is missing, and both click
     * branches check it before sending any request.
     */
    String userTell = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();

    }

    private void initData() {
        //显示手机号码
        userTell = getIntent().getStringExtra("userPhone");
        if (userTell == null || TextUtils.isEmpty(userTell)) {
            tvPhoneNum.setText("手机号码获取失败");
        } else {
            // getHidePhoneNum returns null for numbers of six or fewer characters, in which case
            // the number is shown unmasked.
            String hidePhoneNum = getHidePhoneNum(userTell);
            if (hidePhoneNum != null) {
                tvPhoneNum.setText(hidePhoneNum);
            } else {
                tvPhoneNum.setText(userTell);
            }
        }
    }

    /**
     * 隐藏手机号中间4位
     */
    private String getHidePhoneNum(String phoneNum) {
        String result = null;
        if (!TextUtils.isEmpty(phoneNum)) {
            StringBuilder sb = new StringBuilder();
            // Characters at indexes 3 through 6 become asterisks, so "12345678901" turns into
            // "123****8901", and a seven-character "1234567" ends as "123****".
            if (phoneNum.length() > 6) {
                for (int i = 0; i < phoneNum.length(); i++) {
                    char num = phoneNum.charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(num);
                    }
                }
                result = sb.toString();
            }
        }
        return result;
    }


    /**
     * 获取验证码接口回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(LoginTelCodeEvent event) {
        // Only replies of type 2 are handled, the same type this screen passes to getTelCode;
        // replies for other code purposes are ignored.
        if (event.type == 2) {
            Map<String, Object> map = event.objectMap;
            Map<String, Object> metaMap = ObjectHelper.getObjectToMap(map.get("meta"));
            String message = ObjectHelper.getObjectToString(metaMap.get("message"));
            int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
            ToastUtil.showCenterShortToast(message);
            //验证码获取接口回调的状态码
            if (code == 1) {
                //开始计时
                CountDownTimerUtil timer = new CountDownTimerUtil(this, findViewById(R.id.tv_getCode_change), 60000L, 1000L);
                timer.start();
            } else {
                //获取验证码失败，恢复按钮
                tvGetCodeChange.setEnabled(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(ForgetPassEvent event) {
        // The server's "meta" message is toasted first, followed by a fixed success or failure
        // toast.
        Map<String, Object> map = event.objectMap;
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(map.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        //验证码错误等接口提示
        ToastUtil.showCenterShortToast(message);
        if (code == 1) {
            ToastUtil.showShortToast("密码修改成功");
            // On code 1 the screen closes; any other code leaves the inputs in place for another
            // attempt.
            finish();
        } else {
            ToastUtil.showShortToast("密码修改失败");
        }
    }

    @OnClick({R.id.tv_getCode_change, R.id.btn_confirm_change})
    public void onViewClicked(View view) {
        //验证码
        String code = etCodeChange.getText().toString().trim();
        //新密码
        String newPass = etNewPassChange.getText().toString().trim();
        //重复新密码
        String repeatNewPass = etRepeatNewPassChange.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_getCode_change:
                if (NetworkHelper.isNetworkConnected(ChangePswActivity.this) && userTell != null) {
                    new GetLoginData(ChangePswActivity.this).getTelCode(userTell, 2);//2 是修改密码
                    tvGetCodeChange.setEnabled(false);
                } else
                    ToastUtil.showCenterShortToast("网络已断开，请检查网络连接！");
                break;
            case R.id.btn_confirm_change:
                // Checks run in order: phone number, non-empty code, matching passwords, then a
                // minimum length of six; "abc12" typed twice passes the match check but fails on
                // its length of 5.
                if (userTell != null && !TextUtils.isEmpty(userTell)) {
                    if (code != null && !TextUtils.isEmpty(code)) {
                        if (newPass.equals(repeatNewPass)) {
                            if (newPass.length() < 6) {
                                ToastUtil.showShortToast("密码长度不能小于6位");
                            } else {
                                new GetLoginData(ChangePswActivity.this).forgetPass(userTell, code, newPass, repeatNewPass);
                            }
                        } else {
                            ToastUtil.showShortToast("两次密码输入不一致");
                        }
                    } else {
                        ToastUtil.showCenterShortToast("请先获取验证码");
                    }
                } else {
                    ToastUtil.showCenterShortToast("手机号码获取异常，请重新登录后再试");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering replies to this destroyed activity, since EventBus keeps
        // a reference to each registered subscriber until it is unregistered.
        EventBus.getDefault().unregister(this);
    }
}
