/*
 * Shows course comments as rows, with an optional caller-supplied header view at the top and an
 * inflated footer row at the bottom that shows loading progress. getItemViewType, getItemCount and
 * onBindViewHolder share one position scheme: a header shifts every comment down by one, and a
 * footer adds one trailing slot. setHeaderView and setFooterView insert those slots. setLoadState
 * switches the footer between loading, complete and end-of-list states by rebinding every row. The
 * comment list is kept by reference, so whoever changes it must notify the adapter.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class CourseCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Map<String, Object>> list;
    private Context mContext;

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    private final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    private View mHeaderView; //头组件
    private View mFooterView; //尾组件
    /**
     * Current footer state, one of LOADING, LOADING_COMPLETE or LOADING_END; it starts at
     * LOADING_COMPLETE.
     */
    private int loadState = 2;// 2表示加载完成, 1表示正在加载

    /**
     * These are final ints set from constants, which is what lets them serve as case labels in the
     * switch in onBindViewHolder.
     */
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底

    public CourseCommentAdapter(Context context, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = context;

    }

    /**
     * With neither header nor footer set, every row is a comment. A set header makes position 0
     * the header and a set footer makes the last position the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // For 3 comments with both a header and a footer, getItemCount is 5, so position 4 is the
        // footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


        //进行判断显示类型，来创建返回不同的View
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header holder wraps the single view passed to setHeaderView instead of inflating
            // a new one.
            return new HeaderViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {

            // Unlike the header, the footer is inflated from a layout here, so the view passed to
            // setFooterView only marks that a footer exists.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_course_comment, parent, false);

            return new FootViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_comment, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FootViewHolder) {
            //判断状态
            FootViewHolder footHolder = (FootViewHolder) holder;
            // Only the state last given to setLoadState decides which footer parts are shown.
            switch (loadState) {
                // 正在加载
                case LOADING:

                    // The animated loading image is loaded as a GIF each time the footer binds in
                    // this state.
                    footHolder.pbLoading.setVisibility(View.VISIBLE);
                    footHolder.tvLoading.setVisibility(View.VISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);

                    Glide.with(mContext).asGif().load(R.drawable.course_comment_loading).into(footHolder.pbLoading);
                    break;
                // 加载完成
                case LOADING_COMPLETE:

                    // INVISIBLE rather than GONE hides the progress parts but keeps the footer's
                    // space.
                    footHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;
                // 加载到底
                case LOADING_END:
                    LogUtil.e("加载到底了…………………………………………………………");
                    // At the end of the list the progress parts collapse and only the end marker
                    // shows.
                    footHolder.pbLoading.setVisibility(View.GONE);
                    footHolder.tvLoading.setVisibility(View.GONE);
                    footHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }

            return;
        } else if (holder instanceof HeaderViewHolder) {

            // Nothing is bound to the header; it shows the view as it was supplied.
            HeaderViewHolder headViewHolder = (HeaderViewHolder) holder;


        } else if (holder instanceof SelectListHolder){
            SelectListHolder viewHolder = (SelectListHolder) holder;
            // With an empty list no comment fields are set, and the row keeps whatever it was
            // inflated or recycled with.
            if (list.size() > 0){
                // With a header, list indexes run one behind adapter positions.
                Map<String, Object> map_position = ObjectHelper.getObjectToMap(list.get(mHeaderView == null ? position : position - 1));
                viewHolder.item_course_stu_nickname.setText(ObjectHelper.getObjectToString(map_position.get("username")));
                viewHolder.item_course_stu_desc.setText(ObjectHelper.getObjectToString(map_position.get("city")) + "　|　" + ObjectHelper.getObjectToString(map_position.get("grade")));
                viewHolder.item_course_comment_desc.setText(ObjectHelper.getObjectToString(map_position.get("content")));
                // Glide is only asked for a non-empty avatar URL, and the image is circle-cropped. An
                // empty one clears the view, so a recycled row shows no earlier avatar.
                if (ObjectHelper.getObjectToString(map_position.get("avatar")).length() > 0) {
                    Glide.with(mContext).load(ObjectHelper.getObjectToString(map_position.get("avatar"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.item_course_comment_img);
                } else {
                    Glide.with(mContext).clear(viewHolder.item_course_comment_img);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Adds one slot each for a header and a footer: 4 comments give 4, give 5 with either one,
        // and give 6 with both.
        if (mHeaderView == null && mFooterView == null) {
            return list.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return list.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return list.size() + 1;
        } else {
            return list.size() + 2;
        }
    }



    /**
     * Takes one of the three state values. notifyDataSetChanged rebinds every row, including the
     * footer that reads loadState.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // An insert at 0 pushes the existing rows down by one, which matches the position - 1
        // lookup used when a header is set.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount is read after the field is set, so it already counts the footer, and its
        // last index is the footer's slot.
        notifyItemInserted(getItemCount() - 1);
    }

    class SelectListHolder extends RecyclerView.ViewHolder {
        ImageView item_course_comment_img;
        TextView item_course_stu_nickname, item_course_stu_desc, item_course_comment_desc;

        SelectListHolder(View itemView) {
            super(itemView);
            // findById
            item_course_comment_img = itemView.findViewById(R.id.item_course_comment_img);
            item_course_stu_nickname = itemView.findViewById(R.id.item_course_stu_nickname);
            item_course_stu_desc = itemView.findViewById(R.id.item_course_stu_desc);
            item_course_comment_desc = itemView.findViewById(R.id.item_course_comment_desc);
        }
    }

    /**
     * Holds the footer's loading image, loading text and end-of-list layout, which
     * onBindViewHolder shows or hides according to loadState.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private ImageView pbLoading;
        private TextView  tvLoading;
        private LinearLayout llEnd;

        public FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
            llEnd =  itemView.findViewById(R.id.ll_end);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {


        private LinearLayout headview;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headview = itemView.findViewById(R.id.ll_end);

        }


    }

}
