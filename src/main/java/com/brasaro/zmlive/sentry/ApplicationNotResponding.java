/*
 * Throwable whose stack trace and thread state are taken from the main thread, not from the thread
 * that creates it.
 */
package com.brasaro.zmlive.sentry;

import android.os.Looper;

class ApplicationNotResponding extends Throwable {
    /**
     * No initializer, so the value set by fillInStackTrace during super() is not overwritten
     * afterwards.
     */
    private Thread.State state;

    public ApplicationNotResponding(String errorMessage) {
        super(errorMessage);
    }

    public Thread.State getState() {
        return state;
    }

    @Override
    public Throwable fillInStackTrace() {
        // get the Thread handle from the UI thread
        final Thread thread = Looper.getMainLooper().getThread();
        state = thread.getState();
        setStackTrace(thread.getStackTrace());
        return this;
    }

}
