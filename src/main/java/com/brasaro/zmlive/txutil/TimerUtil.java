/*
 * Counts down minutes and seconds on two TextViews, ticking once per second. startTime records the
 * start values and, unless both are zero, starts a worker thread that sleeps one second and then
 * posts message 1 to handler. The handler runs on the looper of the thread that created this
 * object; it decrements the count and writes two-digit text. When the count runs out, the handler
 * clears the shared mWorking flag, which ends the worker's loop.
 */
package com.brasaro.zmlive.txutil;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class TimerUtil {



    //控件
    TextView textView_min, textView_sencond;

    //倒计时剩余的分和秒
    long second, minute;

    //用来判断是否在工作
    volatile boolean mWorking = true;
    private Thread myThread;

    public void setSecondText(String txt) {
        textView_sencond.setText(txt);
    }

    public void setMinutesText(String txt) {
        textView_min.setText(txt);
    }

    public void startTime(long minu, long sec, TextView textView_min, TextView textView_sencond) {
        this.second = sec;
        this.minute = minu;
        this.textView_min = textView_min;
        this.textView_sencond = textView_sencond;
        // Zero minutes and zero seconds show 00 and 00 at once and start no thread, so no tick
        // ever runs.
        if(minu==sec && minu==0){
            setMinutesText("00");
            setSecondText("00");
        }else{
            mWorking = true;
            myThread = new Thread(new MyThread());
            myThread.start();
        }
    }

    /**
     * Built with the no-argument constructor, this handler runs handleMessage on the looper of the
     * thread that constructs TimerUtil, so the TextViews are written there and never from the
     * worker thread.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no minutes left, each tick drops one second, and the tick after seconds
                    // reach 0 writes 00 and stops the worker. Example: 0:02 shows 00:01, then
                    // 00:00, then stops.
                    if (minute==0) {
                        if(second <=0){
                            setMinutesText("00");
                            setSecondText("00");
                            mWorking = false;
                        }else{
                            second -= 1;
                            setMinutesText("0" + minute);
                            if (second >=10) {
                                setSecondText("" + second);
                            }else{
                                setSecondText("0" + second);
                            }
                        }
                    } else {
                        // At a minute boundary the tick wraps, so 3:00 becomes 02:59 in one step.
                        if(second==0){
                            second=59;
                            minute-=1;
                            if (minute >=10) {
                                setMinutesText("" + minute);
                            }else{
                                setMinutesText("0" + minute);
                            }
                            if (second >=10) {
                                setSecondText("" + second);
                            }else{
                                setSecondText("0" + second);
                            }
                        }else{
                            // Example: 12:05 ticks to 12:04, and 9:08 ticks to 09:07 with both
                            // parts zero-padded.
                            second -= 1;
                            if (minute >=10) {
                                setMinutesText("" + minute);
                            }else{
                                setMinutesText("0" + minute);
                            }
                            if (second >=10) {
                                setSecondText("" + second);
                            }else{
                                setSecondText("0" + second);
                            }
                        }

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class MyThread implements Runnable {

        public void run() {
            // mWorking is volatile because the handler clears it on another thread. A worker
            // already asleep when the flag clears still posts one last message, and the zero
            // branch just rewrites 00:00.
            while (mWorking) {
                try {
                    if (mWorking) {
                        //线程等待的时间
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }catch (Exception ignored){}
            }
        }
    }

}
