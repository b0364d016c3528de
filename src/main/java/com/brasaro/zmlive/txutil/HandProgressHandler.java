/*
 * Animates a circular progress bar from 1 to 100 over about five seconds. clickHand shows the bar
 * and starts a worker thread that posts NEXT and STOP messages to the handler passed in.
 * handleMessage applies each NEXT value, and on STOP it hides the bar and resets it to zero. The
 * bar is held through a weak reference, so updates are dropped once it has been collected.
 */
package com.brasaro.zmlive.txutil;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.view.HandCircleProgressBar;

import java.lang.ref.WeakReference;

public class HandProgressHandler extends Handler {

    /**
     * Private message codes: NEXT carries the new progress in arg1, and STOP ends the cycle.
     */
    private final int STOP = 65536;
    private final int NEXT = 65537;
    private WeakReference<HandCircleProgressBar> weakCircleProgressBar;
    int count;
    private String TAG = "HandProgressHandler liveapp";

    public HandProgressHandler(HandCircleProgressBar weakCircleProgressBar) {
        this.weakCircleProgressBar = new WeakReference<HandCircleProgressBar>(weakCircleProgressBar);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case STOP:
                // get() returns null once the bar has been garbage-collected, and the update is
                // then skipped.
                if (!Thread.currentThread().isInterrupted() && weakCircleProgressBar.get() != null) {
                    weakCircleProgressBar.get().setVisibility(View.GONE);
                    weakCircleProgressBar.get().setProgress(0);
                }
                break;
            case NEXT:
                if (!Thread.currentThread().isInterrupted() && weakCircleProgressBar.get() != null) {
                    weakCircleProgressBar.get().setProgress(msg.arg1);
                }
                break;
        }
    }

    /**
     * 开启线程
     */
    public void clickHand(final HandProgressHandler myHandler) {

        // count is shared with the worker thread and is reset here before that thread starts.
        this.count = 0;
        weakCircleProgressBar.get().setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts 1 to 99 go out as NEXT, each followed by a 50 ms pause. Count 100 goes
                // out as STOP, followed by 200 ms. The cycle therefore takes about 99 × 50 + 200 =
                // 5150 ms before ishand is set.
                for (int i = 0; i < 100; i++) {
                    try {
                        count = i + 1;
                        Message message = new Message();
                        if (count == 100) {
                            message.what = STOP;
                            myHandler.sendMessage(message);
                            Thread.sleep(200);
                            LivePlayActivity.ishand = true;
                        } else {
                            message.what = NEXT;
                            message.arg1 = count;
                            myHandler.sendMessage(message);

                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
