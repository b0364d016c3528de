/*
 * Bridges whiteboard SDK callbacks to the live-play screen. When the SDK finishes initialising, it
 * puts the board's render view into the board container. When history sync completes, it hides the
 * loading layout and notifies the supplied DataCallBack. It refreshes the page counter whenever
 * boards are added, deleted, switched or paged. Errors show a toast and, for every code except 9,
 * close the activity one second later; snapshot results go out as a BoardCaptureEvent on the
 * default EventBus. The constructor looks up the page and scale views, so it must run after the
 * activity's layout is set.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.play.BoardCaptureEvent;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.tencent.teduboard.TEduBoardController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
    private Activity activity;
    private TEduBoardController mBoard;
    private FrameLayout mBoardContainer;
    private int type;
    /**
     * Called without a null check when history sync completes, so it must be non-null.
     */
    DataCallBack dataCallBack;
    /**
     * These three views are looked up once in the constructor, and proBoardData and setBoardScale
     * write to them without null checks, so the layout must contain these ids.
     */
    private TextView board_pages;
    private RelativeLayout board_scale_layout;
    private TextView board_scale;
    public MyBoardCallback(Activity activity, TEduBoardController mBoard, int type,
                           DataCallBack dataCallBack){
        this.activity = activity;
        this.mBoard = mBoard;
        this.type = type;
        this.dataCallBack = dataCallBack;
        board_pages = activity.findViewById(R.id.board_pages);
        board_scale_layout = activity.findViewById(R.id.board_scale_layout);
        board_scale = activity.findViewById(R.id.board_scale);
    }

    @Override
    public void onTEBError(int code, String msg) {
        Log.e(TAG,"白板加载错误----onTEBError:" + code + ",msg:" + msg);
        // A code with no case here gets no toast, but it still reaches the exit step below unless
        // it is 9.
        switch (code){
            case 2: // 服务不可用，即将退出房间(1)
                ToastUtil.showToastRunOnUiThread(activity,"服务不可用，即将退出房间(1)!");
                break;
            case 3: // 白板加载失败
                ToastUtil.showToastRunOnUiThread(activity,"白板加载失败，请重新进入课堂!");
                break;
            case 5: // 服务不可用，即将退出房间(2)
                ToastUtil.showToastRunOnUiThread(activity,"服务不可用，即将退出房间(2)!");
                break;
            case 6: // 同步历史数据失败
                Log.i(TAG,"同步历史数据失败");
                ToastUtil.showToastRunOnUiThread(activity,"白板同步数据失败！");
                break;
            case 8: // 网络连接异常，即将退出房间(1)
                ToastUtil.showToastRunOnUiThread(activity,"网络连接异常，即将退出房间(1)");
                break;

        }
        // new Handler() binds to the Looper of the thread that creates it, so it is built inside
        // runOnUiThread to post on the main thread. The one-second delay leaves any toast on
        // screen before the activity closes.
        if(code != 9){
            //退出直播间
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
    }

    @Override
    public void onTEBWarning(int code, String msg) {
        Log.e(TAG,"白板加载错误-------onTEBWarning:" + code + ",msg:" + msg);
    }
    private String TAG = "MyBoardCallback liveapp";
    @Override
    public void onTEBInit(){
        // 将白板添加到业务界面
        if (activity != null) {
            // The container is looked up here rather than in the constructor, so removeBoardView
            // does nothing until this callback has run.
            mBoardContainer = activity.findViewById(R.id.board_view_container);
            // 将白板视图添加到自己的 View 中
            View view = mBoard.getBoardRenderView();
            view.setBackgroundColor(activity.getResources().getColor(R.color.play_main_color));
            int width;
            int height;
            // 按 16:9 适配屏幕
            height = CommonHelper.getScreenHeight(activity) - SizeConvertUtil.dpTopx(activity,60);
            width = height * 16 / 9;
            // Example: with a 1080-pixel screen height and 60dp converting to 180px, height is 900
            // and width 1600. If the screen is only 1500 wide, width becomes 1500 and height
            // 1500*9/16 = 843 after integer division.
            if(width > CommonHelper.getScreenWidth(activity)){
                width = CommonHelper.getScreenWidth(activity);
                height = width * 9 / 16;
            }
            FrameLayout.LayoutParams mBoardLayoutParam = new FrameLayout.LayoutParams(width, height);
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that still has one, so the render view is detached from any earlier container
            // first.
            if(view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            if (view.getParent() == null) {
                mBoardContainer.addView(view, mBoardLayoutParam);
                // 禁止在白板上绘制
                mBoard.setDrawEnable(false);
                //隐藏白板视频控制栏
                mBoard.showVideoControl(false);
                //隐藏聊天列表区域
                activity.findViewById(R.id.im_recyclerview).setVisibility(View.GONE);
                Log.i(TAG,"正在使用白板：" + TEduBoardController.getVersion());
            }
        }
    }

    @Override
    public void onTEBH5FileStatusChanged(String fileId, int fileHeight) {

    }

    @Override
    public void onTEBH5PPTStatusChanged(int slidesCount, String currentSlideId, String currentExtra) {

    }

    @Override
    public void onTEBRectSelected() {

    }

    @Override
    public void onTEBAddImagesFile(String fileId) {

    }

    @Override
    public void onTEBImageStatusChanged(String fileId, String filePath,int totalPageCount) {

    }

    @Override
    public void onTEBVideoStatusChanged(String currentVideoUrl, int currentPosition, float videoDuration, float videoResolutionRatio) {

    }


    @Override
    public void onTEBHistroyDataSyncCompleted() {
        // 历史数据同步完成
        if(activity != null && !CommonHelper.isAcitivityDestroy(activity)){
            // Skipped when the activity is already destroyed, so neither the loading layout nor
            // the DataCallBack is touched after finish.
            mHistroyDataSyncCompleted = true;
            Log.i(TAG,"历史数据同步完成");
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.GONE);
            dataCallBack.onTEBHistroyDataSyncCompleted();
        }
    }
    private boolean mHistroyDataSyncCompleted = false;
    @Override
    public void onTEBSyncData(String data) {
        Log.e(TAG,"onTEBSyncData" + data);
    }

    @Override
    public void onTEBAddBoard(List<String> boardIds,String fileId) {
        // 有白板添加
        Log.i(TAG,"onTEBAddBoard:" + boardIds.toArray() + "-------------" + fileId);
        // Adding, deleting, switching and paging all funnel into proBoardData to refresh the page
        // counter.
        proBoardData(fileId);
    }

    @Override
    public void onTEBDeleteBoard(List<String> boardIds,String fileId) {
        // 有白板删除
        Log.i(TAG,"onTEBDeleteBoard:" + boardIds.toArray() + "-------------" + fileId);
        proBoardData(fileId);
    }

    @Override
    public void onTEBDeleteFile(String fileId) {

    }

    @Override
    public void onTEBGotoBoard(String fileId,String toFileId) {
        //有翻页等操作
        Log.i(TAG,"onTEBGotoBoard"+fileId+"-----------"+toFileId);
        // Uses the destination id, so the counter shows the file just moved to.
        proBoardData(toFileId);
    }

    @Override
    public void onTEBGotoStep(int pageIndex, int stepIndex) {

    }

    @Override
    public void onTEBRefresh() {
        //白板刷新内容
        Log.i(TAG,"onTEBRefresh---");
    }

    @Override
    public void onTEBAddTranscodeFile(String fileId){

    }

    @Override
    public void onTEBFileTranscodeProgress(String fileId,String url,String extra, TEduBoardController.TEduBoardTranscodeFileResult result){

    }

    @Override
    public void onTEBSwitchFile(String fileId) {
        //切换文件
        Log.i(TAG,"onTEBSwitchFile"+fileId);
        proBoardData(fileId);
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String status,String url,int ratio) {
        TXLog.i(TAG,"onTEBBackgroundH5StatusChanged:" + status + " url:" + status + " status:" + ratio);
    }

    @Override
    public void onTEBRedoStatusChanged(boolean canRedo) {

    }

    @Override
    public void onTEBUndoStatusChanged(boolean canUndo) {
        // Any scale of 300 or more is written back as 300. This is the same ceiling
        // PlayUtil.dispatchTouchEvent applies while pinching.
        if(mBoard.getBoardScale() >= 300){
            mBoard.setBoardScale(300);
        }
    }

    @Override
    public void onTEBFileUploadProgress(String url, int currentSize, int totalSize, int result, float speed) {
        //文件上传进度
        TXLog.i(TAG,"onTEBFileUploadProgress:" + url + " percent:" + speed);
    }

    @Override
    public void onTEBFileUploadStatus(String url, int state, int errorCode, String errorMsg) {
        //文件上传状态
        TXLog.i(TAG,"onTEBFileUploadStatus:" + url + " status:" + state);
    }

    @Override
    public void onTEBSnapshot(String resultUrl, int state, String url) {
        // 白板截图结果通过事件分发
        Log.i(TAG,"白板截图" + resultUrl.toString() + "=============" +
                state + "===================" + url);
        // Keys: path holds resultUrl, code holds state, and msg holds the url argument, not an
        // error text.
        Map<String ,Object> map = new HashMap<String, Object>();
        map.put("path",resultUrl);
        map.put("code",state);
        map.put("msg",url);
        EventBus.getDefault().post(new BoardCaptureEvent(map));
    }

    @Override
    public void onTEBSetBackgroundImage(String url) {
        //背景图发生变化时调用
        TXLog.i(TAG,"onTEBSetBackgroundImage:" + url );
    }

    @Override
    public void onTEBAddImageElement(String url) {
        //添加图片到白板时调用
        TXLog.i(TAG,"onTEBAddImageElement:" + url);
    }

    /**
     * Does nothing before onTEBInit has set mBoardContainer, or when the board has no render view.
     */
    public void removeBoardView(){
        if(mBoard != null) {
            View boardView = mBoard.getBoardRenderView();
            if (mBoardContainer != null && boardView != null)
                mBoardContainer.removeView(boardView);
        }
    }

    /**
     * Shows "current / total" with a 1-based current page, so pageIndex 2 of pageCount 5 reads "3
     * / 5"; a file id with no info shows "0 / 0".
     */
    public void proBoardData(String fileId){
        if(CommonHelper.isAcitivityDestroy(activity)){
            return;
        }
            // The counter changes only when the current user has board access. Access means the
            // stringTrtcList entry at the index of userHashId in oldkey_trtc has board equal to 1,
            // so both lists must stay in the same order. An absent user or any other board value
            // leaves the text unchanged.
            if (LivePlayActivity.oldkey_trtc != null
                    && LivePlayActivity.stringTrtcList != null
                    && LivePlayActivity.userHashId != null
                    && LivePlayActivity.oldkey_trtc.contains(LivePlayActivity.userHashId)
                    && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(
                            LivePlayActivity.stringTrtcList.get(
                                    LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId))).get("board")) == 1){
                TEduBoardController.TEduBoardFileInfo fileInfo = mBoard.getFileInfo(fileId);

                if (fileInfo != null) {
                    board_pages.setText((fileInfo.pageIndex + 1) + " / "+fileInfo.pageCount);

                } else {
                    board_pages.setText("0 / 0");
                }
            }
    }

    /**
     * The zoom badge shows only above 100 percent; 100 or below hides it. Example: 150 shows
     * "150%". Nothing happens once the activity is destroyed.
     */
    public void setBoardScale(int _val){
        if(!CommonHelper.isAcitivityDestroy(activity)){
            if(_val == 100){
                board_scale_layout.setVisibility(View.GONE);
            }else if(_val > 100){
                board_scale_layout.setVisibility(View.VISIBLE);
                board_scale.setText(_val + "%");
            }else{
                board_scale_layout.setVisibility(View.GONE);
            }
        }
    }
}
