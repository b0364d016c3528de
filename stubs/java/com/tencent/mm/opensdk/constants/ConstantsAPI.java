// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): request/response type numbers.
package com.tencent.mm.opensdk.constants;

/**
 * Only some of the SDK's command numbers are declared.
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_SUBSCRIBE_MESSAGE = 18;
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
    public static final int COMMAND_OPEN_BUSINESS_WEBVIEW = 25;
    public static final int COMMAND_OPEN_BUSINESS_VIEW = 26;

    private ConstantsAPI() {
    }
}
