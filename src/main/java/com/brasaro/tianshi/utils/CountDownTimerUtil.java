/*
 * Runs the countdown on a verification-code button: each tick disables the TextView and shows the
 * seconds left, and the finish step shows the retry text and enables it again. Both callbacks
 * leave the view alone once the activity is finishing.
 */
package com.brasaro.tianshi.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class CountDownTimerUtil extends CountDownTimer {

    private Activity mActivity;
    private TextView mTextView;

    public CountDownTimerUtil(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The page may be closed while counting; its views are then left alone.
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mTextView.setEnabled(false);
        // Whole seconds come from integer division, so 59,400 ms left shows 59s.
        mTextView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        if (mActivity.isFinishing()) {
            return;
        }
        mTextView.setText("重新获取");
        mTextView.setEnabled(true);
    }
}
