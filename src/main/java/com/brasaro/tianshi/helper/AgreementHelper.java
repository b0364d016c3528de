/*
 * Both methods open WebViewActivity to show a fixed agreement page, passing its title and page
 * address as the string extras "webview_title" and "webview_url"; they differ only in those two
 * values.
 */
package com.brasaro.tianshi.helper;

import android.content.Context;
import android.content.Intent;

import com.brasaro.tianshi.activity.my.WebViewActivity;

public class AgreementHelper {

    /**
     * 用户协议
     */
    public static void JumpUserAgreementPage(Context context){
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("webview_title", "用户协议");
        i.putExtra("webview_url", "http://agreements.example/protocol/html/useragreement.html");
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity; Android
        // refuses this start from other contexts.
        context.startActivity(i);
    }

    /**
     * 隐私政策
     */
    public static void JumpPrivacyAgreement(Context context){
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("webview_title", "隐私政策");
        i.putExtra("webview_url", "http://agreements.example/protocol/html/privacy.html");
        context.startActivity(i);
    }
}
