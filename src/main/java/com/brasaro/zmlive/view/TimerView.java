/*
 * Shows a minutes-and-seconds countdown inflated from view_timer. startTime seeds minute and
 * second and starts a background thread that posts message 1 once per second to a Handler; the
 * Handler decrements the count and updates the texts. When the count is already at zero, the
 * Handler sets the waiting text on the TextView passed to startTime and clears mWorking, which
 * ends the thread. A thread also ends once myThread points to a newer thread or the view is
 * detached.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;

public class TimerView extends RelativeLayout {
    TextView minutesText;
    TextView secondText;
    private long minute;//分钟
    private long second;//秒
    private Context context;
    private volatile Thread myThread;
    volatile boolean mWorking = true;
    TextView textView;
    /**
     * Bound to the looper of the thread that constructs the view, normally the main thread, so
     * handleMessage can update the TextViews.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (minute == 0) {
                    // Stopping takes an extra tick: from 0:01 one tick shows the second as "00",
                    // and only the next tick, finding 0:00, shows the waiting text and clears
                    // mWorking.
                    if (second <= 0) {
                        setMinutesText("00");
                        setSecondText("00");
                        textView.setText("请等待老师开课!");
                        mWorking = false;
                    } else {
                        second--;
                        setMinutesText(minute + "");
                        if (second >= 10) {
                            setSecondText(second + "");
                        } else {
                            setSecondText("0" + second);
                        }
                    }
                } else {
                    // Borrows a minute, so 2:00 becomes 1:59; seconds are zero-padded below 10,
                    // but minutes never are.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        setMinutesText(minute + "");
                        setSecondText(second + "");
                    } else {
                        second--;
                        setMinutesText(minute + "");
                        if (second >= 10) {
                            setSecondText(second + "");
                        } else {
                            setSecondText("0" + second);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    public TimerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TimerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
        this.context = context;
    }

    public TimerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        /*加载布局*/
        LayoutInflater.from(context).inflate(R.layout.view_timer, this);
        /*初始化控件*/
        initView();
        /*获取自定义属性值*/
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TimerView);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.TimerView_secondText) {
                secondText.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.TimerView_minutesText) {
                minutesText.setText(typedArray.getString(attr));
            }
        }
        typedArray.recycle();//释放资源
    }


    /**
     * Must run after inflate, since both TextViews come from the inflated layout.
     */
    private void initView() {
        secondText = findViewById(R.id.second_text);
        minutesText = findViewById(R.id.minutes_text);
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            //倒数完、离开页面或换了新的计时线程时结束
            while (mWorking && myThread == Thread.currentThread()) {
                try {
                    while (mWorking && myThread == Thread.currentThread()) {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 设置秒钟
     *
     * @param text
     */
    public void setSecondText(String text) {
        secondText.setText(text);
    }

    /**
     * 设置分钟
     *
     * @param text
     */
    public void setMinutesText(String text) {
        minutesText.setText(text);
    }

    /**
     * text must be non-null. When both values are 0 the waiting text shows at once and no thread
     * starts. Otherwise a new ticking thread starts and the previous one ends.
     */
    public void startTime(long minut, long sec, TextView text) {
        second = sec;
        minute = minut;
        textView = text;
        if (minut == sec && minut == 0) {
            setMinutesText("00");
            setSecondText("00");
            text.setText("请等待老师开课!");
        } else {
            text.setText("直播即将开始哦~!");
            // Reset so that a restart after a finished countdown or a detach ticks again.
            mWorking = true;
            Thread previous = myThread;
            // The new thread is published before the old one is interrupted, so the woken old
            // thread sees a different myThread and exits.
            myThread = new Thread(new MyThread());
            myThread.start();
            if (previous != null) {
                previous.interrupt();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开页面，计时线程结束
        mWorking = false;
        if (myThread != null) {
            myThread.interrupt();
        }
    }
}
