/*
 * Lists course sessions, one map each, with an optional header view before them and an optional
 * footer after them. getItemCount, getItemViewType and onCreateViewHolder all depend on whether
 * mHeaderView and mFooterView are set, and binding moves the adapter position back by one when
 * there is a header so it can index the list. The footer shows a loading, done or end-of-list
 * state taken from loadState, which setLoadState changes. Finished sessions (islive 2) show
 * comment, report and coursework buttons with red dots for unread items. Every click reaches
 * OnItemClickListener with the list index.
 */
package com.brasaro.tianshi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * 日历列表适配器
 */
public class CourseCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Map<String, Object>> list;

    /**
     * View type codes: header 0, footer 1, ordinary course row 2.
     */
    private final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    public static final int TYPE_HEADER = 0;

    private View mHeaderView;
    private View mFooterView;

    /**
     * Starts as LOADING_COMPLETE, so until setLoadState is called the footer shows neither the
     * spinner nor the end notice.
     */
    private int loadState=2;
    /**
     * Values accepted by setLoadState; onBindViewHolder switches on them to choose what the footer
     * shows.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    /**
     * May be null. Every click handler checks it before calling.
     */
    private OnItemClickListener mOnItemClickListener;
    private Activity activity;

    /**
     * Each callback gets the tapped view and the list index of the session, not the adapter
     * position.
     */
    public interface OnItemClickListener {
        void onTeacherReportItemClick(View view,int position);
        void onCommentTeacherClick(View view,int position);
        void onCourseWorkItemClick(View view,int position);
        void onGoPlayItemClick(View view,int position);
    }

    public CourseCalendarAdapter(ArrayList<Map<String, Object>> list, Context context,Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    /**
     * With neither header nor footer every row is normal. A set header makes position 0 report
     * TYPE_HEADER and a set footer makes the last position report TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position){
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0){
            return TYPE_HEADER;
        }
        // For example, with a header, a footer and 3 sessions the count is 5, so position 0 is the
        // header and position 4 is the footer.
        if (mFooterView != null && position == getItemCount()-1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is always inflated from item_footer_course_comment, and mFooterView only
        // switches it on. The header row shows mHeaderView itself; every other type gets a course
        // row.
        if(mHeaderView != null && viewType == TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_course_comment,parent,false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_calendar_list,parent,false);
        return new WhiteListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FootViewHolder){
            FootViewHolder fholder = (FootViewHolder) holder;
            // A value other than 1, 2 or 3 leaves the footer views as they were.
            switch (loadState) {
                case LOADING: // 正在加载
                    fholder.pbLoading.setVisibility(View.VISIBLE);
                    fholder.tvLoading.setVisibility(View.VISIBLE);
                    fholder.llEnd.setVisibility(View.GONE);
                    break;

                case LOADING_COMPLETE: // 加载完成
                    // INVISIBLE hides the spinner and text but keeps their space, unlike the GONE
                    // used for the end state.
                    fholder.pbLoading.setVisibility(View.INVISIBLE);
                    fholder.tvLoading.setVisibility(View.INVISIBLE);
                    fholder.llEnd.setVisibility(View.GONE);
                    break;

                case LOADING_END: // 加载到底
                    fholder.pbLoading.setVisibility(View.GONE);
                    fholder.tvLoading.setVisibility(View.GONE);
                    fholder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }else if(holder instanceof WhiteListHolder) {
            WhiteListHolder viewholder = (WhiteListHolder) holder;
            //解决Header
            int pos;
            // The header takes adapter position 0, so with a header, position 3 maps to list index
            // 2.
            if(mHeaderView != null){
                pos = position - 1;
            }else{
                pos = position;
            }
            Map<String,Object> item = ObjectHelper.getObjectToMap(list.get(pos));
            viewholder.title.setText(ObjectHelper.getObjectToString( item.get("title")));
            // Shows the time as start and end joined by "~".
            viewholder.time.setText(ObjectHelper.getObjectToString(item.get("start")) + "~" + ObjectHelper.getObjectToString(item.get("end")));
            // An empty school value falls back to a fixed label.
            if(TextUtils.isEmpty(ObjectHelper.getObjectToString(item.get("school")))){
                viewholder.position.setText("本部");
            }else{
                viewholder.position.setText(ObjectHelper.getObjectToString(item.get("school")));
            }
            viewholder.nickname.setText(ObjectHelper.getObjectToString(item.get("teacher_name")));
            // Hidden first so a recycled row that showed a finished session loses its buttons;
            // only the islive 2 branch shows them again.
            viewholder.item_course_islive2_layout.setVisibility(View.GONE);
            // Only 0, 1 and 2 set the status text and style; any other value leaves what an
            // earlier bind put there.
            int islive = ObjectHelper.getObjectToInt(item.get("islive"));
            if(islive == 0){
                viewholder.islive.setText("待上课");
                viewholder.islive.setTextColor(context.getResources().getColor(R.color.text_333));
                viewholder.islive.setBackground(context.getResources().getDrawable(R.drawable.course_islive0));
            }else if(islive == 1){
                viewholder.islive.setText("上课中");
                viewholder.islive.setTextColor(context.getResources().getColor(R.color.text_333));
                viewholder.islive.setBackground(context.getResources().getDrawable(R.drawable.course_islive1));
            }else if(islive == 2){
                viewholder.islive.setText("已结束");
                viewholder.islive.setTextColor(context.getResources().getColor(R.color.hui_999));
                viewholder.islive.setBackground(context.getResources().getDrawable(R.drawable.course_islive2));
                viewholder.item_course_islive2_layout.setVisibility(View.VISIBLE);
                // The comment button's red dot is always hidden.
                viewholder.course_islive2_comment_red.setVisibility(View.GONE);
                // The report dot shows only when stu_be_rate is 1 and be_rate_read_status is 0.
                // Both values are turned into strings and then ints before the comparison.
                if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToString(item.get("stu_be_rate"))) == 1 && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToString(item.get("be_rate_read_status"))) == 0) {
                    viewholder.course_islive2_report_red.setVisibility(View.VISIBLE);
                }else{
                    viewholder.course_islive2_report_red.setVisibility(View.GONE);
                }
                // The coursework dot follows the same rule, using is_class_work and
                // class_work_read_status.
                if (ObjectHelper.getObjectToInt(ObjectHelper.getObjectToString(item.get("is_class_work"))) == 1 && ObjectHelper.getObjectToInt(ObjectHelper.getObjectToString(item.get("class_work_read_status"))) == 0) {
                    viewholder.course_islive2_learn_red.setVisibility(View.VISIBLE);
                }else{
                    viewholder.course_islive2_learn_red.setVisibility(View.GONE);
                }
                viewholder.course_islive2_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            // Listeners get pos, the list index, so with a header it is one behind
                            // the adapter position.
                            mOnItemClickListener.onCommentTeacherClick(v, pos);
                        }
                    }
                });
                viewholder.course_islive2_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the dot on screen only. The item map is not changed, so a later
                        // bind shows the dot again unless the data changes.
                        if (viewholder.course_islive2_report_red.getVisibility() == View.VISIBLE) {
                            viewholder.course_islive2_report_red.setVisibility(View.GONE);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onTeacherReportItemClick(v, pos);
                        }
                    }
                });
                viewholder.course_islive2_learn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewholder.course_islive2_learn_red.getVisibility() == View.VISIBLE) {
                            viewholder.course_islive2_learn_red.setVisibility(View.GONE);
                        }

                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onCourseWorkItemClick(v, pos);
                        }
                    }
                });
            }
            // The tag holds the adapter position, while the click callback below receives the list
            // index pos.
            viewholder.item_course_list_view.setTag(position);
            viewholder.item_course_list_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onGoPlayItemClick(v, pos);
                    }
                }
            });

            // An empty teacher_img clears the avatar view, so a recycled row shows no earlier image.
            if(ObjectHelper.getObjectToString(item.get("teacher_img")).length() > 0) {
                Glide.with(context).load(ObjectHelper.getObjectToString(item.get("teacher_img"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewholder.userimg);
            }else{
                Glide.with(context).clear(viewholder.userimg);
            }




        }else if(holder instanceof HeaderViewHolder){
            // Nothing is bound for the header; it shows the view passed to setHeaderView as it is.
            HeaderViewHolder holder1= (HeaderViewHolder) holder;

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for the header and the footer; 3 sessions with both give 5.
        if (mHeaderView == null && mFooterView == null){
            return list.size();
        }else if(mHeaderView == null && mFooterView != null){
            return  list.size() + 1;
        }else if(mHeaderView != null && mFooterView == null){
            return  list.size() + 1;
        }else{
            return list.size() + 2;
        }
    }

    /**
     * Redraws every row with notifyDataSetChanged so the footer picks up the new state.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    class WhiteListHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_course_list_view;
        TextView nickname,islive;
        private TextView title;
        private TextView time;
        TextView position;
        ImageView userimg ;
        LinearLayout item_course_islive2_layout;
        Button course_islive2_comment,course_islive2_report,course_islive2_learn;
        RelativeLayout course_islive2_comment_red,course_islive2_report_red,course_islive2_learn_red;
        WhiteListHolder( View itemView) {
            super(itemView);
            item_course_list_view = itemView.findViewById(R.id.item_course_list_view);
            nickname = itemView.findViewById(R.id.item_course_teacher_nickname);
            title = itemView.findViewById(R.id.item_course_title);
            time = itemView.findViewById(R.id.item_course_time);
            position = itemView.findViewById(R.id.item_course_position);
            userimg = itemView.findViewById(R.id.item_course_teacher_img);
            islive = itemView.findViewById(R.id.item_course_islive);
            item_course_islive2_layout = itemView.findViewById(R.id.item_course_islive2_layout);
            course_islive2_comment = itemView.findViewById(R.id.course_islive2_comment);
            course_islive2_comment_red = itemView.findViewById(R.id.course_islive2_comment_red);
            course_islive2_report = itemView.findViewById(R.id.course_islive2_report);
            course_islive2_report_red = itemView.findViewById(R.id.course_islive2_report_red);
            course_islive2_learn = itemView.findViewById(R.id.course_islive2_learn);
            course_islive2_learn_red = itemView.findViewById(R.id.course_islive2_learn_red);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {

        ImageView pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading =view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout headview ;
        HeaderViewHolder( View itemView) {
            super(itemView);
            // Looks up ll_end inside the header view given to setHeaderView.
            headview = itemView.findViewById(R.id.ll_end);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Announces an insert at position 0 so the list moves its rows down for the header.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * The field is set first, so getItemCount already includes the footer and getItemCount()-1 is
     * the footer's new position.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount()-1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
