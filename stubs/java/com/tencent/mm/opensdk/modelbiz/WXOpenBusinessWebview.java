// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): answer to an open-business-webview
// request (the app never sends one, WXEntryActivity only reads the answer's fields).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXOpenBusinessWebview {
    private WXOpenBusinessWebview() {
    }

    public static class Resp extends BaseResp {
        public int businessType;
        public String resultInfo;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW;
        }
    }
}
