/*
 * Binds teacher maps to rows showing the name, the description, the avatar and up to two tag
 * labels taken from "list_detail". Visibility and text are set on every bind, so recycled rows are
 * reset.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

public class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Map<String, Object>> list;

    public TeacherAdapter(Context mContext, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectListHolder selectListHolder = (SelectListHolder) holder;
        Map<String, Object> map_position = ObjectHelper.getObjectToMap((list.get(position)));

        //家庭教师昵称
        selectListHolder.item_teacher_nickname.setText(ObjectHelper.getObjectToString(map_position.get("name")));

        //职业和成绩
        selectListHolder.item_teacher_desc.setText(ObjectHelper.getObjectToString(map_position.get("description")));

        //家庭教师头像
        if (ObjectHelper.getObjectToString(map_position.get("avatar")).length() > 0) {
            // An empty avatar URL clears the image, so a recycled row does not show the previous
            // teacher.
            Glide.with(mContext).load(ObjectHelper.getObjectToString(map_position.get("avatar"))).into(selectListHolder.item_teacher_img);
        } else {
            Glide.with(mContext).clear(selectListHolder.item_teacher_img);
        }

        //标签
        if (ObjectHelper.getObjectToArraylist(map_position.get("list_detail")).size() > 0) {
            selectListHolder.item_teacher_tag1.setVisibility(View.VISIBLE);
            selectListHolder.item_teacher_tag1.setText(ObjectHelper.getObjectToString(ObjectHelper.getObjectToArraylist(map_position.get("list_detail")).get(0)));
        } else {
            selectListHolder.item_teacher_tag1.setVisibility(View.GONE);
            selectListHolder.item_teacher_tag2.setVisibility(View.GONE);
        }
        // Separate from the check above, so with exactly one tag the second label is hidden here.
        if (ObjectHelper.getObjectToArraylist(map_position.get("list_detail")).size() > 1) {
            selectListHolder.item_teacher_tag2.setVisibility(View.VISIBLE);
            selectListHolder.item_teacher_tag2.setText(ObjectHelper.getObjectToString(ObjectHelper.getObjectToArraylist(map_position.get("list_detail")).get(1)));
        } else {
            selectListHolder.item_teacher_tag2.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class SelectListHolder extends RecyclerView.ViewHolder {
        /**
         * Text views for the name and for the job and results description.
         */
        TextView item_teacher_nickname, item_teacher_desc;//家庭教师昵称，职务、成绩
        ImageView item_teacher_img;//家庭教师头像
        RecyclerView item_teacher_tag;
        TextView item_teacher_tag1, item_teacher_tag2;


        SelectListHolder(View itemView) {
            super(itemView);
            item_teacher_nickname = itemView.findViewById(R.id.item_teacher_nickname);
            item_teacher_desc = itemView.findViewById(R.id.item_teacher_desc);
            item_teacher_img = itemView.findViewById(R.id.item_teacher_img);
            item_teacher_tag = itemView.findViewById(R.id.item_teacher_tag);
            item_teacher_tag1 = itemView.findViewById(R.id.item_teacher_tag1);
            item_teacher_tag2 = itemView.findViewById(R.id.item_teacher_tag2);

        }
    }


}
