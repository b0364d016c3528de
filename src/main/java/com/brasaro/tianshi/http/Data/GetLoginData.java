/*
 * Sends the app's login-related requests (verification-code fetch, code or password login, WeChat
 * login, one-tap login, password reset, WeChat binding and first password setup) and reports each
 * server reply by posting a matching event on the default EventBus. Every call except getTelCode
 * builds a JSON body per call and sends it as application/json through one of two DataMianServer
 * instances. Three calls (code fetch, password reset and WeChat binding) treat a meta code of -400
 * as a cue to pass their own method name to GetHeaderUtil. The HeaderCallBack method
 * getAuthRefresh(String) resends the named call from arguments that call saved in fields before
 * sending. Failures show a toast, and some also re-enable the button that started the request.
 */
package com.brasaro.tianshi.http.Data;

import android.app.Activity;
import android.text.TextUtils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.event.login.AppBindWXEvent;
import com.brasaro.tianshi.event.login.ForgetPassEvent;
import com.brasaro.tianshi.event.login.LoginTelCodeEvent;
import com.brasaro.tianshi.event.login.NewUserSavePassEvent;
import com.brasaro.tianshi.event.login.PswLoginEvent;
import com.brasaro.tianshi.event.login.TelLoginEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.BaseObserver;
import com.brasaro.tianshi.http.CallBack.HeaderCallBack;
import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ErrorHandler;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManager;
import com.brasaro.tianshi.http.RetrofitServiceManagerNoHeader;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.zmlive.utils.ToastUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取登录相关的数据
 */

public class GetLoginData extends ObjectLoader implements HeaderCallBack {
    /**
     * Used only to look up buttons to re-enable after a failure and to build the LoginUtil in
     * wxLogin.
     */
    private Activity activity;
    /**
     * The instance from RetrofitServiceManagerNoHeader carries the code fetch, every login and the
     * password reset; the one from RetrofitServiceManager carries WeChat binding and the new-user
     * password.
     */
    private DataMianServer dataMianServerNoHeader, dataMianServer;

    /**
     * In getTelCode LOGIN selects the "login" event and any other value selects "password"; in
     * telLogin LOGIN means code login and PASSWORD means password login.
     */
    public final static int LOGIN = 1;
    public final static int PASSWORD = 2;

    /**
     * Hold the latest arguments of getTelCode and forgetPass so getAuthRefresh can resend them;
     * each new call overwrites them, so a replay uses the most recent call's values.
     */
    private String code, userPass, repeadPass, mUserTel;
    /**
     * Latest appBindWX arguments, kept for the same replay in getAuthRefresh.
     */
    String mOpenid, mAccess_token, mRefresh_token, mUnionid;
    private String userTel;
    private int mType;

    public GetLoginData(Activity activity) {
        this.activity = activity;
        dataMianServerNoHeader = RetrofitServiceManagerNoHeader.getInstance().create(DataMianServer.class);
        dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * 获取验证码
     */
    public void getTelCode(String tel, final int type) {
        // Saved before the request goes out, so the values are already in place if a -400 reply
        // leads to a replay.
        mUserTel = tel;
        mType = type;
        // For example, type 2 gives "password", and so does any value other than 1.
        String event = type == LOGIN ? "login" : "password";
        observe(dataMianServerNoHeader.getTelCode(tel, event))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        // 刷新token
                        if (code == -400) {
                            // The name "getTelCode" must match a branch in getAuthRefresh, or no
                            // resend happens.
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetLoginData.this, "getTelCode");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            // LoginTelCodeEvent gets 1 for LOGIN and 2 for every other type, so
                            // subscribers can tell login codes from password-reset codes.
                            if (type == LOGIN) {
                                EventBus.getDefault().post(new LoginTelCodeEvent(map, 1));
                            } else {
                                EventBus.getDefault().post(new LoginTelCodeEvent(map, 2));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("获取验证码失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                        // On failure the get-code button is re-enabled: tv_getCode for LOGIN; for
                        // any other type tv_getCode_fp (forgot password) or, on the change-password
                        // screen, tv_getCode_change.
                        if (type == LOGIN) {
                            // tv_getCode_fp is tried before tv_getCode_change because findViewById
                            // returns null when the view is not in the current layout.
                            activity.findViewById(R.id.tv_getCode).setEnabled(true); // 按钮可用
                        } else if (activity.findViewById(R.id.tv_getCode_fp) != null) {
                            activity.findViewById(R.id.tv_getCode_fp).setEnabled(true); // 按钮可用
                        } else {
                            activity.findViewById(R.id.tv_getCode_change).setEnabled(true); // 按钮可用
                        }
                    }
                });
    }

    /**
     * 登录
     */
    public void telLogin(String phone, String code, String psw, final int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone", phone);
            // A type that is neither LOGIN nor PASSWORD sends a body holding only user_phone.
            if (type == LOGIN) { // 代表验证码登录
                jsonObject.put("client", "app"); //静态 app
                jsonObject.put("code", code);
                jsonObject.put("event", "login"); //静态 login
            } else if (type == PASSWORD) { // 代表密码登录
                jsonObject.put("client", "app_pwd"); //静态 app_pwd
                // Android's JSONObject.put drops the key when the value is null, so a null psw
                // sends no password field.
                jsonObject.put("password", psw);
            }
        } catch (JSONException e) {
            // On a JSONException the request is still sent, carrying whatever keys were added
            // before the error.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServerNoHeader.telLogin(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // PASSWORD posts PswLoginEvent; LOGIN and any other type post
                        // TelLoginEvent.
                        if (type == PASSWORD) {
                            EventBus.getDefault().post(new PswLoginEvent(map));
                        } else {
                            EventBus.getDefault().post(new TelLoginEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("登录失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                        // Re-enables the login button so the user can try again.
                        activity.findViewById(R.id.iv_telLogin).setEnabled(true);
                    }
                });
    }

    /**
     * 微信登录
     */
    public void wxLogin(String phone, String code, int wxType, String openid, String access_token, String refresh_token, String unionid) {
        // 保存手机号码
        if (phone != null && !TextUtils.isEmpty(phone)) {
            // The phone number is saved before the request is sent, so it stays saved even if the
            // login fails.
            LoginUtil loginUtil = new LoginUtil(activity);
            loginUtil.saveUserTell(phone);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app_wx"); //静态 app_wx
            // A wxType other than 3 or 4 sends a body holding only the client value.
            if (wxType == 3) { // 代表已绑定手机号码
                jsonObject.put("openid", openid);
                jsonObject.put("access_token", access_token);
                jsonObject.put("refresh_token", refresh_token);
                jsonObject.put("unionid", unionid);
            } else if (wxType == 4) { // 代表未绑定手机号码，先通过手机验证码登录
                jsonObject.put("user_phone", phone);
                jsonObject.put("code", code);
                jsonObject.put("openid", openid);
                jsonObject.put("event", "login"); //静态 login
                jsonObject.put("access_token", access_token);
                jsonObject.put("refresh_token", refresh_token);
                jsonObject.put("unionid", unionid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Uses the same telLogin endpoint as phone login; the "client" value is what tells the
        // request types apart.
        observe(dataMianServerNoHeader.telLogin(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        // Both WeChat variants post TelLoginEvent, the same event as code login.
                        EventBus.getDefault().post(new TelLoginEvent(map));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("登录失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                        // WXEntryActivity has no layout, so there is no button to re-enable there.
                        if (activity.findViewById(R.id.iv_telLogin) != null) {
                            activity.findViewById(R.id.iv_telLogin).setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 一键登录
     */
    public void secVerifyLogin(String token, String operatorToken, String operatorType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The three tokens are passed through unchanged to the shared telLogin endpoint,
            // tagged with client "app_mob".
            jsonObject.put("client", "app_mob"); //静态 app_mob
            jsonObject.put("token", token);
            jsonObject.put("operatorToken", operatorToken);
            jsonObject.put("operatorType", operatorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServerNoHeader.telLogin(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        EventBus.getDefault().post(new TelLoginEvent(map));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("登录失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                        // Unlike wxLogin, this does not check for null, so iv_telLogin is looked
                        // up and re-enabled directly.
                        activity.findViewById(R.id.iv_telLogin).setEnabled(true);
                    }
                });
    }

    /**
     * 忘记密码，修改
     */
    public void forgetPass(String userTel, String code, String userPass, String repeadPass) {
        // Saved before sending so getAuthRefresh can resend the same reset after a -400 reply.
        this.userTel = userTel;
        this.code = code;
        this.userPass = userPass;
        this.repeadPass = repeadPass;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone", userTel);
            jsonObject.put("code", code);
            jsonObject.put("event", "password"); // 静态   password
            jsonObject.put("password", userPass);
            jsonObject.put("password_confirmation", repeadPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServerNoHeader.forgetPass(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        // This local int shadows the String field code; getAuthRefresh passes the
                        // field, so the replay still sends the verification code.
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        // 刷新token
                        if (code == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetLoginData.this, "forgetPass");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new ForgetPassEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("修改密码失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * Binds WeChat credentials through dataMianServer, not the NoHeader instance, and stores them
     * first for a possible replay.
     */
    public void appBindWX(String openid, String access_token, String refresh_token, String unionid) {
        mOpenid = openid;
        mAccess_token = access_token;
        mRefresh_token = refresh_token;
        mUnionid = unionid;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", openid);
            jsonObject.put("access_token", access_token);
            jsonObject.put("refresh_token", refresh_token);
            jsonObject.put("unionid", unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServer.appBindWX(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Map<String, Object> meta = ObjectHelper.getObjectToMap(map.get("meta"));
                        int code = ObjectHelper.getObjectToInt(meta.get("code"));
                        // 刷新token
                        if (code == -400) {
                            GetHeaderUtil getHeaderUtil = new GetHeaderUtil(GetLoginData.this, "appBindWX");
                            getHeaderUtil.getAuthRefresh();
                        } else {
                            EventBus.getDefault().post(new AppBindWXEvent(map));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("微信绑定失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * It has no -400 check and stores no arguments, so getAuthRefresh cannot replay this call.
     */
    public void newUserSavePass(String pass, String passAgain) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", pass);
            jsonObject.put("password_confirmation", passAgain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        observe(dataMianServer.newUserSavePass(body))
                .subscribe(new BaseObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        EventBus.getDefault().post(new NewUserSavePassEvent(map));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.showCenterShortToast("新用户密码设置失败，" + ObjectHelper.getObjectToString(ErrorHandler.handleException(e).get("msg")));
                    }
                });
    }

    /**
     * Dispatches on the name given to GetHeaderUtil and resends that call with its saved
     * arguments. An unknown name does nothing. A replayed call runs its normal success handler, so
     * another -400 starts another refresh round.
     */
    @Override
    public void getAuthRefresh(String method) {
        if (method.equals("appBindWX")) {
            appBindWX(mOpenid, mAccess_token, mRefresh_token, mUnionid);
        } else if (method.equals("getTelCode")) {
            getTelCode(mUserTel, mType);
        } else if (method.equals("forgetPass")) {
            forgetPass(userTel, code, userPass, repeadPass);
        }
    }
}
