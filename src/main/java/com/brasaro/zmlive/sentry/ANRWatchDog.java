/*
 * Background thread that detects a blocked main thread: it posts a reset task to the main looper,
 * sleeps for the timeout, and reports through ANRListener if the task has not run. _tick and
 * _reported are shared by the two threads, hence volatile; the main thread only zeroes them, the
 * watchdog only adds and sets. One report is raised per blocked period, until the main thread runs
 * the reset again.
 */
package com.brasaro.zmlive.sentry;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class ANRWatchDog extends Thread {

    private static final String TAG = ANRWatchDog.class.getName();

    private ANRListener _anrListener = null;
    private final int _timeoutInterval;

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private volatile long _tick = 0;        //主线程尚未重置的累计时长(ms)
    private volatile boolean _reported = false;

    public interface InterruptionListener {
        void onInterrupted(InterruptedException exception);
    }

    public interface ANRListener {
        void onAppNotResponding(ApplicationNotResponding error);
    }

    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            _tick = 0;
            _reported = false;
        }
    };

    public ANRWatchDog(int timeoutInterval, ANRListener listener) {
        _anrListener = listener;
        _timeoutInterval = timeoutInterval;
    }

    @Override
    public void run() {
        setName("|ANR-WatchDog|");

        long interval = _timeoutInterval;
        while (!isInterrupted()) {
            // Posts only when the previous reset has run, so at most one _ticker waits in the
            // queue.
            boolean needPost = _tick == 0;
            _tick += interval; // snapshot of the value where it _was_. This avoids Read-After-Write.
            if (needPost) {
                _uiHandler.post(_ticker);
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted: " + e.getMessage());
                return;
            }

            // If the main thread has not handled _ticker, it is blocked. ANR.
            if (_tick != 0 && !_reported) {
                //调试器连接时不上报
                if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                    Log.d(TAG, "An ANR was detected but ignored because the debugger is connected.");
                    // Marked reported so a debugger pause logs once rather than every interval.
                    _reported = true;
                    continue;
                }
                // With a 5000 ms timeout, _tick goes from 0 to 5000 and the reset is posted; if
                // _tick is still 5000 after the sleep, the main thread stayed blocked.
                Log.d(TAG, "Raising ANR");
                final String errorMessage = "Application Not Responding for at least " + _timeoutInterval + " ms.";
                final ApplicationNotResponding error = new ApplicationNotResponding(errorMessage);
                _anrListener.onAppNotResponding(error);
                interval = _timeoutInterval;
                _reported = true;

            }
        }
    }

}
