/*
 * Links the TIC messaging layer to logging. An instance registers itself with its TICManager as a
 * TICMessageListener through setTICMessageListener, and removeTICMessageListener undoes that. Each
 * received text, custom or group message is written to the log, and custom payloads are decoded as
 * UTF-8/default-charset JSON. Sending goes through the same manager, for group text, group custom
 * bytes and per-user custom bytes. Each send has a callback that logs either the sent text or the
 * error message.
 */
package com.brasaro.zmlive.txutil;

import android.util.Log;

import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class ImUtil implements TICManager.TICMessageListener {
    private TICManager mTicManager;
    private String TAG = "ImUtil liveapp";
    DataCallBack callback;

    public ImUtil(TICManager ticManager) {
        this.mTicManager = ticManager;
    }

    public ImUtil(TICManager ticManager, DataCallBack callback) {
        this.mTicManager = ticManager;
        this.callback = callback;
    }

    public void setTICMessageListener() {
        mTicManager.addIMMessageListener(this);
    }

    public void removeTICMessageListener() {
        mTicManager.removeIMMessageListener(this);
    }

    @Override
    public void onTICRecvTextMessage(String fromUserId, String text) {
        Log.i(TAG, "(text)" + fromUserId + "说：" + text);
    }

    @Override
    public void onTICRecvCustomMessage(String fromUserId, byte[] bytes) {
        // new String(bytes) decodes with the platform default charset, which on Android is UTF-8.
        Log.i(TAG, "(custom)" + fromUserId + "说：" + new String(bytes));

        String json = new String(bytes);
        JsonObject data = new Gson().fromJson(json, JsonObject.class);

    }

    @Override
    public void onTICRecvGroupTextMessage(String fromUserId, String text) {
        Log.i(TAG, "(RecvGroup)" + fromUserId + "说：" + text);
    }


    @Override
    public void onTICRecvGroupCustomMessage(String fromUserId, byte[] bytes) {
        String json = new String(bytes);
        // Gson throws JsonSyntaxException when the payload is not valid JSON, and the log line
        // below is then never reached.
        JsonObject data = new Gson().fromJson(json, JsonObject.class);

        Log.i(TAG, "(RecvGroupCustom)" + fromUserId + "说：" + data.toString());
    }

    @Override
    public void onTICRecvMessage(TIMMessage timMessage) {
        handleTimElement(timMessage);
    }

    private void handleTimElement(TIMMessage timMessage) {
        // Walks every element of the message by index and reads its type.
        for (int i = 0; i < timMessage.getElementCount(); ++i) {
            TIMElem elem = timMessage.getElement(i);
            TIMElemType elemType = elem.getType();

            switch (elemType) {
                default:
                    break;
            }
        }
    }

    /**
     * The String overload sends a group text message, and the byte[] overload below sends a group
     * custom message.
     */
    public void sendGroupMessage(final String msg) {
        mTicManager.sendGroupTextMessage(msg, new TICManager.TICCallback() {

            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "[我]说: " + msg);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i(TAG, "sendGroupMessage##onError##" + errMsg);
            }
        });
    }

    public void sendGroupMessage(final byte[] msg) {
        mTicManager.sendGroupCustomMessage(msg, new TICManager.TICCallback() {

            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "[我]说: " + new String(msg));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i(TAG, "sendGroupMessage##onError##" + errMsg);
            }
        });
    }

    /**
     * Sends custom bytes to the single user usrid, not to the group.
     */
    public void sendCustomMessage(final String usrid, final byte[] msg) {
        mTicManager.sendCustomMessage(usrid, msg, new TICManager.TICCallback() {

            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "[我]对[" + usrid + "]说: " + msg);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.i(TAG, "sendCustomMessage##onError##" + errMsg);
            }
        });
    }

}
