// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). The WeChat app is not on the host, so
// this plays it: sendReq answers a sign-in (SendAuth.Req) or share (SendMessageToWX.Req) request
// the way the app does, by starting <package>.wxapi.WXEntryActivity with the answer in the intent
// extras (sign-in: errCode 0, a fresh code, the request's state); handleIntent reads it back.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The app id and checkSignature are ignored here, while the public SDK's factory keeps
        // both for the handle it returns.
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only stores the id and reports success; the public SDK registers the app with the
            // installed WeChat app.
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, whereas the public SDK checks whether the WeChat app is on the
            // device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // 微信只回应已注册的应用
            if (appId == null) {
                return false;
            }
            // The answer is sent back at once with errCode 0, with nobody confirming, instead of
            // the request going to the WeChat app; request types other than these two give false.
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = UUID.randomUUID().toString().replace("-", "");
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null
                    && ((SendMessageToWX.Req) req).message.mediaObject != null) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = 0;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return false;
            }
            BaseResp resp;
            int command = extras.getInt("wx_command");
            if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
            } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
