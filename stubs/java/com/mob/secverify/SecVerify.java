// Stand-in for MobTech SecVerify (com.mob.secverify), the carriers' one-tap login. Instead of the
// carrier's network check it reads the SIM's line number from TelephonyManager: preVerify succeeds
// when there is one, verify hands back the token "mob:<number>" (the stand-in server maps it back
// to the number), a fresh operator token and the operator of the SIM. Nothing works until MobSDK
// has the policy grant. Results arrive on the main thread.
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;

import java.util.UUID;

public class SecVerify {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UiSettings uiSettings;

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void preVerify(final OperationCallback<Void> callback) {
        final String line = lineNumber();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (line != null) {
                    callback.onComplete(null);
                } else {
                    callback.onFailure(failure());
                }
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        final String line = lineNumber();
        final String operator = operator();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (line != null) {
                    callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), "mob:" + line, operator));
                } else {
                    callback.onFailure(failure());
                }
            }
        });
    }

    private static VerifyException failure() {
        return MobSDK.isPolicyGranted() ? new VerifyException(6119140, "no line number on the SIM")
                : new VerifyException(6119001, "privacy policy not granted");
    }

    /** The SIM's number, or null when there is none, it can't be read, or the policy isn't granted. */
    private static String lineNumber() {
        if (!MobSDK.isPolicyGranted()) {
            return null;
        }
        try {
            String line = telephony().getLine1Number();
            return TextUtils.isEmpty(line) ? null : line;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** CMCC, CUCC or CTCC from the SIM's MCC+MNC, else the MCC+MNC itself. */
    private static String operator() {
        String mccMnc = telephony().getSimOperator();
        if (mccMnc == null) {
            return "";
        }
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return mccMnc;
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
