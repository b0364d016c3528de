/*
 * Binds a list of color swatches for the whiteboard and lets the user pick one as the active
 * color. Each row's map supplies a "color" int. Binding paints the swatch and shows its outline
 * ring only when that color, reduced to #RRGGBB by toHexEncoding, matches the board's current
 * color. That is the text color when LivePlayActivity.mBoard has tool type 11 and the brush color
 * otherwise. A click hands the color to the BoardMoreListener, copies it onto a preview view in
 * the host activity, rebinds every row so the ring moves, and dismisses the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class BoardColorAdapter extends RecyclerView.Adapter<BoardColorAdapter.ImViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> list;
    /**
     * Popup that contains this list; it is closed after each pick, so it must be non-null whenever
     * a swatch can be clicked.
     */
    PopupWindow popWindow;
    private String TAG = "BoardColorAdapter liveapp";
    private BoardMoreListener mMoreListener;


    public BoardColorAdapter(Activity activity, ArrayList<Map<String, Object>> list, BoardMoreListener listener, PopupWindow popupWindow) {
        this.activity = activity;
        this.list = list;
        this.mMoreListener = listener;
        this.popWindow = popupWindow;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_color, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        if (list.size() > 0) {
            // Binding is skipped once the host activity is gone, because the click handler looks
            // up views in that activity.
            if (!CommonHelper.isAcitivityDestroy(activity)) {
                holder.item_color.setBackgroundColor(ObjectHelper.getObjectToInt(list.get(position).get("color")));

                // Comparing hex strings rather than ints drops alpha: 0x80FF0000 and 0xFFFF0000
                // both become #FF0000, so either one marks the red swatch as selected.
                if(LivePlayActivity.mBoard.getToolType()==11){
                    if(toHexEncoding(ObjectHelper.getObjectToInt(list.get(position).get("color"))).equals(toHexEncoding(LivePlayActivity.mBoard.getTextColor().toInt()))){
                        holder.item_board_color_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.item_board_color_outside.setVisibility(View.GONE);
                    }

                }else{
                    if(toHexEncoding(ObjectHelper.getObjectToInt(list.get(position).get("color"))).equals(toHexEncoding(LivePlayActivity.mBoard.getBrushColor().toInt()))){
                        holder.item_board_color_outside.setVisibility(View.VISIBLE);
                    }else{
                        holder.item_board_color_outside.setVisibility(View.GONE);
                    }
                }

                holder.item_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tool type is read again at click time, so the pick goes to text or
                        // brush according to the tool active then, not the tool active when the
                        // row was bound.
                        if(LivePlayActivity.mBoard.getToolType()==11){
                            mMoreListener.onSetTextColor(ObjectHelper.getObjectToInt(list.get(position).get("color")));
                            TextView desc = activity.findViewById(R.id.board_text_desc_text);
                            desc.setTextColor(ObjectHelper.getObjectToInt(list.get(position).get("color")));
                        }else {
                            mMoreListener.onSetBrushColor(ObjectHelper.getObjectToInt(list.get(position).get("color")));
                            DotCicleView dotCicleView = activity.findViewById(R.id.board_brush_desc_color);
                            dotCicleView.setPaintcolor(ObjectHelper.getObjectToInt(list.get(position).get("color")));
                        }

                        // Rebinding all rows compares each outline again against the board's
                        // colors as they stand after the listener call.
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
     * 颜色转换
     */
    public String toHexEncoding(int color) {
        // Builds "#RRGGBB" from the red, green and blue bytes and ignores alpha. Each channel is
        // written in hex, padded to two digits and uppercased. For example, red 10, green 255 and
        // blue 0 give "a"→"0A", "ff"→"FF" and "0"→"00", so the result is "#0AFF00".
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给它前面加个0
        R = R.length() == 1 ? 0 + R : R;
        // 0 + G is int-plus-String concatenation, so it yields "0" followed by the digit.
        G = G.length() == 1 ? 0 + G : G;
        B = B.length() == 1 ? 0 + B : B;
        sb.append("#");
        sb.append(R.toUpperCase()).append(G.toUpperCase()).append(B.toUpperCase());

        return sb.toString();
    }

    /**
     * Holds the swatch view, which both shows the color and takes the click, and the outline
     * container that is toggled to mark the current color.
     */
    class ImViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_color;

        RelativeLayout item_board_color_outside;

        ImViewHolder(View itemView) {
            super(itemView);
            item_color = itemView.findViewById(R.id.item_board_color);
            item_board_color_outside = itemView.findViewById(R.id.item_board_color_outside);
        }
    }
}
