/*
 * Shows brush thickness choices as dots and applies the one tapped. Each row's map supplies a
 * "thin" value; for 10, 30, 50 and 80, the row's DotCicleView gets radius 8, 12, 16 or 20. The dot
 * is painted white when the value equals LivePlayActivity.mBoard.getBrushThin() and gray
 * otherwise. A tap passes the value to BoardMoreListener.onBrushThin, rebinds every row and
 * dismisses the PopupWindow.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.board.BoardMoreListener;
import com.brasaro.zmlive.view.DotCicleView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 白板画笔粗细选择列表
 */
public class BoardBrushThinAdapter extends RecyclerView.Adapter<BoardBrushThinAdapter.ImViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> list;
    private BoardMoreListener mMoreListener;
    private String TAG = "BoardBrushAdapter liveapp";
    PopupWindow popWindow;

    public BoardBrushThinAdapter(Activity context, ArrayList<Map<String, Object>> list, BoardMoreListener moreListener, PopupWindow popWindow) {
        this.activity = context;
        this.list = list;
        this.mMoreListener = moreListener;
        this.popWindow = popWindow;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_bursh_thin, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        // An empty list or a destroyed activity returns before color, radius or listener are set,
        // so a recycled row keeps what it last showed.
        if (list.size() <= 0 || CommonHelper.isAcitivityDestroy(activity)) {
            return;
        }

        // Worked case: a row with thin 50 gets Color.WHITE and radius 16 while getBrushThin()
        // returns 50, and Color.GRAY with the same radius while it returns 10. Any other thin
        // value sets neither color nor radius, leaving what the recycled view had.
        if (ObjectHelper.getObjectToInt(list.get(position).get("thin")) == 10) {// 画笔类型
            if (LivePlayActivity.mBoard.getBrushThin() == ObjectHelper.getObjectToInt(list.get(position).get("thin"))) {
                holder.brush_type_thin.setPaintcolor(Color.WHITE);
            } else {
                holder.brush_type_thin.setPaintcolor(Color.GRAY);
            }
            holder.brush_type_thin.setPainRadius(8);
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("thin")) == 30) {// 画笔类型
            if (LivePlayActivity.mBoard.getBrushThin() == ObjectHelper.getObjectToInt(list.get(position).get("thin"))) {
                holder.brush_type_thin.setPaintcolor(Color.WHITE);
            } else {
                holder.brush_type_thin.setPaintcolor(Color.GRAY);
            }
            holder.brush_type_thin.setPainRadius(12);
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("thin")) == 50) {// 画笔类型
            if (LivePlayActivity.mBoard.getBrushThin() == ObjectHelper.getObjectToInt(list.get(position).get("thin"))) {
                holder.brush_type_thin.setPaintcolor(Color.WHITE);
            } else {
                holder.brush_type_thin.setPaintcolor(Color.GRAY);
            }
            holder.brush_type_thin.setPainRadius(16);
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("thin")) == 80) {// 画笔类型
            if (LivePlayActivity.mBoard.getBrushThin() == ObjectHelper.getObjectToInt(list.get(position).get("thin"))) {
                holder.brush_type_thin.setPaintcolor(Color.WHITE);
            } else {
                holder.brush_type_thin.setPaintcolor(Color.GRAY);
            }
            holder.brush_type_thin.setPainRadius(20);
        }

        holder.brush_type_thin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the thickness is reported; unlike the tool picker, no status icon in the
                // activity changes.
                mMoreListener.onBrushThin(ObjectHelper.getObjectToInt(list.get(position).get("thin")));
                // notifyDataSetChanged rebinds every row, so each one re-compares its value with
                // getBrushThin(). The white dot moves only if the board reports the new thickness.
                notifyDataSetChanged();
                popWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ImViewHolder extends RecyclerView.ViewHolder {

        DotCicleView brush_type_thin;

        ImViewHolder(@NonNull View itemView) {
            super(itemView);
            brush_type_thin = itemView.findViewById(R.id.brush_type_thin);
        }
    }

}
