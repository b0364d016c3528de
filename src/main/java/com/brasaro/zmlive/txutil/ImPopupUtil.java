/*
 * Runs the live-room chat input popup and the on-screen chat list. initPopupMsg builds the list
 * once, then builds or reuses the popup window and binds its send actions. sendText checks login,
 * the room chat switch and a five-second send limit before emitting the message over the socket.
 * setImText appends incoming messages to the shared list, and the show and hide methods toggle the
 * list with slide animations. The list fields stay null until initPopupMsg has run.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.adapter.ImAdapter;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ImPopupUtil {
    private String TAG = "PopupUtil liveapp";
    Activity activity;
    PopupWindow popWindowMsg;
    RecyclerView im_recyclerview;
    ImAdapter imAdapter;
    ArrayList<JsonObject> stringImList;
    /**
     * Reassigned on each initPopupMsg call to the input in the current window's content view.
     */
    public EditText msg_edit_input;
    String nickname;

    public ImPopupUtil(Activity activity) {
        this.activity = activity;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The chat list and its adapter are created only on the first call and reused after that. A
     * passed-in window is kept as it is, with its own content view, and becomes popWindowMsg.
     */
    public PopupWindow initPopupMsg(PopupWindow popupWindow) {
        if(imAdapter == null){
            stringImList = new ArrayList<>();
            im_recyclerview = activity.findViewById(R.id.im_recyclerview);
            im_recyclerview.setLayoutManager(new LinearLayoutManager(activity));
            imAdapter = new ImAdapter(activity,stringImList,im_recyclerview);
            im_recyclerview.setAdapter(imAdapter);
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //传入的窗口沿用它显示的那个 view，输入框和发送按钮的监听才落在显示的 view 上
        View view = popupWindow == null ? inflater.inflate(R.layout.layout_live_msg_view, null) : popupWindow.getContentView();
        if(popupWindow == null){
            // The outside-touchable, focusable window with a background drawable lets a tap
            // outside dismiss it. ADJUST_RESIZE keeps the input above the soft keyboard.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popWindowMsg = popupWindow;
        msg_edit_input = view.findViewById(R.id.msg_edit_input);
        // Returning false leaves the default IME handling of the action in place after the send.
        msg_edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText(activity);
                }
                return false;
            }
        });
        view.findViewById(R.id.seed_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendText(activity);
            }
        });
        // Each dismissal resets the activity background alpha to fully opaque.
        popWindowMsg.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonHelper.bgAlpha(activity, 1.0f);
            }
        });
        return popupWindow;
    }

    /**
     * Every check and the send itself run inside runOnUiThread. The method returns true as soon as
     * that work is queued, whatever its outcome. The checks run in order: empty text, then not
     * logged in, then chat disabled, then the rate limit. Each failed check shows a toast and
     * leaves the text in the input.
     */
    private boolean sendText(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = msg_edit_input.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(msg_edit_input.getWindowToken(), 0);
                    if(!LivePlayActivity.islogin){
                        ToastUtil.showCenterShortToast("已退出课堂无法发送消息");
                        return;
                    }
                    Log.e(TAG,LivePlayActivity.onoffRoom.toString());
                    // ischat is read from the room state and converted to an int; 0 blocks sending
                    // for everyone.
                    if( ObjectHelper.getObjectToInt(LivePlayActivity.onoffRoom.get("ischat")) == 0){
                        ToastUtil.showCenterShortToast("讲师已禁止全员讨论");
                        return;
                    }
                    // Rate limit: a send at t=0 s clears issend, a try at t=3 s is refused, and
                    // from t=5 s a send passes again.
                    if(!issend){
                        ToastUtil.showCenterShortToast("不可频繁发送消息");
                        return;
                    }
                    issend = false;

                    msg_edit_input.setText("");

                    // The Handler is created on the UI thread inside this runnable, so the reset
                    // of issend also runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            issend = true;
                        }
                    }, 5000);
                    LivePlayActivity.socket.emit("im", new JsonDataUtil().getSeedImJsonObject(LivePlayActivity.userHashId, nickname, content));

                    popWindowMsg.dismiss();

                    // The slide-in animation is applied only when the list was hidden, so an
                    // already visible list does not replay it.
                    if(im_recyclerview.getVisibility() == View.GONE){
                        im_recyclerview.setAnimation(AnimationUtils.makeInAnimation(activity,true));
                    }
                    im_recyclerview.setVisibility(View.VISIBLE);

                } else {
                    ToastUtil.showCenterShortToast("请输入消息内容");
                }
            }
        });
        return true;
    }

    /**
     * Read and written only from UI-thread runnables, so no extra synchronization is used.
     */
    boolean issend = true;


    /**
     * initPopupMsg must have run first, or the list is null. The message is added, the adapter
     * notified at the new entry's position, and the view scrolled to it, all on the UI thread.
     */
    public void setImText(String nickname, String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stringImList.add(new JsonDataUtil().getStringImList(nickname, msg));
                imAdapter.notifyItemInserted(imAdapter.getItemCount() - 1);
                im_recyclerview.scrollToPosition(imAdapter.getItemCount() - 1);
            }
        });

    }

    public void showImRecyclerView(){
        // The list is shown only when it is hidden and already holds at least one message.
        if(im_recyclerview.getVisibility() == View.GONE && stringImList != null && stringImList.size() > 0){
            im_recyclerview.setVisibility(View.VISIBLE);
            im_recyclerview.setAnimation(AnimationUtils.makeInAnimation(activity,true));
        }
    }

    public void hideImRecyclerView(){
        im_recyclerview.setVisibility(View.GONE);
        im_recyclerview.setAnimation(AnimationUtils.makeOutAnimation(activity,false));
    }
}
