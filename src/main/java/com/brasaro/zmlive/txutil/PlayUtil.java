/*
 * Screen helpers for the live-play activity: a start-time notice or countdown before class, a
 * delayed join, exit and kick handling that finish the activity, and a loading overlay toggle.
 * dispatchTouchEvent decides board access from LivePlayActivity's static oldkey_trtc,
 * stringTrtcList and userHashId, using the entry whose board value is 1. With access, touches keep
 * the button bar shown and hide the chat list, and pinches switch the board to tool 12, cap its
 * scale at 300 and report it over the socket. Without access, taps toggle the button bar and chat
 * list.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.utils.AlertDialogUtil;
import com.brasaro.zmui.util.SizeConvertUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayUtil {
    private Activity activity;
    public PlayUtil(Activity activity){
        this.activity = activity;
    }
    public void setYugaoTime(String date){
        LinearLayout yugao_time = activity.findViewById(R.id.yugao_time);
        TextView yugao_miao = activity.findViewById(R.id.yugao_miao);
        TextView yugao_min = activity.findViewById(R.id.yugao_min);
        TextView yugao_desc = activity.findViewById(R.id.yugao_desc);
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        Date yugao;
        try{
            // One character is dropped from each end before parsing, so date must be non-null, at
            // least two characters long and wrapped, for example in quotes. Only ParseException is
            // caught; unparseable inner text falls back to the generic notice.
            yugao = sdf.parse(date.substring(1,date.length() - 1));
        }catch (ParseException e){
            yugao_time.setVisibility(View.GONE);
            yugao_desc.setText("距直播开始还有一段时间哦~");
            yugao_desc.setVisibility(View.VISIBLE);
            return;
        }
        Date now = new Date();
        // diff becomes negative once the start time has passed.
        long diff = yugao.getTime() - now.getTime();//这样得到的差值是毫秒级别
        // Example: a diff of 5,430,000 ms (1h30m30s) gives days 0, hours 1, minutes 30 and second
        // 30.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
        // Seconds come from diff modulo one minute. For a negative diff, Java's remainder keeps
        // the sign, so every part is zero or negative and totalMinutes ends up at or below 0.
        long second = diff%60000/1000;
        // 总分钟数，不足一分钟的秒数按一分钟计
        long totalMinutes = (days * 24 * 60 + hours * 60 + minutes) + (second > 0?1:0);
        // Continuing the example, 1h30m30s gives 91 minutes, so the date text is shown. A diff of
        // 29m10s rounds up to 30 and also shows the date. A start less than a minute ago gives 0
        // and shows the waiting text.
        if(totalMinutes >= 30){
            yugao_time.setVisibility(View.GONE);
            // Parsing and these formats all use the device's default time zone, so the shown time
            // matches the parsed text.
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            yugao_desc.setText(Html.fromHtml("直播将于 " +
                    "<font color=\"#00B1F7\">" +dayFormat.format(yugao) + " " +
                    timeFormat.format(yugao)+
                    "</font>" + " 开始，敬请期待~"));
            yugao_desc.setVisibility(View.VISIBLE);
        }else if(totalMinutes > 0){
            yugao_desc.setVisibility(View.GONE);
            yugao_time.setVisibility(View.VISIBLE);
            TimerUtil timerUtil = new TimerUtil();
            timerUtil.startTime(minutes,second,yugao_min,yugao_miao);
        }else{
            yugao_time.setVisibility(View.GONE);
            yugao_desc.setText("请等待老师开课~");
            yugao_desc.setVisibility(View.VISIBLE);
        }
    }

    public void joinClass(TRTCUitl trtcUitl){
        // View.post runs joinClass(1) on the UI thread, waiting until the view is attached if it
        // is not yet.
        activity.findViewById(R.id.trtc_recyclerview).post(new Runnable() {
            @Override
            public void run() {
                trtcUitl.joinClass(1);
            }
        });
    }

    public void showExitDialog(){
        // Confirming finishes the activity; cancelling leaves it running.
        AlertDialogUtil.getTipsDialog(activity, "", "是否确认退出直播间", "确定", "取消", new AlertDialogUtil.OnClickButtonListener() {
            @Override
            public void ok(Bundle bundle) {
                activity.finish();
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    /**
     * show is unboxed, so passing null throws NullPointerException.
     */
    public void showLoaing(Boolean show){
        if(show){
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.VISIBLE);
        }else{
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.GONE);
        }
    }
    /**
     * Same delayed finish as MyBoardCallback.onTEBError: the Handler is built on the UI thread so
     * it uses the main Looper, and the activity closes after one second.
     */
    public void kickRoom(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                },1000);
            }
        });
    }
    /**
     * Toggles the button bar and chat list together: a hidden bar is shown along with the chat
     * list, and a visible bar is hidden along with it.
     */
    private void hideBtn(ImPopupUtil imPopupUtil){
        if(activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE){
            imPopupUtil.showImRecyclerView();
            activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        }else{
            imPopupUtil.hideImRecyclerView();
            activity.findViewById(R.id.btn_layout).setVisibility(View.GONE);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev, ImPopupUtil imPopupUtil){
        try{
            // Until the TRTC lists and user id are known, touches change nothing and true is
            // returned.
            if(LivePlayActivity.oldkey_trtc == null || LivePlayActivity.stringTrtcList == null || LivePlayActivity.userHashId == null){
                return true;
            }
            int count = ev.getPointerCount();
            if(count == 1) {
                // Board access uses the entry at userHashId's index in oldkey_trtc, which assumes
                // stringTrtcList is kept in the same order.
                if(LivePlayActivity.oldkey_trtc != null
                        && LivePlayActivity.stringTrtcList != null
                        && LivePlayActivity.userHashId != null
                        && LivePlayActivity.oldkey_trtc.contains(LivePlayActivity.userHashId)
                        && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(
                        LivePlayActivity.stringTrtcList.get(
                                LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId))).get("board")) == 1)
                {
                    // Masking with ACTION_MASK strips the pointer index, leaving only the action.
                    if(((ev.getAction()) & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
                        if(activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE){
                            activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                        }
                        if(activity.findViewById(R.id.im_recyclerview).getVisibility() == View.VISIBLE)
                            imPopupUtil.hideImRecyclerView();
                    }
                }else{
                    // Without board access, only a finger lift counts as a tap.
                    if(((ev.getAction()) & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // 只响应聊天列表和右侧按钮栏之外的点击
                        if(activity.findViewById(R.id.im_recyclerview).getVisibility() == View.GONE){
                            // Example: on a 1920-pixel-wide screen where 60dp is 180px, a tap left
                            // of x 1740 toggles the bar. While the chat list shows, the tap must
                            // also be right of 210dp (630px at that density), so taps over the
                            // list and the right button column are ignored.
                            if(ev.getX() < CommonHelper.getScreenWidth(activity) - SizeConvertUtil.dpTopx(activity,60)){
                                hideBtn(imPopupUtil);
                            }
                        }else if(ev.getX() > SizeConvertUtil.dpTopx(activity,210)
                                && ev.getX() < CommonHelper.getScreenWidth(activity) - SizeConvertUtil.dpTopx(activity,60)){
                            hideBtn(imPopupUtil);
                        }
                    }
                }
            }else if(count >= 2 && (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.contains(LivePlayActivity.userHashId) &&
                    ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(LivePlayActivity.stringTrtcList.get(LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId))).get("board")) == 1)){
                if(activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE){
                    activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                }
                if(activity.findViewById(R.id.im_recyclerview).getVisibility() == View.VISIBLE)
                    imPopupUtil.hideImRecyclerView();

                // 工具类型 12 为缩放工具
                switch (ev.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.i("liveapp","ACTION_POINTER_DOWN");
                        // Switching the tool, icon and descriptions only happens when another tool
                        // was active, so extra fingers do not redo it.
                        if(LivePlayActivity.mBoard.getToolType() != 12){
                            LivePlayActivity.mBoard.setToolType(12);
                            ( (ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_scale);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        if(LivePlayActivity.mBoard != null && LivePlayActivity.mBoard.getToolType() == 12){
                            int boardScale = LivePlayActivity.mBoard.getBoardScale();
                            // On a finger lift the scale is emitted as an onoff event built by
                            // JsonDataUtil.getBoardScale. Example: 350 sends 300, resets the board
                            // to 300 and returns false; 250 sends 250 and returns true.
                            if(boardScale > 300){
                                LivePlayActivity.socket.emit("onoff",new JsonDataUtil().getBoardScale(300));
                                LivePlayActivity.mBoard.setBoardScale(300);
                                return false;
                            }else{
                                LivePlayActivity.socket.emit("onoff",new JsonDataUtil().getBoardScale(boardScale));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        Log.i("liveapp","ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // During a move the scale is clamped but not emitted; only
                        // ACTION_POINTER_UP reports it.
                        if(LivePlayActivity.mBoard != null && LivePlayActivity.mBoard.getToolType() == 12){
                            if(LivePlayActivity.mBoard.getBoardScale() > 300){
                                LivePlayActivity.mBoard.setBoardScale(300);
                                return false;
                            }
                        }
                        break;
                }
            }
        }catch (Exception e){
            // Any exception, such as an out-of-range index into stringTrtcList, is logged and
            // reported as false.
            Log.i("liveapp","dispatchTouchEvent Exception"+e.getMessage());
            return false;
        }
        // Reached by every path that neither clamped the scale above 300 nor threw.
        return true;
    }
}
