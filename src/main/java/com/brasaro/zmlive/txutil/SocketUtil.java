/*
 * Keeps one socket.io connection to the class server for a live-play Activity and turns its server
 * messages into EventBus events or into closing the Activity. initSocket creates the socket,
 * registers every listener and then connects. On each connect the stored JSON object is sent as
 * the login message. Messages that carry an index (user joins and leaves, batch controls, room
 * on/off) pass through two shared counters, so a message is posted only if its index is higher
 * than the last one accepted; both counters return to -1 on reconnect. Being kicked off, class
 * over, fee limit and abnormal disconnects all end by finishing the Activity.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.play.socket.LoginJoinClassFromSocketEvent;
import com.brasaro.zmlive.event.play.socket.OfflinePeopleEvent;
import com.brasaro.zmlive.event.play.socket.OnlinePeopleEvent;
import com.brasaro.zmlive.event.play.socket.OnoffRoomEvent;
import com.brasaro.zmlive.event.play.socket.PermissionPeoPleEvent;
import com.brasaro.zmlive.event.play.socket.PlatbatchPeopleEvent;
import com.brasaro.zmlive.event.play.socket.SetImRecvGroupCustomTextEvent;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.http.ApiUrlConfig;
import com.brasaro.zmlive.http.Data.GetLiveData;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves one Activity; the socket it builds is kept in a field so that the listeners
 * can emit on it and exitRoom can close it.
 */
public class SocketUtil {
    private String TAG = "SocketUtil liveapp";
    /**
     * Set by initSocket, read by the listeners, and closed by exitRoom or after a client-side
     * disconnect.
     */
    private Socket socket;
    /**
     * Highest index accepted so far from addusers, cutusers and platbatch; -1 means none yet, so
     * the first message with index 0 or above passes.
     */
    private int onlineindex=-1;
    /**
     * Follows the same rule as onlineindex but only for onoff messages, so an onoff index is
     * compared only with earlier onoff indexes.
     */
    private int onoffindex=-1;
    /**
     * Sent as the login payload on every connect; exitRoom also reads its room_id as an integer,
     * so that key must be present.
     */
    private JsonObject socketJsonObject;
    /**
     * Used to post work to the UI thread and to finish the screen when the class ends or the user
     * is removed.
     */
    private Activity activity;

    /**
     * Only stores its arguments; nothing connects until initSocket is called.
     */
    public SocketUtil(Activity activity,JsonObject socketJsonObject){
        this.activity = activity;
        this.socketJsonObject = socketJsonObject;
    }

    /**
     * Builds and connects the socket and returns it; if the server URL cannot be parsed, the
     * exception is printed and the socket already held in the field is returned, which is null on
     * a first call.
     */
    public Socket initSocket() {
        try {
            socket = IO.socket(ApiUrlConfig.BASE_URL_ZJCLASS);
            // connect() comes after all listeners are registered. EVENT_CONNECT fires again on
            // every reconnect, so login is re-sent each time.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "登录传参" + socketJsonObject.toString());
                    socket.emit("login", socketJsonObject);
                }
            });
            // The create payload is forwarded whole to subscribers of
            // LoginJoinClassFromSocketEvent, with no index check.
            socket.on("create", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Gson g = new Gson();
                    // Gson fills an Object-typed map with Double for JSON numbers, so numeric
                    // fields from these maps are read through ObjectHelper instead of a direct
                    // cast.
                    final Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    EventBus.getDefault().post(new LoginJoinClassFromSocketEvent(map));

                }
            });
            //用戶增加
            socket.on("addusers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Gson g = new Gson();
                    Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    Log.e(TAG,"用户增加"+map.toString());
                    // Example: with onlineindex at 4, an addusers message with index 5 is taken
                    // and the counter becomes 5, while a late message with index 3 or 5 is
                    // ignored.
                    if (onlineindex < ObjectHelper.getObjectToInt(map.get("index"))) {
                        onlineindex = ObjectHelper.getObjectToInt(map.get("index"));
                        //用户被踢出
                        if (ObjectHelper.getObjectToString(map.get("socketid")).length() > 0
                                &&  socket.id() != null
                                && LivePlayActivity.userHashId != null
                                && LivePlayActivity.userHashId.equals(ObjectHelper.getObjectToString(map.get("hashid")))
                                && !socket.id().equals(map.get("socketid"))) {
                            ToastUtil.showToastRunOnUiThread(activity,"您已被踢下线，请检查后重新登录");
                            // The toast shows at once and the screen closes one second later; the
                            // Handler is created inside the UI runnable, so it posts to the main
                            // looper.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 1000);
                                }
                            });
                            // Returns before posting the user list, although the counter has
                            // already moved to this index.
                            return;
                        }
                        // The users and onoff maps come from the same message, so subscribers get
                        // the join list and room state together.
                        Map<String, Object> users = ObjectHelper.getObjectToMap(map.get("users"));
                        Map<String, Object> onoff = ObjectHelper.getObjectToMap(map.get("onoff"));
                        EventBus.getDefault().post(new OnlinePeopleEvent(users,onoff));
                    }
                }
            });

            //用戶减少
            socket.on("cutusers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Gson g = new Gson();
                    final Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    Log.e(TAG, onlineindex + "----------用户减少" + map.toString());
                    // Shares onlineindex with addusers, so a leave message is dropped if a join
                    // with an equal or higher index arrived first.
                    if (onlineindex < ObjectHelper.getObjectToInt(map.get("index"))) {
                        onlineindex = ObjectHelper.getObjectToInt(map.get("index"));
                        Map<String, Object> users = ObjectHelper.getObjectToMap(map.get("users"));
                        EventBus.getDefault().post(new OfflinePeopleEvent(users));
                    }
                }
            });

            //授权 禁麦
            socket.on("permission", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, args[0].toString());
                    Gson g = new Gson();
                    Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // Permission changes carry no index check and are posted every time, in
                    // arrival order.
                    EventBus.getDefault().post(new PermissionPeoPleEvent(map));
                }
            });
            //房间开关
            socket.on("onoff", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "房间开关" + args[0].toString());
                    Gson g = new Gson();
                    Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // An onoff message is posted only if its index is above the last onoff index
                    // accepted; the subscriber receives the whole map.
                    if (onoffindex < ObjectHelper.getObjectToInt(map.get("index"))) {
                        onoffindex = ObjectHelper.getObjectToInt(map.get("index"));
                        EventBus.getDefault().post(new OnoffRoomEvent(map));
                    }
                }
            });
            //批量禁麦 白板
            socket.on("platbatch", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Gson g = new Gson();
                    final Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    Log.e(TAG, "批量禁麦，白板" + map);
                    // Uses the same counter as user changes. A platbatch whose index is not above
                    // the last accepted user update is dropped. The counter is advanced here, on
                    // the socket thread like the other messages; only the event goes to the UI
                    // thread.
                    if (onlineindex < ObjectHelper.getObjectToInt(map.get("index"))) {
                        onlineindex = ObjectHelper.getObjectToInt(map.get("index"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PlatbatchPeopleEvent(map));
                            }
                        });
                    }
                }
            });
            //消息返回
            socket.on("im", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Gson g = new Gson();
                    Map<String, Object> map = g.fromJson(args[0].toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    Log.e(TAG, "消息返回" + map.toString());
                    // Chat messages are not filtered by index either; each one is posted.
                    EventBus.getDefault().post(new SetImRecvGroupCustomTextEvent(map));
                }
            });
            //老师下课时触发的事件
            socket.on("over", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The toast and the delayed finish both run on the UI thread; the Activity
                    // closes about one second after the toast.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterShortToast("老师已下课，即将退出直播间！");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    });
                }
            });
            //欠费达上限时触发的事件
            socket.on("feeover", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Unlike the class-over path, the Activity finishes at once, right after the
                    // toast is queued.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterShortToast("已欠费达上限终止上课，即将退出直播间");
                            activity.finish();
                        }
                    });
                }
            });
            socket.on("feeowe", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                }
            });
            //重连时出错触发的事件
            socket.on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "重连出错  EVENT_RECONNECT_ERROR");
                    // A failed reconnect attempt clears both counters, so the next indexed
                    // messages are compared with -1 again whatever their numbering.
                    onlineindex = -1;
                    onoffindex = -1;
                }
            });
            //重连成功触发的事件
            socket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "重连成功！");
                    // The same reset happens on success; without it, messages numbered below the
                    // index reached before the disconnect would be dropped for the rest of the
                    // session.
                    onlineindex = -1;
                    onoffindex = -1;
                }
            });

            //连接中断事件
            socket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "断开连接4" + args[0].toString());
                    for (int i = 0; i < args.length; i++) {
                        Log.e(TAG, "断开连接4" + args[i].toString());
                    }
                }
            });
            //连接错误事件
            socket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "连接错误" + args[0].toString());
                }
            });
            // Socket.EVENT_DISCONNECT names the same event as the "disconnect" listener above, so
            // both run on each disconnect; only this one decides whether to leave the class.
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "连接断开---------------" + args[0].toString());
                    for (int i = 0; i < args.length; i++) {
                        Log.e(TAG, "断开连接4" + args[i].toString());
                    }
                    /* 强制网络中断时候 */
                    String disconnect_reason = args[0].toString();
                    // Any reason other than a server- or client-initiated disconnect, such as a
                    // transport close or ping timeout, leads to exitRoom; a server-initiated
                    // disconnect only logs here.
                    if(!(disconnect_reason.equals("io server disconnect") || disconnect_reason.equals("io client disconnect"))){
                        exitRoom();
                    }
                    // After a disconnect the client asked for, the room is left only while
                    // LivePlayActivity.islogin is true, and the socket is closed in either case.
                    if(disconnect_reason.equals("io client disconnect")){
                        Log.i(TAG, LivePlayActivity.islogin+"LivePlayActivity.islogin");
                        if(LivePlayActivity.islogin){
                            exitRoom();
                        }
                        socket.close();
                    }
                }
            });
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return socket;
    }

    /**
     * Runs on the UI thread. It shows a toast, then one second later closes the socket, asks
     * GetLiveData to clear the room by room_id and finishes the Activity. It is reached from the
     * disconnect listener, either for an abnormal reason or for a client disconnect while logged
     * in.
     */
    private void exitRoom() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastRunOnUiThread(activity,"连接异常中断，即将退出课堂！");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        socket.close();
                        new GetLiveData().postServiceClear(socketJsonObject.get("room_id").getAsInt());
                        activity.finish();
                    }
                }, 1000);
            }
        });
    }
}
