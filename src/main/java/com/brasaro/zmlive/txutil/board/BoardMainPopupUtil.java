/*
 * Builds and positions the whiteboard main tool popup: a horizontal RecyclerView of five tool
 * entries, each a map holding a display name and an integer tool type, bound through
 * BoardMainAdapter to the BoardMoreListener given to the constructor. Callers pass null to
 * initPopupMain once to create the window and adapter. They keep the returned PopupWindow, pass it
 * back on later calls to only refresh the list, and call show to display it. setBtnImage and
 * setBoardType work apart from the popup, updating the activity's status icon and description
 * panels for a tool code.
 */
package com.brasaro.zmlive.txutil.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.adapter.BoardMainAdapter;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.view.DotCicleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoardMainPopupUtil {

    String TAG = "BoardPopupUtil liveapp";


    /**
     * Keeps the host activity for inflation, view lookups and resources, and the listener that is
     * later handed to the adapter.
     */
    public BoardMainPopupUtil(Activity mActivity, BoardMoreListener listener) {
        this.activity = mActivity;
        mMoreListener = listener;
    }

    /**
     * These three are set only on the first initPopupMain call with a null window; later calls
     * reuse them.
     */
    RecyclerView board_main_recyclerview;
    private ArrayList<Map<String, Object>> mainList;
    private BoardMainAdapter mainAdapter;

    private Activity activity;
    private BoardMoreListener mMoreListener;

    /**
     * A non-null window is returned as is after its adapter is refreshed, and that path needs
     * mainAdapter from an earlier null call on this same instance. Otherwise a focusable,
     * wrap-content window is built around the newly inflated layout.
     */
    public PopupWindow initPopupMain(PopupWindow popWindow) {
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = mLayoutInflater.inflate(R.layout.layout_live_board_main, null);
        if (popWindow == null) {
            popWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // A background drawable, even a fully transparent one, is what lets outside touches
            // dismiss the popup on older Android versions.
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            /**主面板**/
            {
                //recyclerview
                board_main_recyclerview = mPopView.findViewById(R.id.board_main_recyclerview);
                mainList = new ArrayList<>();
                // The list is filled before the adapter is constructed with it.
                setMainList();
                // The adapter receives the window itself as well as the listener, so its item
                // handling can reach both.
                mainAdapter = new BoardMainAdapter(activity, mainList, mMoreListener, popWindow);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                // Horizontal orientation puts the five tool entries side by side in one row.
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                board_main_recyclerview.setLayoutManager(mLayoutManager);
                board_main_recyclerview.setAdapter(mainAdapter);
            }
        } else {
            // Reuse path: nothing is rebuilt, the existing rows are only rebound.
            mainAdapter.notifyDataSetChanged();
        }


        // Set on both paths; a PopupWindow keeps a single dismiss listener, so this replaces any
        // listener set on the window before.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CommonHelper.bgAlpha(activity, 1f);
            }
        });


        return popWindow;
    }

    /**
     * The play_board_status view must exist in the activity's current layout, since showAtLocation
     * takes its window token from that view.
     */
    public void show(PopupWindow popWindow){
        CommonHelper.isTablet(activity.getApplicationContext());

        int popHeight = CommonHelper.getScreenHeight(activity);
        View v = activity.findViewById(R.id.play_board_status);

        popWindow.showAtLocation(v, Gravity.END, 0, popHeight);

    }

    /**
     * Appends five entries in on-screen order, without clearing first; it runs only in the
     * creation path, so each instance holds them once. The type values 1, 11, 10, 9 and 12 match
     * codes in mToolMap, e.g. 11 is paired with 文本 in both.
     */
    private void setMainList() {
        Map<String, Object> mainMap0 = new HashMap<>();
        mainMap0.put("name", "铅笔");
        mainMap0.put("type", 1);
        mainList.add(mainMap0);
        Map<String, Object> mainMap1 = new HashMap<>();
        mainMap1.put("name", "文本");
        mainMap1.put("type", 11);
        mainList.add(mainMap1);
        Map<String, Object> mainMap2 = new HashMap<>();
        mainMap2.put("name", "框选");
        mainMap2.put("type", 10);
        mainList.add(mainMap2);
        Map<String, Object> mainMap3 = new HashMap<>();
        mainMap3.put("name", "点选");
        mainMap3.put("type", 9);
        mainList.add(mainMap3);
        Map<String, Object> mainMap4 = new HashMap<>();
        mainMap4.put("name", "手势缩放");
        mainMap4.put("type", 12);
        mainList.add(mainMap4);

    }

    // 画笔画刷类型
    final ToolType[] mToolMap = {
            new ToolType("鼠标", 0),
            new ToolType("铅笔", 1),
            new ToolType("橡皮", 2),
            new ToolType("直线", 4),
            new ToolType("激光教鞭", 3),
            new ToolType("空心椭圆", 5),
            new ToolType("空心矩形", 6),
            new ToolType("实心椭圆", 7),
            new ToolType("实心矩形", 8),
            new ToolType("点选", 9),
            new ToolType("框选", 10),
            new ToolType("文本", 11),
            new ToolType("手势缩放", 12),
    };

    //设置按钮
    public void setBtnImage(int type){
        // Type 11 shows the text panel and hides the brush one, 10 and 9 hide both, and 1, 4, 5
        // and 6 show the brush panel. Any other code, such as 12 from the main list, matches no
        // branch and leaves the previous icon and panels in place.
        if(type == 11){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_text_b);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        }else if(type == 10){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_kuang_b);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        }else if(type == 9) {
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_point_b);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        }else if(type == 1){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_xu);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        }else if(type == 4){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_line);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        }else if(type == 5){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_dot);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        }else if(type == 6){
            ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_rec);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        }

    }

    //设置画笔
   public void setBoardType(){
       // Reads the tool straight from the static board controller on LivePlayActivity, so that
       // field must be set before this runs.
       int type = LivePlayActivity.mBoard.getToolType();
       // Only the drawing codes 1, 4, 5 and 6 reset the panels; any other code leaves every view
       // unchanged.
       if(type == 1 || type == 5 || type == 6 || type == 4){

           ((TextView)activity.findViewById(R.id.board_text_desc_text)).setText(14+"");
           ((TextView)activity.findViewById(R.id.board_text_desc_text)).setTextColor(activity.getResources().getColor(R.color.board_brush_color));
           // The text and kuang panels are hidden so that, of the three, only the brush panel
           // shown at the end of this block stays visible.
           activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
           activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
           ((DotCicleView) activity.findViewById(R.id.board_brush_desc_color)).setPaintcolor(activity.getResources().getColor(R.color.board_brush_color));
           // Uses the same code-to-drawable mapping for 1, 4, 5 and 6 as setBtnImage.
           if(type == 4){
               ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_line);
           }else  if(type == 5){
               ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_dot);
           }else  if(type == 6){
               ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_rec);
           }else  if(type == 1){
               ((ImageView)activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_xu);
           }
           activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
       }

   }


    // 画笔画刷类型
    static class ToolType {
        /**
         * Pairs a display label with an integer tool code, as in the mToolMap table.
         */
        String name;
        int type;

        ToolType(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }
}
