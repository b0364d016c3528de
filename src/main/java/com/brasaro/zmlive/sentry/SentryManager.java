/*
 * Static wrappers around Sentry: init registers the DSN with a SelfSentryClientFactory for the
 * context, and the sendSentryExcepiton overloads capture a throwable, a ready event or a builder.
 */
package com.brasaro.zmlive.sentry;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

public class SentryManager {
    public static void init(Context ctx, String dsn) {
        Sentry.init(dsn, new SelfSentryClientFactory(ctx));
    }

    public static void sendSentryExcepiton(Throwable throwable) {
        Sentry.capture(throwable);
    }

    public static void sendSentryExcepiton(Event event) {
        Sentry.capture(event);
    }

    public static void sendSentryExcepiton(EventBuilder eventBuilder) {
        Sentry.capture(eventBuilder);
    }

    public static void sendSentryExcepiton(String tag,Throwable throwable) {
        // Tag-only overload: fixed message "try catch msg", WARNING level, tag as logger name, and
        // the throwable attached as the exception interface.
        EventBuilder eventBuilder = new EventBuilder().withMessage("try catch msg").withLevel(Event.Level.WARNING).withLogger(tag).
                withSentryInterface(new ExceptionInterface(throwable));
        sendSentryExcepiton(eventBuilder);
    }
    public static void sendSentryExcepiton(String msg,String tag,Throwable throwable) {
        // Same shape as above but with the caller's message and ERROR level.
        EventBuilder eventBuilder = new EventBuilder().withMessage(msg).withLevel(Event.Level.ERROR).withLogger(tag).
                withSentryInterface(new ExceptionInterface(throwable));
        sendSentryExcepiton(eventBuilder);
    }

}
