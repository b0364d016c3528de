/*
 * Lets a new user set a first password, reached from the password login screen when its reply code
 * is 205. The save button checks that both entries are filled and equal, then sends them through
 * GetLoginData. The reply arrives as a NewUserSavePassEvent on the main thread. On code 1 the
 * login is completed, a LoginSatusEvent is posted and HomeActivity opens. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.brasaro.tianshi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.event.login.NewUserSavePassEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 新用户保存密码
 */
public class NewUserSavePwdActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_yourPass)
    EditText etYourPass;
    @BindView(R.id.et_repeatYourPass)
    EditText etRepeatYourPass;
    @BindView(R.id.btn_savePass)
    ZMUIButton btnSavePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_change_pass, whose views must carry the ids bound above.
        setContentView(R.layout.activity_change_pass);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_savePass})
    public void onViewClicked(View view) {
        // Trimming makes entries made only of spaces count as empty.
        String yourPass = etYourPass.getText().toString().trim();
        String repeatYourPass = etRepeatYourPass.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_savePass: //保存密码
                // Empty entries are reported before a mismatch: "abc" and "abd" pass this check
                // and stop at the equality check below.
                if (yourPass == null || repeatYourPass == null || TextUtils.isEmpty(yourPass) || TextUtils.isEmpty(repeatYourPass)) {
                    ToastUtil.showShortToast("请完善您的密码信息");
                    return;
                }
                if (!yourPass.equals(repeatYourPass)) {
                    ToastUtil.showShortToast("两次输入密码不一致,请重新输入");
                    return;
                }
                // Both values are passed on, though they are equal by now.
                newUserSavePass(yourPass,repeatYourPass); //保存密码
                break;
        }
    }

    /**
     * @describe 新用户保存密码
     */
    private void newUserSavePass(String yourPass, String repeatYourPass) {
        // A new GetLoginData is made per call; its result comes back only through the event
        // handler below.
        new GetLoginData(this).newUserSavePass(yourPass, repeatYourPass);
    }

    /**
     * @describe 新用户保存密码 返回值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(NewUserSavePassEvent newUserSavePassEvent) {
        // The meta map carries the status code and message read below.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(newUserSavePassEvent.objectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        // Code 1 finishes the login as the other login screens do, opens HomeActivity and closes
        // this page. The server message is shown only when saving fails.
        if (code == 1) {
            // The same LoginUtil step that PwdLoginActivity runs for an existing user on code 1.
            new LoginUtil(this).LoginAfter();
            // Subscribers to LoginSatusEvent are told of the login before HomeActivity starts.
            EventBus.getDefault().post(new LoginSatusEvent(true));
            startActivity(new Intent(NewUserSavePwdActivity.this, HomeActivity.class));
            finish();
        } else {
            ToastUtil.showCenterShortToast(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解除注册
    }
}
