// Stand-in for MobTech's MobSDK (com.mob): records the user's privacy-policy grant, without which
// the SecVerify stand-in refuses to work, and finds the app's context.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.OperationCallback;

public class MobSDK {
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(final boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
