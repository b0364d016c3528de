// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): answer to an open-business-view
// request (the app never sends one, WXEntryActivity only reads the answer's fields).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXOpenBusinessView {
    private WXOpenBusinessView() {
    }

    public static class Resp extends BaseResp {
        public String extMsg;
        public String businessType;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW;
        }
    }
}
