/*
 * Binds the whiteboard tool picker. Each row's map carries an int "type", which selects the icon
 * and decides whether the row is outlined as the tool currently set on the shared
 * LivePlayActivity.mBoard. Types 1, 4, 5 and 6 share one pen icon, and all of them are outlined
 * when the board holds any of the four; types 9, 10, 11 and 12 each have their own icon. A click
 * passes the type to BoardMoreListener.onSetToolType and updates the host activity's status icon.
 * It then picks which of the text, brush and board_kuang_desc panels is visible, rebinds every row
 * and dismisses the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.board.BoardMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class BoardMainAdapter extends RecyclerView.Adapter<BoardMainAdapter.ImViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> list;
    /**
     * Popup that contains this list; it is closed after each tool pick.
     */
    PopupWindow popWindow;
    private String TAG = "BoardBrushAdapter liveapp";
    private BoardMoreListener mMoreListener;


    /**
     * Keeps references to the host activity, the row maps, the listener and the popup. The list
     * itself is stored, so changes the caller makes to it appear after the next notify.
     */
    public BoardMainAdapter(Activity activity, ArrayList<Map<String, Object>> list, BoardMoreListener listener, PopupWindow popupWindow) {
        this.activity = activity;
        this.list = list;
        this.mMoreListener = listener;
        this.popWindow = popupWindow;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_main, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        if (list.size() > 0) {
            if (!CommonHelper.isAcitivityDestroy(activity)) {
                // Logs the board's current tool type beside this row's type on every bind, which
                // shows why a row is or isn't outlined.
                Log.i(TAG,LivePlayActivity.mBoard.getToolType()+"---------"+ObjectHelper.getObjectToInt(list.get(position).get("type")));
                // The type is read again from the map for each test. A type outside 1, 4, 5, 6, 9,
                // 10, 11 and 12 matches no branch, so a recycled holder keeps the icon and outline
                // visibility from its previous row.
                if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 11) {
                    holder.board_main_image.setImageResource(R.drawable.board_text_s);
                    if(LivePlayActivity.mBoard.getToolType()==11){
                        holder.board_main_image_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.board_main_image_outside.setVisibility(View.GONE);
                    }
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 10) {
                    holder.board_main_image.setImageResource(R.drawable.board_kuang_s);
                    if(LivePlayActivity.mBoard.getToolType()==10){
                        holder.board_main_image_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.board_main_image_outside.setVisibility(View.GONE);
                    }
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 9) {
                    holder.board_main_image.setImageResource(R.drawable.board_point_s);
                    if(LivePlayActivity.mBoard.getToolType()==9){
                        holder.board_main_image_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.board_main_image_outside.setVisibility(View.GONE);
                    }
                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 1 || ObjectHelper.getObjectToInt(list.get(position).get("type")) == 4 || ObjectHelper.getObjectToInt(list.get(position).get("type")) == 5 || ObjectHelper.getObjectToInt(list.get(position).get("type")) == 6) {
                    holder.board_main_image.setImageResource(R.drawable.board_pen_s);
                    if(LivePlayActivity.mBoard.getToolType()==1 || LivePlayActivity.mBoard.getToolType()==4 || LivePlayActivity.mBoard.getToolType()==5 || LivePlayActivity.mBoard.getToolType()==6){
                        holder.board_main_image_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.board_main_image_outside.setVisibility(View.GONE);
                    }

                } else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 12) {
                    holder.board_main_image.setImageResource(R.drawable.board_scale_s);
                    if(LivePlayActivity.mBoard.getToolType()==12){
                        holder.board_main_image_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.board_main_image_outside.setVisibility(View.GONE);
                    }

                }


                // The click handler reads the row at the position captured at bind time. Because
                // every click ends in notifyDataSetChanged, all rows are bound again with fresh
                // handlers.
                holder.board_main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is called first, with the raw type; the view updates below
                        // depend only on that type, not on anything the listener does.
                        mMoreListener.onSetToolType(ObjectHelper.getObjectToInt(list.get(position).get("type")));
                        // The host activity's layout must contain play_board_status as an
                        // ImageView, plus the board_text_desc, board_brush_desc and
                        // board_kuang_desc views, since each branch casts or dereferences them
                        // without a null check.
                        View play_board_status = activity.findViewById(R.id.play_board_status);
                        // Panel choice per type: 11 shows the text panel; 10 and 9 show the
                        // board_kuang_desc panel; 1, 4, 5 and 6 show the brush panel, each with
                        // its own status icon; 12 hides all three. Any other type changes no view
                        // but has still been passed to the listener.
                        if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 11) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_text_b);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 10) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_kuang_b);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.VISIBLE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 9) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_point_b);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.VISIBLE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 1) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_pen_xu);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 4) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_pen_line);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 5) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_pen_dot);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 6) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_pen_rec);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }else if (ObjectHelper.getObjectToInt(list.get(position).get("type")) == 12) {
                            ((ImageView) play_board_status).setImageResource(R.drawable.board_scale);
                            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                        }

                        // Rebinding all rows moves the outline, and dismissing the popup ends the
                        // pick, so popWindow must be non-null here.
                        notifyDataSetChanged();
                        popWindow.dismiss();
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the tool icon, the outline container shown for the current tool, and the row layout
     * that takes the click.
     */
    class ImViewHolder extends RecyclerView.ViewHolder {

        ImageView board_main_image;

        RelativeLayout board_main_image_outside;

        RelativeLayout board_main_layout;

        ImViewHolder(View itemView) {
            super(itemView);

            board_main_image_outside = itemView.findViewById(R.id.board_main_image_outside);

            board_main_image = itemView.findViewById(R.id.board_main_image);

            board_main_layout = itemView.findViewById(R.id.board_main_layout);
        }
    }
}
