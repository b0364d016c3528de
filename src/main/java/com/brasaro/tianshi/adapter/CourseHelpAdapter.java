/*
 * Builds a row of help slots, one for each entry in help_all_list, and fills the leading slots
 * with helpers from boostList. When alreadyNum is 0, no helper is shown and every slot forwards
 * taps to the OnItemClick listener. Otherwise, each slot with a matching boostList entry shows
 * that helper's avatar and name and ignores taps, while the remaining slots stay tappable. The
 * last slot hides its trailing "next" view.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class CourseHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Map< String , Object >> help_all_list;
    private ArrayList<Map< String , Object >> boostList;
    private Context mContext;
    /**
     * Count fixed at construction; only its comparison with 0 is used, and the number of filled
     * slots comes from boostList.size().
     */
    private int alreadyNum;

    public CourseHelpAdapter(Context context, int alreadyNum, ArrayList<Map<String, Object>> help_all_list, ArrayList<Map<String, Object>> boostList) {
        this.help_all_list = help_all_list;
        this.mContext = context;
        this.boostList = boostList;
        this.alreadyNum = alreadyNum;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_help, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SelectListHolder viewHolder = (SelectListHolder) holder;
        Map<String, Object> map_position = ObjectHelper.getObjectToMap(help_all_list.get(position));
        // With a count of 0 every slot is treated as open, so boostList is not read at all.
        if (alreadyNum == 0){
            viewHolder.item_course_help_nickname.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(v -> {
                if (onItemClick != null){
                    onItemClick.onItemClick(position);
                }
            });
        } else {
            // A slot is filled when its index exists in boostList: with 5 slots and 2 helpers,
            // positions 0 and 1 show helpers and positions 2 to 4 stay open.
            if (position <= boostList.size() - 1) {
                viewHolder.item_course_help_nickname.setVisibility(View.VISIBLE);
                // A helper's avatar URL and name sit in a nested user_info map inside each
                // boostList entry.
                Map<String, Object> map_user_info = ObjectHelper.getObjectToMap(boostList.get(position).get("user_info"));
                if (ObjectHelper.getObjectToString(map_user_info.get("avatarurl")).length() > 0) {
                    Glide.with(mContext).load(ObjectHelper.getObjectToString(map_user_info.get("avatarurl"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.item_course_help_img);
                }
                viewHolder.item_course_help_nickname.setText(ObjectHelper.getObjectToString(map_user_info.get("username")));
                // Clearing the listener stops a recycled view from keeping a tap handler it was
                // given as an open slot.
                viewHolder.itemView.setOnClickListener(null);
            } else {
                viewHolder.item_course_help_nickname.setVisibility(View.GONE);
                // The lambda captures the bind-time position, which is the index the listener
                // receives.
                viewHolder.itemView.setOnClickListener(v -> {
                    if (onItemClick != null){
                        onItemClick.onItemClick(position);
                    }
                });
            }
        }
        // Only the final slot hides item_course_help_next; in the 5-slot example that is position
        // 4.
        if (position == help_all_list.size() - 1){
            viewHolder.item_course_help_next.setVisibility(View.GONE);
        } else {
            viewHolder.item_course_help_next.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return help_all_list.size();
    }

    class SelectListHolder extends RecyclerView.ViewHolder {
        ImageView item_course_help_img;
        TextView item_course_help_next, item_course_help_nickname;

        SelectListHolder(View itemView) {
            super(itemView);
            // findById
            item_course_help_img = itemView.findViewById(R.id.item_course_help_img);
            item_course_help_next = itemView.findViewById(R.id.item_course_help_next);
            item_course_help_nickname = itemView.findViewById(R.id.item_course_help_nickname);
        }
    }

    /**
     * Set through setOnItemClick. While it is null, taps on open slots do nothing.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick click) {
        this.onItemClick = click;
    }

    public interface OnItemClick{
        void onItemClick(int position);
    }
}
