/*
 * Binds the whiteboard's text-size menu, where each row's map supplies a display "name" and an int
 * "size". A row is drawn in white when its size equals LivePlayActivity.mBoard.getTextSize(), and
 * in board_text_color otherwise. A click copies the name into the host activity's
 * board_text_desc_text view, passes the size to BoardMoreListener.onSetTextSize, rebinds every row
 * and dismisses the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.board.BoardMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class BoardTextSizeAdapter extends RecyclerView.Adapter<BoardTextSizeAdapter.ImViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> list;
    PopupWindow popWindow;
    private String TAG = "BoardBrushAdapter liveapp";
    private BoardMoreListener mMoreListener;


    public BoardTextSizeAdapter(Activity activity, ArrayList<Map<String, Object>> list, BoardMoreListener listener, PopupWindow popupWindow) {
        this.activity = activity;
        this.list = list;
        this.mMoreListener = listener;
        this.popWindow = popupWindow;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_text_size, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        if (list.size() > 0) {
            if (!CommonHelper.isAcitivityDestroy(activity)) {

                holder.board_text.setText(ObjectHelper.getObjectToString(list.get(position).get("name")));

                // Example: with a board text size of 24, the row whose "size" is 24 turns white
                // and every other row gets the normal color. If no row matches, none is
                // highlighted.
                if(LivePlayActivity.mBoard.getTextSize() == ObjectHelper.getObjectToInt(list.get(position).get("size"))){
                    holder.board_text.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                }else{
                    holder.board_text.setTextColor(activity.getResources().getColor(R.color.board_text_color));
                }

                holder.board_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the chosen name before any view or board change.
                        Log.i(TAG,"文字颜色" + ObjectHelper.getObjectToString(list.get(position).get("name")));

                        // The host activity must contain board_text_desc_text; its label is
                        // updated before the size reaches the listener.
                        TextView textView = activity.findViewById(R.id.board_text_desc_text);
                        textView.setText(ObjectHelper.getObjectToString(list.get(position).get("name")));
                        mMoreListener.onSetTextSize(ObjectHelper.getObjectToInt(list.get(position).get("size")));
                        // Rebinding lets the white highlight follow whatever text size mBoard
                        // reports after the listener call.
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
     * A single TextView both shows the size label and takes the click.
     */
    class ImViewHolder extends RecyclerView.ViewHolder {

        TextView board_text;

        ImViewHolder(View itemView) {
            super(itemView);
            board_text = itemView.findViewById(R.id.board_text);
        }
    }
}
