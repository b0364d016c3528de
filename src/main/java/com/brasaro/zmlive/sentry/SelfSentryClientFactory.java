/*
 * Builds the client through the Android factory, then changes its builder helpers before returning
 * it, so each event the client sends goes through SelfEventBuilderHelper.
 */
package com.brasaro.zmlive.sentry;

import android.content.Context;

import io.sentry.SentryClient;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.dsn.Dsn;
import io.sentry.event.helper.EventBuilderHelper;

/**
 * Android 默认客户端，把默认的 AndroidEventBuilderHelper 换成 SelfEventBuilderHelper；
 * 第一次建客户端时起 ANR 看门狗，主线程卡住 5000ms 以上就上报
 */
public class SelfSentryClientFactory extends AndroidSentryClientFactory {
    /**
     * Static, so every factory and every client in the process shares one watchdog.
     */
    private static ANRWatchDog anrWatchDog;
    private Context ctx;

    public SelfSentryClientFactory(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public SentryClient createSentryClient(Dsn dsn) {
        SentryClient sentryClient = super.createSentryClient(dsn);
        // The exact-class comparison removes only the stock helper; helpers whose class merely
        // extends it are kept.
        for (EventBuilderHelper helper : sentryClient.getBuilderHelpers()) {
            if (helper.getClass() == AndroidEventBuilderHelper.class) {
                sentryClient.removeBuilderHelper(helper);
            }
        }
        sentryClient.addBuilderHelper(new SelfEventBuilderHelper(ctx));
        // Called on every client creation, but the null check inside starts the watchdog only the
        // first time.
        startAnrWatchDog();
        return sentryClient;
    }

    // 每个进程只起一个看门狗
    private static synchronized void startAnrWatchDog() {
        if (anrWatchDog == null) {
            anrWatchDog = new ANRWatchDog(5000, new ANRWatchDog.ANRListener() {
                @Override
                public void onAppNotResponding(ApplicationNotResponding error) {
                    // Each detected stall is sent as an exception through SentryManager.
                    SentryManager.sendSentryExcepiton(error);
                }
            });
            anrWatchDog.start();
        }
    }
}
