/*
 * Lists learning-material courses from server maps, followed by one footer row that is either a
 * "no more" view or an empty view. getItemCount always adds the footer, getItemViewType picks its
 * kind from totalNum, and onCreateViewHolder inflates one of three layouts to match. Course rows
 * show the cover, type badge, indented title, order count, status and teacher. Tapping a row opens
 * the phone login screen when no access_token is stored; otherwise it hands the course id and type
 * to the click callback.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LearnMaterialRVAdapter extends RecyclerView.Adapter<LearnMaterialRVAdapter.Holder> {
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_NO_MORE = 1;
    private static final int TYPE_EMPTY = 2;
    private Context mContext;
    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * Server-reported total, set only in the constructor and used only to choose the footer kind.
     */
    private int totalNum;

    public LearnMaterialRVAdapter(Context mContext, ArrayList<Map<String, Object>> list, int totalNum) {
        this.mContext = mContext;
        this.list = list;
        this.totalNum = totalNum;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows below list.size are courses. At the footer position it is "no more" only when all
        // totalNum are loaded, otherwise the empty view. totalNum 20 with 20 loaded gives TYPE_NO_MORE
        // at 20; with 10 loaded, TYPE_EMPTY at 10; an empty list with totalNum 0 gives TYPE_NO_MORE at
        // 0.
        if (position < list.size()) {
            return TYPE_COURSE;
        } else {
            if (position == totalNum && list.size() == totalNum) {
                return TYPE_NO_MORE;
            } else {
                return TYPE_EMPTY;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only course rows read the Holder's fields. Footer rows are bound with nothing.
        if (viewType == TYPE_COURSE) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_select_course, parent, false));
        } else if (viewType == TYPE_NO_MORE) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.view_nomore, parent, false));
        } else {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.view_empt, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_COURSE) {
            Map<String, Object> map_position = ObjectHelper.getObjectToMap(list.get(position));
            LogUtil.i(map_position.toString());
            // An empty imgurl clears the view, so a recycled row does not keep another course's
            // cover.
            if (ObjectHelper.getObjectToString(map_position.get("imgurl")).length() > 0) {
                Glide.with(mContext).load(ObjectHelper.getObjectToString(map_position.get("imgurl"))).into(holder.tv_course_pic);
            } else {
                Glide.with(mContext).clear(holder.tv_course_pic);
            }
            // Type 2 gets the video badge and label. Every other value gets the data-course badge.
            if (ObjectHelper.getObjectToInt(map_position.get("type"))==2) {
                holder.tv_course_type.setBackground(mContext.getDrawable(R.drawable.button_course_select_video_bg));
                holder.tv_course_type.setText("视频资料");
            } else {
                holder.tv_course_type.setBackground(mContext.getDrawable(R.drawable.button_course_select_data_bg));
                holder.tv_course_type.setText("资料课程");
            }

            // The first line of the title starts 55dp in and later lines start at 0, with the span
            // covering the whole text.
            SpannableString spannableString = new SpannableString(ObjectHelper.getObjectToString(map_position.get("title")));
            spannableString.setSpan(new LeadingMarginSpan.Standard(SizeConvertUtil.dpTopx(mContext, 55), 0), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_course_title.setText(spannableString);

            // The count shown comes from order_num, while subscribe_num below only picks the
            // status style.
            holder.tv_subscribe_num.setText(ObjectHelper.getObjectToInt(map_position.get("order_num")) + "");
            holder.tv_course_status.setText(ObjectHelper.getObjectToString(map_position.get("status")));

            // subscribe_num 1 gives grey text on the grey badge. Any other value gives white text
            // on button_change_bg.
            if (ObjectHelper.getObjectToInt(map_position.get("subscribe_num")) == 1) {
                holder.tv_course_status.setTextColor(mContext.getResources().getColor(R.color.hui_999));
                holder.tv_course_status.setBackground(mContext.getDrawable(R.drawable.button_course_select_hui_bg));
            } else {
                holder.tv_course_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.tv_course_status.setBackground(mContext.getDrawable(R.drawable.button_change_bg));
            }

            String teacher = ObjectHelper.getObjectToString(map_position.get("teacher"));
            holder.tv_teacher_name.setText(teacher);

            String teacher_img = ObjectHelper.getObjectToString(map_position.get("teacher_img"));
            if (teacher_img.length() > 0) {
                // The teacher head picture is cropped to a circle. An empty address clears it, as
                // with the cover.
                Glide.with(mContext).load(teacher_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_teacher_head_pic);
            } else {
                Glide.with(mContext).clear(holder.iv_teacher_head_pic);
            }
            //跳转
            holder.tv_course_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or missing access_token sends the user to TelLoginActivity and
                    // skips the callback.
                    if (TextUtils.isEmpty(SPHelper.getString(mContext, "access_token"))) {
                        mContext.startActivity(new Intent(mContext, TelLoginActivity.class));
                    } else {
                        String id=ObjectHelper.getObjectToString(map_position.get("courses_id"));
                        int type=ObjectHelper.getObjectToInt(map_position.get("type"));
                        if (onItemClick != null) {
                            // position is the index captured at bind time, not read from the
                            // holder at click time.
                            onItemClick.onItemClick(position,id,type);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the list. For an empty list this is the single footer row.
        return list.size() + 1;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_course_title;
        ImageView tv_course_pic;
        ImageView iv_teacher_head_pic;
        TextView tv_teacher_name;
        TextView tv_subscribe_num;
        TextView tv_course_status;
        TextView tv_course_type;
        LinearLayout tv_course_layout;

        Holder(View itemView) {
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
     * Holds the OnItemClick type declared in SelectCourseAdapter. The nested interface below has
     * the same method shape but is not what setOnItemClick accepts.
     */
    private SelectCourseAdapter.OnItemClick onItemClick;

    public void setOnItemClick(SelectCourseAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(int position, String courses_id, int type);
    }

}
