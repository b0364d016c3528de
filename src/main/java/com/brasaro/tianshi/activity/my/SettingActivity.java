/*
 * Shows the settings screen and handles taps on its rows: change password, bind WeChat, check for
 * updates, the two agreement pages and logout. The phone number and the WeChat bind state arrive
 * through the launching Intent. userPhone is only passed on to ChangePswActivity, while wxBuild
 * decides whether the bind row sends a WeChat auth request. The activity is registered with
 * EventBus from onCreate to onDestroy and in that time receives AppBindWXEvent with the bind
 * result. On success it updates the row and asks GetMyInfoData to load the user info again.
 */
package com.brasaro.tianshi.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.login.AppBindWXEvent;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.helper.AgreementHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.http.Data.GetMyInfoData;
import com.brasaro.tianshi.utils.IsHaveWchatUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.tianshi.wxapi.WXEntryActivity;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmupdate.update.AppUpgradeManager;
import com.brasaro.zmupdate.update.http.GetVersionData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置：修改密码、绑定微信、检查更新、用户协议、隐私政策、退出登录。
 * 资料来自 MyFragment 的 bundle（这里用到 "userPhone"、"wxBuild"）。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because the bind result arriving later through EventBus must change this
     * row's right-side text.
     */
    SettingItemView stvBindWx;
    String userPhone;
    /**
     * False when the Intent does not carry the extra, and set to true by a successful bind event.
     */
    boolean wxBuild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered during creation, so the bind result that arrives after the WeChat round trip
        // can reach eBSAEventBus.
        EventBus.getDefault().register(this);
        userPhone = getIntent().getStringExtra("userPhone");
        wxBuild = getIntent().getBooleanExtra("wxBuild", false);
        stvBindWx = findViewById(R.id.stv_bindWx);
        stvBindWx.showRightDesc(wxBuild ? "已绑定" : "未绑定");
        stvBindWx.setOnClickListener(this);
        findViewById(R.id.stv_changePsw).setOnClickListener(this);
        findViewById(R.id.stv_checkUpdate).setOnClickListener(this);
        findViewById(R.id.stv_userAgreement).setOnClickListener(this);
        findViewById(R.id.stv_privacyAgreement).setOnClickListener(this);
        findViewById(R.id.btn_loginOut).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every row shares this one listener and is told apart by its id; an id that is not listed
        // does nothing.
        switch (view.getId()) {
            case R.id.stv_changePsw:
                Intent intent = new Intent(this, ChangePswActivity.class);
                intent.putExtra("userPhone", userPhone);
                startActivity(intent);
                break;
            case R.id.stv_bindWx:
                // An account that is already bound only gets a toast, and no auth request is sent.
                if (wxBuild) {
                    ToastUtil.showCenterShortToast("已绑定微信");
                } else if (IsHaveWchatUtil.isWeixinAvilible(this)) {
                    // false: 微信回调后走绑定（appBindWX），结果是 AppBindWXEvent
                    WXEntryActivity.isWXLogin = false;
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for the user's profile info, and state is sent with the
                    // request and returned with the reply.
                    req.scope = "snsapi_userinfo";
                    req.state = "skit_wx_login";
                    TianShiApplication.api.sendReq(req);
                } else {
                    ToastUtil.showCenterShortToast("请安装微信");
                }
                break;
            case R.id.stv_checkUpdate:
                // The upgrade manager is a shared instance; it is initialised again with this
                // activity and the application context on every tap, before the check runs.
                AppUpgradeManager appUpgrade = AppUpgradeManager.getInstance();
                appUpgrade.init(this, getApplicationContext());
                // The version check runs in the background with an empty parameter map and a GET
                // request, and it reports to upgradeHandler when it is done.
                appUpgrade.checkLatestVersionBackground(upgradeHandler, ApiUrlConfig.UPDATE_URL, new HashMap<String, Object>(), GetVersionData.GETMETHOD);
                break;
            case R.id.stv_userAgreement:
                AgreementHelper.JumpUserAgreementPage(this);
                break;
            case R.id.stv_privacyAgreement:
                AgreementHelper.JumpPrivacyAgreement(this);
                break;
            case R.id.btn_loginOut:
                new LoginUtil(this).toLoginOut();
                // MyFragment 显示未登录，HomeFragment 重新加载
                EventBus.getDefault().post(new LoginSatusEvent(false));
                finish();
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages are handled
     * there; only TOLOGIN, the end of the version check, is handled, and it only writes a log
     * line.
     */
    Handler upgradeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == AppUpgradeManager.TOLOGIN) {            //版本检测完毕
                LogUtil.e("版本升级检测完毕");
            }
        }
    };

    /**
     * 绑定微信的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(AppBindWXEvent event) {
        // The event's objectMap holds the server reply; its meta map supplies the message, which
        // is shown whatever the outcome, and the code, where 1 is treated as success.
        Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
        String message = ObjectHelper.getObjectToString(metaMap.get("message"));
        int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
        ToastUtil.showCenterShortToast(message);
        if (code == 1) {
            // Setting both the field and the row text makes a second tap show "already bound"
            // instead of starting another bind.
            wxBuild = true;
            stvBindWx.showRightDesc("已绑定");
            // MyFragment 重新取资料，下次打开设置时带的 wxBuild 才是新的
            new GetMyInfoData(this).getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a closed page gets no more bind events.
        EventBus.getDefault().unregister(this);
    }
}
