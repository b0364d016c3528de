/*
 * Receives WeChat SDK callbacks and turns an authorization response into a login or an account
 * binding. onCreate and onNewIntent hand the incoming intent to the SDK, which calls back onReq or
 * onResp on this activity. For an auth response, onResp stores the code and calls getDataAsync.
 * getDataAsync exchanges the code for openid and tokens over HTTP, saves them through SPHelper,
 * then calls wxConnectToHttp or appBindWX depending on the static isWXLogin flag, and finally
 * calls getUserInfoFromNet to fetch and save the avatar URL and nickname. Network callbacks run
 * off the main thread and post their results back with runOnUiThread.
 */
package com.brasaro.tianshi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.brasaro.tianshi.http.Data.GetLoginData;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Static, so the openid from the latest token exchange is shared by every instance of this
     * activity and stays set after it finishes; getUserInfoFromNet reads it as a query parameter.
     */
    private static String openId;
    private String accessToken;
    private String refreshToken;
    private String unionid;
    private String headimgurl;
    private String nickname;
    private String headimgurl_path;
    private String mCode;
    /**
     * Picks the branch after a successful token exchange: true calls wxConnectToHttp, false calls
     * appBindWX. Being public and static, any code can set it before an auth request, and the
     * value persists until changed.
     */
    public static boolean isWXLogin = true;
    private int sex;
    private String city, province, country, scope;
    private MyHandler handler;
    private File mFile, mImgFile;

    private String mAccessToken, mRefreshToken;
    private String headimgurl_path_last;

    /**
     * Holds the activity only through a WeakReference, so messages queued on this handler do not
     * keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity activity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later callback path goes through this api field, so onNewIntent depends on
        // onCreate having created it first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // handleIntent parses the intent and calls onReq or onResp on this activity. An
            // exception here is only logged, and the activity stays open, because finish is
            // reached only through onResp.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtil.e("-----" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.e("我请求微信了");
    }

    /**
     * Dispatches on resp.getType(). Each branch casts resp only after its type constant has
     * matched, since a cast to another response subtype would throw ClassCastException.
     */
    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;

        if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                    subscribeMsgResp.openId, subscribeMsgResp.templateID,
                    subscribeMsgResp.scene, subscribeMsgResp.action,
                    subscribeMsgResp.reserved);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s",
                    launchMiniProgramResp.openId,
                    launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp businessViewResp = (WXOpenBusinessView.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s",
                    businessViewResp.openId,
                    businessViewResp.extMsg,
                    businessViewResp.errStr,
                    businessViewResp.businessType);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            WXOpenBusinessWebview.Resp response = (WXOpenBusinessWebview.Resp) resp;
            String text = String.format("businessType=%d\nresultInfo=%s\nret=%d", response.businessType, response.resultInfo, response.errCode);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The code is kept in mCode before getDataAsync is called, because getDataAsync reads
            // that field when building its query.
            mCode = ((SendAuth.Resp) resp).code;
            LogUtil.e("WX获取到的code");
            getDataAsync();
        }
        // finish runs for every response type, right after getDataAsync has only enqueued its
        // request. The token and user-info callbacks therefore arrive after the activity has
        // started finishing, and they still post to WXEntryActivity.this through runOnUiThread.
        finish();
    }

    private void getDataAsync() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // HttpUrl.parse returns null if WX_API_URL plus this path is not a valid http or https
        // URL, and newBuilder on the next line would then throw NullPointerException. The trailing
        // question mark only gives an empty query, which addQueryParameter extends with each
        // encoded pair.
        HttpUrl url = HttpUrl.parse(ApiUrlConfig.WX_API_URL + "sns/oauth2/access_token?");
        HttpUrl.Builder httpBuilder = url.newBuilder();
        httpBuilder.addQueryParameter("appid", "YOUR_WX_APP_ID");
        httpBuilder.addQueryParameter("secret", "YOUR_WX_APP_SECRET");
        httpBuilder.addQueryParameter("code", mCode);
        httpBuilder.addQueryParameter("grant_type", "authorization_code");
        builder.url(httpBuilder.build());
        // enqueue runs the request on OkHttp's own threads. onFailure covers only transport
        // errors, so a non-2xx reply reaches onResponse and is dropped there without any toast.
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("微信登陆获取数据失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 正文在回调线程里读完，主线程不能读网络
                    final String data = response.body().string();
                    WXEntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                System.out.println("getDataAsync");
                                // All four getString calls run before any save. A reply missing
                                // any of openid, access_token, refresh_token or unionid throws
                                // JSONException into the catch below: nothing is saved, neither
                                // login nor bind runs, and getUserInfoFromNet is skipped.
                                JSONObject jsonObject = new JSONObject(data);
                                openId = jsonObject.getString("openid");
                                accessToken = jsonObject.getString("access_token");
                                refreshToken = jsonObject.getString("refresh_token");
                                unionid = jsonObject.getString("unionid");

                                SPHelper.saveString(WXEntryActivity.this, "openId", openId);
                                SPHelper.saveString(WXEntryActivity.this, "accessToken", accessToken);
                                SPHelper.saveString(WXEntryActivity.this, "refreshToken", refreshToken);
                                SPHelper.saveString(WXEntryActivity.this, "unionid", unionid);
                                if (isWXLogin) {// 微信登录
                                    LogUtil.e("微信登录");
                                    wxConnectToHttp(openId, accessToken, refreshToken, unionid);
                                } else {// 绑定微信
                                    LogUtil.e("微信绑定");
                                    appBindWX(openId, accessToken, refreshToken, unionid);
                                }
                                // Must run after accessToken and openId are assigned above,
                                // because getUserInfoFromNet builds its query from those fields
                                // rather than from parameters.
                                getUserInfoFromNet();
                            } catch (Exception e) {
                                LogUtil.e("-----" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private void wxConnectToHttp(String openid, String accessToken, String refreshToken, String unionid) {
        // Builds a fresh GetLoginData tied to this activity on each call and passes the token data
        // on to its wxLogin.
        GetLoginData getLoginData = new GetLoginData(this);
        getLoginData.wxLogin("", "", 3, openid, accessToken, refreshToken, unionid);
    }

    private void appBindWX(String openid, String accessToken, String refreshToken, String unionid) {
        // Same pattern as wxConnectToHttp, but routed to GetLoginData.appBindWX.
        GetLoginData getLoginData = new GetLoginData(this);
        getLoginData.appBindWX(openid, accessToken, refreshToken, unionid);
    }

    private void getUserInfoFromNet() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        HttpUrl url = HttpUrl.parse(ApiUrlConfig.WX_API_URL + "sns/userinfo?");
        HttpUrl.Builder httpBuilder = url.newBuilder();
        httpBuilder.addQueryParameter("access_token", accessToken);
        httpBuilder.addQueryParameter("openid", openId);
        builder.url(httpBuilder.build());
        // onFailure is empty and non-2xx replies are ignored, so a failed lookup leaves whatever
        // SPHelper already holds under headimgurl and nickname.
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String data = response.body().string();
                    WXEntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // optString yields an empty string for a missing key, so unlike
                                // the token step, a partial reply still saves both values,
                                // possibly as empty strings.
                                headimgurl = jsonObject.optString("headimgurl");
                                nickname = jsonObject.optString("nickname");
                                SPHelper.saveString(WXEntryActivity.this, "headimgurl", headimgurl);
                                SPHelper.saveString(WXEntryActivity.this, "nickname", nickname);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e("-----" + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }
}
