/*
 * Shows map-backed catalogue entries as numbered rows with a title and a duration, and highlights
 * one selected row. The subscribe flag given at construction decides whether a tap reaches the
 * registered listener or only shows a toast saying the material is still locked. The selection
 * lives in selectPosition, and onBindViewHolder checks it on every bind. setSelectPosition only
 * stores the index, so the caller must notify the adapter before the highlight moves.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.zmlive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class CourseCatalogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Map< String , Object >> list;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row; starting at 0 means the first row is highlighted until a
     * caller changes it.
     */
    int selectPosition = 0;
    /**
     * Only the value 1 lets row taps through to the listener; any other value shows the locked
     * toast instead.
     */
    int subscribe;

    public CourseCatalogueAdapter(Context context,int subscribe, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = context;
        this.subscribe = subscribe;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_catalogue, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SelectListHolder viewHolder = (SelectListHolder) holder;
        Map<String, Object> map_position = ObjectHelper.getObjectToMap(list.get(position));
        String str_num;
        // Row numbers are one-based and padded to two digits: position 0 shows "01", position 8
        // shows "09", position 9 shows "10" and position 99 shows "100".
        if ((position + 1) < 10) {
            str_num = "0" + (position + 1);
        } else {
            str_num = (position + 1) + "";
        }
        viewHolder.item_course_catalogue_num.setText(str_num);
        viewHolder.item_course_catalogue_title.setText(ObjectHelper.getObjectToString(map_position.get("title")) + "");
        viewHolder.item_course_catalogue_time.setText(ObjectHelper.getObjectToString(map_position.get("long_time_text")) + "");
        // A new listener is set on each bind and replaces any listener left on a recycled view.
        // The position passed on is the one captured at bind time.
        viewHolder.item_course_catalogue_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribe == 1){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                } else {
                    ToastUtil.showShortToast("资料尚未解锁，请分享助力解锁！");
                }
            }
        });

        // Both branches set a colour, so a recycled row never keeps an earlier highlight.
        if (position == getSelectPosition()) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.course_item_select));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class SelectListHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_course_catalogue_layout;
        TextView item_course_catalogue_num,item_course_catalogue_title,item_course_catalogue_time;

        SelectListHolder(View itemView) {
            super(itemView);
            // findById
            item_course_catalogue_layout = itemView.findViewById(R.id.item_course_catalogue_layout);
            item_course_catalogue_num = itemView.findViewById(R.id.item_course_catalogue_num);
            item_course_catalogue_title = itemView.findViewById(R.id.item_course_catalogue_title);
            item_course_catalogue_time = itemView.findViewById(R.id.item_course_catalogue_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Stores the index without refreshing any row; rows show the new highlight only after the
     * adapter is notified and they rebind.
     */
    public void setSelectPosition(int pos) {
        selectPosition = pos;
    }


}
