/*
 * Shows the whiteboard tool choices as a list of icons and applies the one tapped. Each row's map
 * supplies a "type" value. For types 1, 4, 5 and 6, onBindViewHolder picks a drawable pair and
 * switches to the second drawable when LivePlayActivity.mBoard.getToolType() matches. A tap passes
 * the type to BoardMoreListener.onSetToolType, sets the matching icon on the activity's
 * play_board_status view, rebinds every row and dismisses the PopupWindow.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.board.BoardMoreListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 白板画笔类型选择列表
 */
public class BoardBrushAdapter extends RecyclerView.Adapter<BoardBrushAdapter.ImViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> list;
    private BoardMoreListener mMoreListener;
    private String TAG = "BoardBrushAdapter liveapp";
    PopupWindow popWindow;

    /**
     * popWindow and moreListener must be non-null, since every click calls both.
     */
    public BoardBrushAdapter(Activity context, ArrayList<Map<String, Object>> list, BoardMoreListener moreListener, PopupWindow popWindow) {
        this.activity = context;
        this.list = list;
        this.mMoreListener = moreListener;
        this.popWindow = popWindow;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_bursh, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        // An empty list or a destroyed activity returns before the image or click listener is set,
        // so a recycled row keeps whatever icon and listener it last had.
        if (list.size() <= 0 || CommonHelper.isAcitivityDestroy(activity)) {
            return;
        }

        // The _hui drawable is set first and replaced by the _bai one only when the board's
        // current tool equals this row's type. For example, a row of type 5 ends with
        // board_brush_dot_bai while getToolType() returns 5, and keeps board_brush_dot_hui while
        // it returns 1. A type other than 1, 4, 5 or 6 sets no image.
        if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 1) {// 画笔类型
            holder.brush_type_image.setImageResource(R.drawable.board_brush_xu_hui);
            if (LivePlayActivity.mBoard.getToolType() == 1) {
                holder.brush_type_image.setImageResource(R.drawable.board_brush_xu_bai);
            }
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 4) {// 画笔类型
            holder.brush_type_image.setImageResource(R.drawable.board_brush_line_hui);
            if (LivePlayActivity.mBoard.getToolType() == 4) {
                holder.brush_type_image.setImageResource(R.drawable.board_brush_line_bai);
            }
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 5) {// 画笔类型
            holder.brush_type_image.setImageResource(R.drawable.board_brush_dot_hui);
            if (LivePlayActivity.mBoard.getToolType() == 5) {
                holder.brush_type_image.setImageResource(R.drawable.board_brush_dot_bai);
            }
        } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 6) {// 画笔类型
            holder.brush_type_image.setImageResource(R.drawable.board_brush_kuang_hui);
            if (LivePlayActivity.mBoard.getToolType() == 6) {
                holder.brush_type_image.setImageResource(R.drawable.board_brush_kuang_bai);
            }
        }

        holder.brush_type_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. The listener reports the type
                // first, and the activity's status icon is then set from the same row.
                mMoreListener.onSetToolType(ObjectHelper.getObjectToInt(list.get(position).get("type")));
                if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 1) {// 画笔类型
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_xu);
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 4) {// 画笔类型
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_line);
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 5) {// 画笔类型
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_dot);
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 6) {// 画笔类型
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_rec);
                }
                // Rebinding all rows makes each one re-read mBoard.getToolType(), so the highlight
                // follows whatever tool the board reports after onSetToolType returns.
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

        ImageView brush_type_image;

        ImViewHolder(@NonNull View itemView) {
            super(itemView);
            brush_type_image = itemView.findViewById(R.id.brush_type_image);
        }
    }

}
