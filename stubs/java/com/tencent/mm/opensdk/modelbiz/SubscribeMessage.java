// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): answer to a subscribe-message request
// (the app never sends one, WXEntryActivity only reads the answer's fields).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SubscribeMessage {
    private SubscribeMessage() {
    }

    public static class Resp extends BaseResp {
        public String templateID;
        public int scene;
        public String action;
        public String reserved;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE;
        }
    }
}
