/*
 * Shows up to four tag strings, alternating between two backgrounds by position and shortening
 * long text. getItemCount caps the count at four, so later tags are never shown.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class TeacherTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Map<String, Object>> list;

    public TeacherTagAdapter(Context mContext, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_tag, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectListHolder selectListHolder = (SelectListHolder) holder;
        // Logs every tag as it is bound.
        LogUtil.e("tag" + String.valueOf(list.get(position)));

        // Only positions 0 to 3 get a background and text; getItemCount shows no more than
        // these four.
        if (position < 4) {
            // Even positions (0 and 2) get bg1 and odd positions (1 and 3) get bg2.
            if (isOdd(position)) {
                selectListHolder.item_teacher_tag.setBackground(mContext.getDrawable(R.drawable.button_teacher_tag_bg2));
            } else {
                selectListHolder.item_teacher_tag.setBackground(mContext.getDrawable(R.drawable.button_teacher_tag_bg1));
            }

            // Text longer than six characters shows its first five plus "."; for example, an
            // eight-character tag shows as five characters and a dot, while a tag of exactly six
            // characters is shown whole.
            if (ObjectHelper.getObjectToString(list.get(position)).length() > 6) {
                selectListHolder.item_teacher_tag.setText((ObjectHelper.getObjectToString(list.get(position))).substring(0, 5) + ".");
            } else {
                selectListHolder.item_teacher_tag.setText(ObjectHelper.getObjectToString(list.get(position)));
            }
        }

    }

    @Override
    public int getItemCount() {
        return Math.min(list.size(), 4);
    }


    class SelectListHolder extends RecyclerView.ViewHolder {
        TextView item_teacher_tag;//标签


        SelectListHolder(View itemView) {
            super(itemView);
            item_teacher_tag = itemView.findViewById(R.id.item_teacher_tag);

        }
    }

    /**
     * Tests the lowest bit, which also works for negative numbers; for example, -3 & 1 is 1, so -3
     * counts as odd.
     */
    public static boolean isOdd(int num) {
        return ((num & 1) != 0);
    }

}
