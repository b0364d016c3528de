package com.brasaro.zmlive.sentry;

import android.content.Context;

import io.sentry.SentryClient;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.dsn.Dsn;
import io.sentry.event.helper.EventBuilderHelper;

/**
 * Android 默认客户端，把默认的 AndroidEventBuilderHelper 换成 SelfEventBuilderHelper
 */
public class SelfSentryClientFactory extends AndroidSentryClientFactory {
    private Context ctx;

    public SelfSentryClientFactory(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public SentryClient createSentryClient(Dsn dsn) {
        SentryClient sentryClient = super.createSentryClient(dsn);
        for (EventBuilderHelper helper : sentryClient.getBuilderHelpers()) {
            if (helper.getClass() == AndroidEventBuilderHelper.class) {
                sentryClient.removeBuilderHelper(helper);
            }
        }
        sentryClient.addBuilderHelper(new SelfEventBuilderHelper(ctx));
        return sentryClient;
    }
}
