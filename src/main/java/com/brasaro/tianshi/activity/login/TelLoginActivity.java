/*
 * Phone-number login screen: the user enters a number, asks for an SMS code, and logs in with the
 * number and the code. From here the user can also switch to password login, WeChat login or the
 * agreement pages. Requests go through GetLoginData, and the answers come back as EventBus events
 * that the eBSAEventBus overloads handle on the main thread. The screen registers for events in
 * onCreate and unregisters in onDestroy. Unless the launch intent sets isToastLogin to false, it
 * also tries a one-tap SecVerify login when a saved preference allows it. A successful login
 * stores the token, runs LoginUtil's post-login step, posts LoginSatusEvent and closes the screen.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.login.LoginSatusEvent;
import com.brasaro.tianshi.event.login.LoginSuccessEvent;
import com.brasaro.tianshi.event.login.LoginTelCodeEvent;
import com.brasaro.tianshi.event.login.TelLoginEvent;
import com.brasaro.tianshi.helper.AgreementHelper;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.tianshi.helper.NetworkHelper;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.CountDownTimerUtil;
import com.brasaro.tianshi.utils.IsHaveWchatUtil;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.RegularUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.wxapi.WXEntryActivity;
import com.brasaro.zmui.view.ZMUIButton;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelLoginActivity extends BaseActivity {

  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.iv_telLogin) ZMUIButton ivTelLogin;
  @BindView(R.id.tv_loginMethod) TextView tvLoginMethod;
  @BindView(R.id.iv_otherlogin_tel) ImageView ivOtherloginTel;
  @BindView(R.id.ll_code) LinearLayout llCode;
  @BindView(R.id.tv_getCode) TextView tvGetCode;
  @BindView(R.id.et_userTel) EditText etUserTel;
  @BindView(R.id.et_telCode) EditText etTelCode;
  @BindView(R.id.ll_otherLoginMethod) LinearLayout llOtherLoginMethod;
  private boolean isClickChangePage = false;


  /**
   * Taken from the launch extra and defaults to true; it controls both the enter animation and the
   * SecVerify attempt.
   */
  private boolean isToastLogin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isToastLogin = getIntent().getBooleanExtra("isToastLogin",true);

    if (isToastLogin){
      // finish() always plays anim_out, even when this enter animation was skipped.
      overridePendingTransition(R.anim.anim_in, R.anim.anim_no);
    }
    setContentView(R.layout.activity_tel);
    // Registered before any request can be sent, so no result event is missed; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
    // Must follow setContentView, because binding searches the window's views.
    ButterKnife.bind(this);
    if (isToastLogin){
      canLoginBySecVerify();
    }

  }

  private void canLoginBySecVerify() {
    // The preference defaults to false, so SecVerify runs only after true has been stored under
    // this key.
    if (SPHelper.getBoolean(TelLoginActivity.this, "canLoginByPhoneNum",false)){
      SecVerify.verify(new VerifyCallback() {
        @Override
        public void onOtherLogin() {
          LogUtil.e(" 其他登录方式");
        }

        @Override
        public void onUserCanceled() {
          LogUtil.e(" 关闭按钮 物理返回键");

        }

        @Override
        public void onComplete(VerifyResult data) {
          // All three values are passed unchanged to GetLoginData.secVerifyLogin.
          String token = data.getToken();
          String opToken = data.getOpToken();
          String operator = data.getOperator();
          // Only the operator value is written to the log; the two tokens are not.
          LogUtil.e(" 获取授权码成功token");
          LogUtil.e(" 获取授权码成功opToken");
          LogUtil.e(" 获取授权码成功operator " + operator);
          new GetLoginData(TelLoginActivity.this).secVerifyLogin(token,opToken,operator);
        }

        @Override
        public void onFailure(VerifyException e) {
          // On failure nothing happens beyond the log entry, and the code form stays usable.
          LogUtil.e(" TODO处理失败的结果 " + e);
        }
      });
    }
  }

  @OnClick({
      R.id.iv_back, R.id.iv_otherlogin_tel, R.id.iv_telLogin, R.id.tv_loginMethod,
      R.id.tv_getCode,R.id.tv_privacyAgreement,R.id.tv_userAgreement
  })
  public void onViewClicked(View view) {
    // Both fields are read on every click, even for buttons that don't use them; trim makes a
    // whitespace-only entry count as empty.
    String userTel = etUserTel.getText().toString().trim();
    String telCode = etTelCode.getText().toString().trim();
    switch (view.getId()) {
      case R.id.tv_userAgreement:
        AgreementHelper.JumpUserAgreementPage(TelLoginActivity.this);
        break;
      case R.id.tv_privacyAgreement:
        AgreementHelper.JumpPrivacyAgreement(TelLoginActivity.this);
        break;
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_loginMethod:
        // The password screen is started on top, and this activity is not finished.
        Intent intent = new Intent(TelLoginActivity.this, PwdLoginActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_otherlogin_tel:
        if (IsHaveWchatUtil.isWeixinAvilible(TelLoginActivity.this)) {
          // A static flag on WXEntryActivity is shared state that is set just before the request
          // is sent.
          WXEntryActivity.isWXLogin = true;
          wxLogin();
        } else {
          Toast.makeText(TelLoginActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.iv_telLogin:
        Log.e("TAG", "点击登录按钮");
        // userTel can't be null after toString().trim(). The checks run in order and return on the
        // first failure, so an empty number with an empty code reports only the number.
        if (userTel == null || TextUtils.isEmpty(userTel)) {
          ToastUtil.showShortToast("手机号码不能为空");
          return;
        } else if (!RegularUtil.isPhone(userTel)) {
          ToastUtil.showShortToast("手机号码格式不正确");
          return;
        } else if (telCode == null || TextUtils.isEmpty(telCode) ) {
          ToastUtil.showShortToast("请输入验证码");
          return;
        }

        CommonHelper.hideSoftInputFromWindow(TelLoginActivity.this);
        new GetLoginData(TelLoginActivity.this).telLogin(userTel,telCode,"", 1);
        break;
      case R.id.tv_getCode:
        Log.e("TAG", "获取验证码按钮");

        if (userTel.length() == 0) {
          ToastUtil.showCenterShortToast("手机号不可为空");
          return;
        } else if (!RegularUtil.isPhone(userTel)) {
          ToastUtil.showCenterShortToast("手机号格式不正确");
          return;
        }

        // With no network, no request is sent and the button stays enabled. Otherwise the button
        // is disabled right after sending, so repeated taps can't ask for more codes until the
        // LoginTelCodeEvent handler re-enables it or starts the countdown.
        if (NetworkHelper.isNetworkConnected(this)) {
          new GetLoginData(TelLoginActivity.this).getTelCode(userTel,1);
        } else {
          ToastUtil.showCenterShortToast("网络已断开，请检查网络连接！");
          return;
        }
        tvGetCode.setEnabled(false);
        break;
    }
  }

  /**
   * 微信登录
   */
  private void wxLogin() {
    // scope asks WeChat for user-info authorization; WeChat returns state unchanged in its
    // response.
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "skit_wx_login";
    // Uses the application's shared static API handle.
    TianShiApplication.api.sendReq(req);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eBSAEventBus(LoginTelCodeEvent event) {
    // Only type 1 is handled; events of other types are ignored.
    if (event.type == 1) {

      Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
      String message = ObjectHelper.getObjectToString(metaMap.get("message"));
      int code = ObjectHelper.getObjectToInt(metaMap.get("code"));

      // The server message is shown on success and on failure alike.
      ToastUtil.showCenterShortToast(message);
      // Code 1 starts a countdown on the button of 60000 ms with 1000 ms ticks, that is 60
      // one-second steps. Any other code re-enables the button at once so the user can retry.
      if (code == 1) {
        CountDownTimerUtil countDownTimerUtil = new CountDownTimerUtil(this,this.findViewById(R.id.tv_getCode), 60000, 1000);
        countDownTimerUtil.start();
      } else {
        tvGetCode.setEnabled(true);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eBSAEventBus(LoginSuccessEvent event) {
    // A LoginSuccessEvent with status true closes this screen, whichever code posted it.
    if (event.status) {
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eBSAEventBus(TelLoginEvent event) {
    Map<String, Object> metaMap = ObjectHelper.getObjectToMap(event.objectMap.get("meta"));
    String message = ObjectHelper.getObjectToString(metaMap.get("message"));
    int code = ObjectHelper.getObjectToInt(metaMap.get("code"));
    // Code 205 opens BindPhoneNumActivity and closes this screen instead of completing the login
    // here.
    if (code == 205) {
      tvGetCode.setEnabled(false);
      startActivity(new Intent(TelLoginActivity.this, BindPhoneNumActivity.class));
      finish();
    } else if (code == 1) {
      tvGetCode.setEnabled(false);
      Map<String, Object> dataMap = ObjectHelper.getObjectToMap(event.objectMap.get("data"));
      String token = ObjectHelper.getObjectToString(dataMap.get("token")); // token
      String userPhone = ObjectHelper.getObjectToString(dataMap.get("user_phone"));

      // A missing or empty token leaves any stored access_token unchanged.
      if (!(token == null || TextUtils.isEmpty(token))) {
        SPHelper.saveString(this, "access_token", token);
      }
      if (!(userPhone == null || TextUtils.isEmpty(userPhone))) {
        LoginUtil loginUtil = new LoginUtil(TelLoginActivity.this);
        loginUtil.saveUserTell(userPhone);
      }
      // LoginAfter runs whether or not a token or phone number was present.
      LoginUtil loginUtil = new LoginUtil(TelLoginActivity.this);
      loginUtil.LoginAfter();
      EventBus.getDefault().post(new LoginSatusEvent(true));
      finish();
    } else {
      // Any code other than 1 or 205 re-enables the code button and shows the server message.
      tvGetCode.setEnabled(true);
      ToastUtil.showCenterShortToast(message);
    }
  }

  @Override
  public void finish()
  {
    super.finish();
    // Runs after super.finish() on every exit path, so the slide-out replaces the default close
    // animation.
    overridePendingTransition(R.anim.anim_no, R.anim.anim_out);
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-enabled on each resume; no code in this class disables it.
    ivTelLogin.setEnabled(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Balances the register call in onCreate, so a destroyed screen gets no more events.
    EventBus.getDefault().unregister(this);
  }

}
