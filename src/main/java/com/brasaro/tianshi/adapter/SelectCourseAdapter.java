/*
 * Renders course maps as cards showing a cover image, a type badge, the title, the "click" count,
 * a subscription status label, and the avatar and name of the "teacherFirst" teacher. Each click
 * checks SPHelper for an "access_token" string. When that string is empty the click opens
 * TelLoginActivity; otherwise it passes the position, "courses_id" and "type" to the listener
 * registered with setOnItemClick.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.utils.LogUtil;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class SelectCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Map<String, Object>> list;

    public SelectCourseAdapter(Context mContext, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = mContext;
        // Logs the item count and the whole list once, when the adapter is constructed.
        LogUtil.i(list.size() + "课程adapter" + String.valueOf(list));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_course, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SelectListHolder selectListHolder = (SelectListHolder) holder;
        // Declared final so the click listener below can read the same item map.
        final Map<String, Object> map_position = ObjectHelper.getObjectToMap((list.get(position)));

        //课程封面图片
        if (ObjectHelper.getObjectToString(map_position.get("imgurl")).length() > 0) {
            Glide.with(mContext).load(ObjectHelper.getObjectToString(map_position.get("imgurl"))).into(selectListHolder.tv_course_pic);
        } else {
            Glide.with(mContext).clear(selectListHolder.tv_course_pic);
        }

        int course_type = ObjectHelper.getObjectToInt(map_position.get("type"));
        // Type 2 gets the video background and every other type the data background; the badge
        // text comes from "type_text", not from the number.
        if (course_type == 2) {
            selectListHolder.tv_course_type.setBackground(mContext.getDrawable(R.drawable.button_course_select_video_bg));
        } else {
            selectListHolder.tv_course_type.setBackground(mContext.getDrawable(R.drawable.button_course_select_data_bg));
        }

        selectListHolder.tv_course_type.setText(ObjectHelper.getObjectToString(map_position.get("type_text")));

        SpannableString spannableString = new SpannableString(ObjectHelper.getObjectToString(map_position.get("title")));
        // The span indents only the first line of the title by 55dp, converted to pixels; later
        // lines start at 0.
        spannableString.setSpan(new LeadingMarginSpan.Standard(SizeConvertUtil.dpTopx(mContext,55.0f), 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        selectListHolder.tv_course_title.setText(spannableString);
        selectListHolder.tv_subscribe_num.setText(ObjectHelper.getObjectToInt(map_position.get("click"))+"");


        int course_subscribe = ObjectHelper.getObjectToInt(map_position.get("subscribe"));
        // A "subscribe" value of 1 gives grey text on the grey background; any other value gives
        // white text on button_change_bg. The label text always comes from "subscribe_text".
        if (course_subscribe == 1) {
            selectListHolder.tv_course_status.setTextColor(mContext.getResources().getColor(R.color.hui_999));
            selectListHolder.tv_course_status.setBackground(mContext.getDrawable(R.drawable.button_course_select_hui_bg));
        } else {
            selectListHolder.tv_course_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            selectListHolder.tv_course_status.setBackground(mContext.getDrawable(R.drawable.button_change_bg));
        }
        selectListHolder.tv_course_status.setText(ObjectHelper.getObjectToString(map_position.get("subscribe_text")));

        // The teacher fields are nested one level down, in the "teacherFirst" map.
        Map<String, Object> map_teacher_item = ObjectHelper.getObjectToMap((map_position.get("teacherFirst")));

        //课程家庭教师头像
        if (ObjectHelper.getObjectToString(map_teacher_item.get("avatar")).length() > 0) {
            // Loads the avatar with a circle crop; an empty avatar URL clears the view instead.
            Glide.with(mContext)
                    .load(ObjectHelper.getObjectToString(map_teacher_item.get("avatar")))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(selectListHolder.iv_teacher_head_pic);
        } else {
            Glide.with(mContext).clear(selectListHolder.iv_teacher_head_pic);
        }
        selectListHolder.tv_teacher_name.setText(ObjectHelper.getObjectToString(map_teacher_item.get("name")));


        selectListHolder.tv_course_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is checked at click time, not at bind time, so a login that happens
                // later takes effect without a rebind.
                if (TextUtils.isEmpty(SPHelper.getString(mContext, "access_token"))) {
                    mContext.startActivity(new Intent(mContext, TelLoginActivity.class));
                } else {
                    String course_id = ObjectHelper.getObjectToString(map_position.get("courses_id"));
                    int course_type = ObjectHelper.getObjectToInt(map_position.get("type"));
                    // If no listener has been set, a click from a logged-in user does nothing.
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position, course_id, course_type);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SelectListHolder extends RecyclerView.ViewHolder {
        ImageView tv_course_pic, iv_teacher_head_pic;//课程封面或家庭教师头像
        TextView tv_course_title, tv_teacher_name, tv_subscribe_num;//课程标题 家庭教师名字 课程订阅数量
        TextView tv_course_status, tv_course_type;//课程订阅状态 课程类型
        LinearLayout tv_course_layout;

        SelectListHolder(View itemView) {
            super(itemView);
            tv_course_layout = itemView.findViewById(R.id.tv_course_layout);
            tv_course_pic = itemView.findViewById(R.id.tv_course_pic);
            tv_course_title = itemView.findViewById(R.id.tv_course_title);
            iv_teacher_head_pic = itemView.findViewById(R.id.iv_teacher_head_pic);
            tv_teacher_name = itemView.findViewById(R.id.tv_teacher_name);
            tv_subscribe_num = itemView.findViewById(R.id.tv_subscribe_num);
            tv_course_status = itemView.findViewById(R.id.tv_course_status);
            tv_course_type = itemView.findViewById(R.id.tv_course_type);
        }
    }


    /**
     * Receives the clicked position, the course id as a string and the course type.
     */
    public interface OnItemClick {
        void onItemClick(int position, String course_id, int type);
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
