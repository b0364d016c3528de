/*
 * Builds the whiteboard brush popup, which has a horizontal list of drawing tools, a horizontal
 * list of line thicknesses and a four-column colour grid. Each part is a list of maps filled by a
 * set...List method and shown through an adapter that receives the listener and the popup. Passed
 * null, initPopupBrush creates everything; passed the popup from an earlier call, it only
 * refreshes the three adapters. The first call must therefore pass null, since the adapters exist
 * only after it. show places the returned popup at the screen's end edge, and dismissing it
 * restores the activity's background alpha.
 */
package com.brasaro.zmlive.txutil.board;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.adapter.BoardBrushAdapter;
import com.brasaro.zmlive.adapter.BoardBrushThinAdapter;
import com.brasaro.zmlive.adapter.BoardColorAdapter;
import com.brasaro.zmlive.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoardBrushPopupUtil {

    String TAG = "BoardPopupUtil liveapp";

    //绘制工具
    static class ToolType {
        /**
         * Each ToolType pairs a label with an integer tool code. In mToolMap, codes 0 through 12
         * each appear once, with the line tool at 4 listed before the laser pointer at 3.
         */
        String name;
        int type;

        ToolType(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    //绘制工具集合
    final ToolType[] mToolMap = new ToolType[]{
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
            new ToolType("手势缩放", 12)
    };

    //画笔粗细
    final ToolType[] mThinMap = new ToolType[]{
            new ToolType("20", 20),
            new ToolType("50", 50),
            new ToolType("80", 80)
    };


    private Activity activity;
    private BoardMoreListener mMoreListener;
    /**
     * These views, lists and adapters are assigned only while a new popup is built. The reuse
     * branch of initPopupBrush depends on them still belonging to the popup passed in.
     */
    RecyclerView brush_recyclerview, spBruchColor, brush_thin_recyclerview;
    private ArrayList<Map<String, Object>> brushList, brushThinList, colorList;
    private BoardBrushAdapter brushAdapter;
    private BoardBrushThinAdapter brushThinAdapter;
    private BoardColorAdapter colorAdapter;



    /**
     * mMoreListener is handed to all three adapters, so a pick in any list reaches the same
     * listener.
     */
    public BoardBrushPopupUtil(Activity activity, BoardMoreListener mMoreListener) {
        this.activity = activity;
        this.mMoreListener = mMoreListener;
    }

    //画笔画板弹框
    public PopupWindow initPopupBrush(PopupWindow temp_popWindowBrush) {
        // The layout is inflated on every call, but only a newly created popup uses it; a reused
        // popup keeps the view it was first built with.
        View type_popBruch_layout = ((LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_live_board_brush, null);

        //创建PopupWindow
        if (temp_popWindowBrush == null) {
            // Sized to its content; the true focusable argument lets the popup take focus, so
            // touches and keys go to it while it is open.
            temp_popWindowBrush = new PopupWindow(type_popBruch_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置PopupWindow的背景
            temp_popWindowBrush.setOutsideTouchable(true);    //点击外部区域可关闭
            temp_popWindowBrush.setFocusable(true);
            temp_popWindowBrush.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 软键盘弹出时调整布局
            temp_popWindowBrush.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            //绘制工具集合
            brush_recyclerview = type_popBruch_layout.findViewById(R.id.brush_recyclerview);
            brushList = new ArrayList<>();
            setBrushList();
            // Each adapter gets the popup as well as the listener, so a selection has access to
            // the popup it was made in.
            brushAdapter = new BoardBrushAdapter(activity, brushList, this.mMoreListener, temp_popWindowBrush);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            brush_recyclerview.setLayoutManager(linearLayoutManager);
            //新建适配器
            brush_recyclerview.setAdapter(brushAdapter);

            //画笔粗细
            brush_thin_recyclerview = type_popBruch_layout.findViewById(R.id.brush_thin_recyclerview);
            brushThinList = new ArrayList<>();
            setBrushThinList();
            brushThinAdapter = new BoardBrushThinAdapter(activity, brushThinList, this.mMoreListener, temp_popWindowBrush);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            brush_thin_recyclerview.setLayoutManager(linearLayoutManager2);
            //新建适配器
            brush_thin_recyclerview.setAdapter(brushThinAdapter);
            //颜色选项
            spBruchColor = type_popBruch_layout.findViewById(R.id.color_recyclerview);
            colorList = new ArrayList<>();
            setColorList();
            colorAdapter = new BoardColorAdapter(activity, colorList, this.mMoreListener, temp_popWindowBrush);
            // Four columns, so the twelve colours from setColorList form three rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
            spBruchColor.setLayoutManager(gridLayoutManager);
            //新建适配器
            spBruchColor.setAdapter(colorAdapter);

            //隐藏
            final PopupWindow temp = temp_popWindowBrush;
            // Tapping the layout's root closes the popup. temp is a final copy because the
            // parameter is reassigned above and so cannot be captured by the anonymous class.
            type_popBruch_layout.findViewById(R.id.layout_live_live_board_brush).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    temp.dismiss();
                }
            });

        } else {
            // Reuse path: no views or lists are rebuilt, and the adapters from the first build
            // redraw their existing items.
            colorAdapter.notifyDataSetChanged();
            brushAdapter.notifyDataSetChanged();
            brushThinAdapter.notifyDataSetChanged();
        }
        // Set on both paths, replacing any earlier listener, so each close passes alpha 1 to
        // CommonHelper.bgAlpha.
        temp_popWindowBrush.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonHelper.bgAlpha(activity, 1f);//弹框消失，恢复背景透明度
            }
        });

        return temp_popWindowBrush;
    }

    //在屏幕右侧显示弹框
    public void show(PopupWindow temp_popWindowBrush){
        // Gravity.END with x 0 puts the popup against the end edge. A y offset of a full screen
        // height pushes it as far down as the window manager lets it go.
        int screenHeight = CommonHelper.getScreenHeight(activity);
        temp_popWindowBrush.showAtLocation((View) activity.findViewById(R.id.play_board_status), Gravity.END, 0, screenHeight);
    }

    /**
     * Four thicknesses in insertion order 10, 30, 50, 80, each stored with name as text and thin
     * as an int. The list order comes from the add calls, not from the map variable names.
     */
    private void setBrushThinList() {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", "10");
        map1.put("thin", 10);
        brushThinList.add(map1);

        Map<String, Object> map = new HashMap<>();
        map.put("name", "30");
        map.put("thin", 30);
        brushThinList.add(map);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("name", "50");
        map3.put("thin", 50);
        brushThinList.add(map3);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "80");
        map2.put("thin", 80);
        brushThinList.add(map2);
    }


    //绘制画笔颜色集合
    private void setColorList() {
        // Twelve opaque colours, since each hex value is ARGB with alpha ff. The order of the add
        // calls, not the variable names, sets the grid order: white first, pink last.
        Map<String, Object> map = new HashMap<>();
        map.put("name", "白");
        map.put("color", Color.WHITE);
        colorList.add(map);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "浅灰");
        map2.put("color", 0xffA4A4A4);
        colorList.add(map2);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("name", "灰");
        map6.put("color", 0xff434448);
        colorList.add(map6);

        Map<String, Object> map7 = new HashMap<>();
        map7.put("name", "黑");
        map7.put("color", Color.BLACK);
        colorList.add(map7);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("name", "红");
        map3.put("color", Color.RED);
        colorList.add(map3);

        Map<String, Object> map8 = new HashMap<>();
        map8.put("name", "橙");
        map8.put("color", 0xffffa500);
        colorList.add(map8);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("name", "黄");
        map4.put("color", 0xffF7D603);
        colorList.add(map4);

        Map<String, Object> map9 = new HashMap<>();
        map9.put("name", "绿");
        map9.put("color", 0xff98CD46);
        colorList.add(map9);

        Map<String, Object> map12 = new HashMap<>();
        map12.put("name", "浅蓝");
        map12.put("color", 0xff00D4D7);
        colorList.add(map12);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("name", "蓝");
        map5.put("color", 0xff15A8FF);
        colorList.add(map5);

        Map<String, Object> map10 = new HashMap<>();
        map10.put("name", "紫");
        map10.put("color", 0xff8B65CF);
        colorList.add(map10);


        Map<String, Object> map11 = new HashMap<>();
        map11.put("name", "粉");
        map11.put("color", 0xffFF8589);
        colorList.add(map11);
    }

    //绘制画笔集合
    private void setBrushList() {

        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "铅笔");
        map2.put("type", 1);
        brushList.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("name", "直线");
        map3.put("type", 4);
        brushList.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("name", "空心椭圆");
        map4.put("type", 5);
        brushList.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("name", "空心矩形");
        map5.put("type", 6);
        brushList.add(map5);
    }

}
