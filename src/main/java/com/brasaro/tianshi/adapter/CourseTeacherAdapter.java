/*
 * Shows course teachers as rows, each with a name, a description, teaching years, a level and a
 * circle-cropped avatar taken from a map in the list. Years and level get a label prefix only when
 * a value is present; otherwise their text is cleared so a recycled row shows nothing left over
 * from another teacher.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class CourseTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Map< String , Object >> list;
    private Context mContext;

    public CourseTeacherAdapter(Context context, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_teacher, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SelectListHolder viewHolder = (SelectListHolder) holder;
        Map<String, Object> map_position = ObjectHelper.getObjectToMap(list.get(position));
        // Name and description are set on every bind, so a recycled row always gets the current
        // teacher's text.
        viewHolder.item_course_teacher_nickname.setText(ObjectHelper.getObjectToString(map_position.get("name")));
        viewHolder.item_course_teacher_desc.setText(ObjectHelper.getObjectToString(map_position.get("working_description")));
        if (!TextUtils.isEmpty(ObjectHelper.getObjectToString(map_position.get("working_years")))){
            viewHolder.item_course_teacher_workyear.setText("教龄　|　"+ObjectHelper.getObjectToString(map_position.get("working_years")));
        } else {
            viewHolder.item_course_teacher_workyear.setText("");
        }
        // The level field follows the same rule under its own label.
        if (!TextUtils.isEmpty(ObjectHelper.getObjectToString(map_position.get("working_level")))){
            viewHolder.item_course_teacher_worklevel.setText("级别　|　"+ObjectHelper.getObjectToString(map_position.get("working_level")));
        } else {
            viewHolder.item_course_teacher_worklevel.setText("");
        }
        // The avatar is only requested for a non-empty URL and is circle-cropped; an empty one
        // clears the view.
        if (ObjectHelper.getObjectToString(map_position.get("avatar")).length() > 0) {
            Glide.with(mContext).load(ObjectHelper.getObjectToString(map_position.get("avatar"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.item_course_teacher_img);
        } else {
            Glide.with(mContext).clear(viewHolder.item_course_teacher_img);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class SelectListHolder extends RecyclerView.ViewHolder {
        ImageView item_course_teacher_img;
        TextView item_course_teacher_nickname,item_course_teacher_workyear,item_course_teacher_worklevel,item_course_teacher_desc;
        LinearLayout item_course_teacher_layout;

        SelectListHolder(View itemView) {
            super(itemView);
            // findById
            item_course_teacher_layout = itemView.findViewById(R.id.item_course_teacher_layout);
            item_course_teacher_img = itemView.findViewById(R.id.item_course_teacher_img);
            item_course_teacher_nickname = itemView.findViewById(R.id.item_course_teacher_nickname);
            item_course_teacher_workyear = itemView.findViewById(R.id.item_course_teacher_workyear);
            item_course_teacher_worklevel = itemView.findViewById(R.id.item_course_teacher_worklevel);
            item_course_teacher_desc = itemView.findViewById(R.id.item_course_teacher_desc);
        }
    }



}
