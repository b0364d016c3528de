/*
 * Drives a grid of picked media tiles for course work, capped at selectMax, plus one trailing add
 * tile while fewer than selectMax items are held. getItemCount and isShowAddItem together place
 * that tile at the row whose position equals list.size(). Tapping it calls the
 * onAddPicClickListener given to the constructor. Picture tiles forward taps and long presses to
 * listeners that must be set before the rows bind. delete keeps the add tile in step when the list
 * drops back under the cap.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.moreimage.OnItemLongClickListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CourseWordImageAdapter extends RecyclerView.Adapter<CourseWordImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    /**
     * Held by reference: setList swaps in the caller's list without copying, so edits on either
     * side are shared.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Cap on tiles. It defaults to 9 and can be changed by setSelectMax, which does not refresh
     * the grid itself.
     */
    private int selectMax = 9;
    boolean hasSave;
    Context context;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
    public CourseWordImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener, boolean hasSave) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.context = context;
        this.hasSave=hasSave;
    }
    private OnItemLongClickListener mItemLongClickListener;

    /**
     * Ignores NO_POSITION and out-of-range positions. With selectMax 9 and 9 items there is no add
     * tile; removing one leaves 8, which equals selectMax - 1, so the add tile is announced at
     * position 8.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                // Dropping below selectMax brings the add tile back at the end.
                if (list.size() == selectMax - 1) {
                    notifyItemInserted(list.size());
                }
                // Rebinds the rows from the removed position onward.
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Changes the list with no notify call, unlike delete, so the caller must refresh the
     * RecyclerView itself.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 3 items gives 4 rows, the last being the add tile. With 9
        // items it gives 9 rows and no add tile.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_course_work,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * True only at position list.size(). At the cap, getItemCount never reaches that position, so
     * no row is the add tile.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size ? true : false;
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both view types inflate the same layout. The type only toggles which of save_work and
        // save_work_layout is visible.
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.save_work.setVisibility(View.VISIBLE);
            holder.save_work.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            holder.save_work_layout.setVisibility(View.GONE);
        } else {
            holder.save_work.setVisibility(View.GONE);
            holder.save_work_layout.setVisibility(View.VISIBLE);

            if (mItemClickListener != null) {
                // Reads getAdapterPosition at click time, so the index follows rows shifted by
                // delete.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                });
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    return true;
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout save_work_layout;
        Button save_work;

        public ViewHolder(View view) {
            super(view);
            save_work_layout = view.findViewById(R.id.save_work_layout);
            save_work=view.findViewById(R.id.save_work);
        }
    }

    public OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }
}
