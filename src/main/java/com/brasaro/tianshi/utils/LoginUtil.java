/*
 * Keeps login state for one Activity. The access token and phone number stored through SPHelper
 * decide whether the user counts as logged in, and logout deletes both. LoginBegore starts
 * SecVerify pre-verification, whose callback later records in the canLoginByPhoneNum flag whether
 * one-tap phone login can be offered. It also installs the SDK login-screen layout straight away,
 * without waiting for that result. LoginAfter runs after a login and passes the cached location,
 * if there is one, to GetHomePageData.
 */
package com.brasaro.tianshi.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Data.GetHomePageData;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.exception.VerifyException;

public class LoginUtil{
    /**
     * Serves as the Context for every SPHelper read and write and as the source of the login
     * Intent, so the Activity stays referenced for as long as this object lives.
     */
    public Activity mActivity;
    public LoginUtil(Activity activity) {
        this.mActivity = activity;
    }
    /**
     * 预调一键登录并设置登录界面
     */
   public void LoginBegore(){
       //预调
       SecVerify.preVerify(new OperationCallback<Void>() {
           // The flag is written only in these two callbacks, so until one of them runs, readers
           // see whatever value was saved earlier, or nothing on first launch.
           @Override
           public void onComplete(Void data) {
               //预调成功,true : 表示可以调起一键登录
               SPHelper.saveBoolean(mActivity,"canLoginByPhoneNum",true);
           }
           @Override
           public void onFailure(VerifyException e) {
               //预调失败,false : 不可以调起一键登录 需要走验证码逻辑
               SPHelper.saveBoolean(mActivity,"canLoginByPhoneNum",false);
           }
       });
       //统一设置页面
       setSecvrifyUi();
   }
    /**
     * 判断登录态
     */
    public boolean checkLogin() {
        // Only presence is tested: any non-empty stored token counts as logged in, and its
        // validity or expiry is not checked here.
        String token = SPHelper.getString(mActivity.getApplicationContext(), "access_token");
        if (token == null || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }
    /**
     * 跳转到登录页面
     */
    public void toLoginPage() {
        //跳转到登录页面
        mActivity.startActivity(new Intent(mActivity, TelLoginActivity.class));
    }
    /**
     * 登录之后的一些操作
     */
    public void LoginAfter() {
        //获取地理位置,并选择最近的学校
        getSchoolByLocation();

    }
    /**
     * 退出登录
     */
    public void toLoginOut() {
        // Once both keys are removed, checkLogin returns false and getUserTell returns whatever
        // SPHelper yields for a missing key.
        SPHelper.remove(mActivity, "access_token");
        SPHelper.remove(mActivity, "userPhoneNum");
    }

    /**
     * 保存用户手机号
     */
    public void saveUserTell(String phone) {
        // A null or empty number is ignored, so a number stored earlier is kept rather than
        // cleared.
        if (phone != null && !TextUtils.isEmpty(phone)) {
            SPHelper.saveString(mActivity, "userPhoneNum", phone);
        }
    }

    /**
     * 获取用户手机号
     */
    public String getUserTell() {
        // Returns the value saved by saveUserTell, or SPHelper's result for a missing key after
        // logout or before any save.
        return SPHelper.getString(mActivity, "userPhoneNum");
    }
    private void setSecvrifyUi(){
        // The vertical offsets stack the screen from the top: the 80dp logo at 97dp ends at 177dp,
        // the number sits at 205dp, the login button at 297dp and the switch-account text at
        // 357dp. The agreement text is measured from the bottom instead. Because the checkbox is
        // hidden, its default checked state is the only state it shows.
        UiSettings settings = new UiSettings.Builder()
                .setNavColorId(R.color.scaleverifyTopColor)                   // 设置导航栏背景颜色
                .setNavTransparent(false)                            // 设置导航栏是否透明
                .setNavHidden(false)                                 // 是否隐藏导航栏
                .setNavCloseImgId(R.drawable.iv_back_black)  // 设置导航栏关闭按钮图片
                .setNavCloseImgOffsetX(13)                            // 设置导航栏关闭按钮相对于屏幕左侧边距的X，单位dp
                .setNavCloseImgOffsetY(33)                           // 设置导航栏关闭按钮相对于导航栏上部边距的Y，单位dp
                .setNavCloseImgWidth(18)                              // 设置导航栏关闭按钮图片宽度，单位dp
                .setNavCloseImgHeight(18)                             // 设置导航栏关闭按钮图片高度，单位dp
                .setNavCloseImgHidden(false)                         // 设置是否隐藏导航栏的关闭按钮
                .setLogoImgId(R.mipmap.ic_launcher)               // 设置logo图片
                .setLogoHidden(false)                                // 是否隐藏logo
                .setLogoWidth(80)                                    // 设置logo图片宽度，单位dp
                .setLogoHeight(80)                                   // 设置logo图片高度，单位dp
                .setLogoOffsetY(97)                                  // 设置logo相对于屏幕上部的Y偏移量，单位dp
                .setNumberColorId(R.color.sec_verify_phonenum_color)         // 设置手机号码字体颜色
                .setNumberSizeId(R.dimen.sec_verify_demo_text_size_m)               // 设置手机号码字体大小
                .setNumberOffsetY(205)                               // 设置手机号码相对于屏幕上部的偏移量，单位dp
                .setNumberAlignParentRight(false)                     // 设置手机号码是否居右
                .setSwitchAccColorId(R.color.sec_verify_phonenum_color)      // 设置切换到其他方式的字体颜色
                .setSwitchAccTextSize(R.dimen.sec_verify_demo_text_size_s)           // 设置切换到其他方式的字体大小
                .setSwitchAccHidden(false)                            // 设置是否隐藏切换到其他方式
                .setSwitchAccOffsetY(357)                             // 设置切换到其他方式相对于屏幕上部的偏移量，单位dp
                .setLoginBtnImgId(R.drawable.login_btn_shape) // 设置登录按钮图片
                .setLoginBtnTextId(R.string.sec_verify_demo_login)          // 设置登录按钮文字ID
                .setLoginBtnTextColorId(R.color.sec_verify_demo_text_color_common_white)   // 设置登录按钮文字颜色
                .setLoginBtnTextSize(R.dimen.sec_verify_demo_text_size_s)          // 设置登录按钮文字大小
                .setLoginBtnWidth(-1)                                // 设置登录按钮宽度
                .setLoginBtnHeight(R.dimen.sec_verify_demo_login_btn_height_customize)                               // 设置登录按钮高度
                .setLoginBtnOffsetX(34)                              // 设置登录按钮距离屏幕左侧的偏移量，单位dp
                .setLoginBtnOffsetY(297)                             // 设置登录按钮相对于屏幕上部的偏移量，单位dp
                .setLoginBtnOffsetRightX(34)                         // 设置登录按钮距离屏幕右侧的偏移量，单位dp
                .setLoginBtnAlignParentRight(false)                  // 设置登录按钮是否居右
                .setCheckboxHidden(true)                             // 设置是否隐藏复选框
                .setCheckboxDefaultState(true)                      // 设置实名协议前的复选框默认状态
                .setAgreementColorId(R.color.sec_verify_demo_main_color)     // 设置实名协议文字基准颜色
                .setCusAgreementNameId1(R.string.sec_verify_demo_customize_agreement_name_1)      // 设置自定义协议名称1
                .setCusAgreementUrl1("http://app.example/protocol/html/useragreement.html")  // 设置自定义协议1url
                .setCusAgreementColor1(R.color.sec_verify_demo_main_color)  // 设置自定义协议1新文字的颜色
                .setCusAgreementNameId2(R.string.sec_verify_demo_customize_agreement_name_2)      // 设置自定义协议名称2
                .setCusAgreementUrl2("http://app.example/protocol/html/privacy.html")  // 设置自定义协议2url
                .setCusAgreementColor2(R.color.sec_verify_demo_main_color)   // 设置自定义协议2新文字的颜色
                .setAgreementGravityLeft(true)                       // 设置协议名称从左向右对齐
                .setAgreementBaseTextColorId(R.color.textOtherColor)        // 设置协议文字非高亮颜色
                .setAgreementTextEnd("")                    // 设置协议文字结束符号
                .setAgreementOffsetBottomY(77)                       // 底部协议名称距离屏幕底部的偏移量，单位dp
                .build();
        // The settings are registered with the SDK as a whole, so each LoginBegore call registers
        // the same settings again.
        SecVerify.setUiSettings(settings);
    }


    private void getSchoolByLocation() {
        // The cached value is expected as "latitude,longitude"; for example, "31.2,121.5" splits
        // into latitude "31.2" and longitude "121.5".
        String strLocation = SPHelper.getString(mActivity, "Location");
        if (strLocation != null && !TextUtils.isEmpty(strLocation)) {
            String[] split = strLocation.split(",");
            String latitude = split[0];
            String longitude = split[1];
            LogUtil.e("手机缓存的维度 latitude "+latitude+"  longitude  "+longitude);
            // The coordinates are passed on as strings without parsing. An empty part, as in
            // ",121.5", gives an empty latitude and skips the request.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && strLocation != null) {
                //保存信息并获取学校
                new GetHomePageData(mActivity).saveLocationReturnNearSchool(latitude,longitude);
            }
        }
    }
}
