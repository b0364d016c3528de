/*
 * Builds and positions the whiteboard text settings popup. It holds a horizontal list of four text
 * sizes and a four-column grid of twelve colors, each bound to its own adapter with the shared
 * BoardMoreListener. Callers pass null to initPopupText once to create the window, pass the
 * returned window back later to refresh both adapters, and call show to display it. A tap on the
 * popup's root layout dismisses it, and each dismissal calls CommonHelper.bgAlpha with 1f.
 */
package com.brasaro.zmlive.txutil.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.adapter.BoardColorAdapter;
import com.brasaro.zmlive.adapter.BoardTextSizeAdapter;
import com.brasaro.zmlive.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoardTextPopupUtil {

    String TAG = "BoardPopupUtil liveapp";


    /**
     * Keeps the activity for inflation and view lookups, and the listener that both adapters
     * receive.
     */
    public BoardTextPopupUtil(Activity mActivity, BoardMoreListener listener) {
        this.activity = mActivity;
        mMoreListener = listener;
    }

    /**
     * The list and adapter fields below are set only on the first initPopupText call with a null
     * window.
     */
    private RecyclerView board_text_recyclerview;
    private ArrayList<Map<String, Object>> textSizeList;
    private BoardTextSizeAdapter textAdapter;
    RecyclerView spBruchColor;
    private BoardColorAdapter colorAdapter;
    private ArrayList<Map<String, Object>> colorList;

    private Activity activity;
    private BoardMoreListener mMoreListener;

    /**
     * A non-null window is returned as is after both adapters are refreshed, and that path needs
     * the adapters from an earlier null call on this instance. Otherwise a focusable, wrap-content
     * window is built around the newly inflated text layout.
     */
    public PopupWindow initPopupText(PopupWindow popWindow) {
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = mLayoutInflater.inflate(R.layout.layout_live_board_text, null);
        if (popWindow == null) {
            popWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // The transparent background drawable lets outside touches dismiss the window on older
            // Android versions.
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
           /**文本面板**/
            {
                //尺寸
                board_text_recyclerview = mPopView.findViewById(R.id.board_text_recyclerview);
                textSizeList = new ArrayList<>();
                // Appended to once, only here, before the adapter is built with it.
                setTextSizeList();

                textAdapter = new BoardTextSizeAdapter(activity, textSizeList, mMoreListener, popWindow);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                board_text_recyclerview.setLayoutManager(mLayoutManager);
                board_text_recyclerview.setAdapter(textAdapter);

                //颜色
                spBruchColor = mPopView.findViewById(R.id.color_recyclerview);
                colorList = new ArrayList<>();
                setColorList();

                colorAdapter = new BoardColorAdapter(activity, colorList, mMoreListener, popWindow);
                // A span count of 4 lays the twelve colors from setColorList out in three rows of
                // four.
                GridLayoutManager mLayoutManagerCloor = new GridLayoutManager(activity, 4);
                spBruchColor.setLayoutManager(mLayoutManagerCloor);
                spBruchColor.setAdapter(colorAdapter);


                // popWindow is reassigned above, so it is not effectively final and cannot be
                // captured by the anonymous listener; this final copy is captured instead.
                final PopupWindow temp_popWindowBrush = popWindow;
                // Dismissing here also fires the dismiss listener set further down.
                mPopView.findViewById(R.id.layout_live_live_board_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        temp_popWindowBrush.dismiss();
                    }
                });



            }
        }else{
            // Reuse path: both lists are rebound without recreating the adapters.
            colorAdapter.notifyDataSetChanged();
            textAdapter.notifyDataSetChanged();
        }


        // Replaces any dismiss listener set on this window before, since a PopupWindow keeps only
        // one.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CommonHelper.bgAlpha(activity, 1f);
            }
        });


        return popWindow;
    }

    /**
     * Uses the same placement as the main popup: anchored through play_board_status with
     * Gravity.END and a y offset of the screen height from CommonHelper.
     */
    public void show(PopupWindow popWindow){

        int popHeight = CommonHelper.getScreenHeight(activity);
        View v = activity.findViewById(R.id.play_board_status);

        popWindow.showAtLocation(v, Gravity.END, 0, popHeight);
    }






    /**
     * Appends four entries in display order, each a label under name and an Integer under size.
     * The two differ, e.g. the entry labelled 14 carries 320, so readers of the map must take the
     * number from the size key.
     */
    private void setTextSizeList() {

        Map<String, Object> textMap0 = new HashMap<>();
        textMap0.put("name", "10");
        textMap0.put("size", 300);
        textSizeList.add(textMap0);
        Map<String, Object> textMap1 = new HashMap<>();
        textMap1.put("name", "14");
        textMap1.put("size", 320);
        textSizeList.add(textMap1);
        Map<String, Object> textMap2 = new HashMap<>();
        textMap2.put("name", "18");
        textMap2.put("size", 380);
        textSizeList.add(textMap2);
        Map<String, Object> textMap3 = new HashMap<>();
        textMap3.put("name", "28");
        textMap3.put("size", 480);
        textSizeList.add(textMap3);

    }

    /**
     * Appends twelve entries, each a label under name and an opaque ARGB int under color. The 0xff
     * high byte gives full alpha, the same as Color.WHITE and Color.BLACK used for the first and
     * fourth entries.
     */
    private void setColorList() {
        Map<String, Object> colorMap0 = new HashMap<>();
        colorMap0.put("name", "白");
        colorMap0.put("color", Color.WHITE);
        colorList.add(colorMap0);
        Map<String, Object> colorMap1 = new HashMap<>();
        colorMap1.put("name", "浅灰");
        colorMap1.put("color", 0xffa4a4a4);
        colorList.add(colorMap1);
        Map<String, Object> colorMap2 = new HashMap<>();
        colorMap2.put("name", "灰");
        colorMap2.put("color", 0xff434448);
        colorList.add(colorMap2);
        Map<String, Object> colorMap3 = new HashMap<>();
        colorMap3.put("name", "黑");
        colorMap3.put("color", Color.BLACK);
        colorList.add(colorMap3);
        Map<String, Object> colorMap4 = new HashMap<>();
        colorMap4.put("name", "红");
        colorMap4.put("color", 0xffFF0000);
        colorList.add(colorMap4);
        Map<String, Object> colorMap5 = new HashMap<>();
        colorMap5.put("name", "橙");
        colorMap5.put("color", 0xffffa500);
        colorList.add(colorMap5);
        Map<String, Object> colorMap6 = new HashMap<>();
        colorMap6.put("name", "黄");
        colorMap6.put("color", 0xfff7d603);
        colorList.add(colorMap6);
        Map<String, Object> colorMap7 = new HashMap<>();
        colorMap7.put("name", "绿");
        colorMap7.put("color", 0xff98cd46);
        colorList.add(colorMap7);
        Map<String, Object> colorMap8 = new HashMap<>();
        colorMap8.put("name", "浅蓝");
        colorMap8.put("color", 0xff00d4d7);
        colorList.add(colorMap8);
        Map<String, Object> colorMap9 = new HashMap<>();
        colorMap9.put("name", "蓝");
        colorMap9.put("color", 0xff15a8ff);
        colorList.add(colorMap9);
        Map<String, Object> colorMap10 = new HashMap<>();
        colorMap10.put("name", "紫");
        colorMap10.put("color", 0xff8b65cf);
        colorList.add(colorMap10);
        Map<String, Object> colorMap11 = new HashMap<>();
        colorMap11.put("name", "粉");
        colorMap11.put("color", 0xffff8589);
        colorList.add(colorMap11);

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



    // 画笔画刷类型
    static class ToolType {
        /**
         * Pairs a display label with an integer tool code for the mToolMap table.
         */
        String name;
        int type;

        ToolType(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }
}
