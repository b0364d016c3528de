/*
 * Shows picked LocalMedia images in a RecyclerView grid and, while still editing, adds an add cell
 * at the end that calls onAddPicClick. getItemCount and getItemViewType follow one rule: the add
 * cell exists only when hasSave is false and fewer than selectMax images are held, and it always
 * sits at position list.size(). Image cells are loaded with Glide and report taps to the optional
 * OnItemClickListener. setList, setSelectMax and setHasSave change state without notifying the
 * RecyclerView, so the caller must refresh it afterwards.
 */
package com.brasaro.tianshi.moreimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片表格: 已选的图片，未保存(hasSave 为 false)且少于 selectMax 张时末尾多一个添加格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * TYPE_CAMERA marks the add cell and TYPE_PICTURE an image cell; both use the same layout.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default limit of 9; once the list holds that many images, the add cell is no longer counted.
     */
    private int selectMax = 9;
    private boolean hasSave;
    private Context context;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener, boolean hasSave) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.context = context;
        this.hasSave = hasSave;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * 保存后只展示图片，不再有添加格
     */
    public void setHasSave(boolean hasSave) {
        this.hasSave = hasSave;
    }

    /**
     * Keeps the caller's list object and sends no notify, so the caller has to refresh the view.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9 and hasSave false, 3 images give 4 cells, the fourth being the add
        // cell, while 9 images give 9 cells and no add cell.
        if (!hasSave && list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position equals list.size() only when getItemCount counted the add cell, since otherwise
        // positions stop at size - 1.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both view types, and onBindViewHolder decides what each cell shows.
        View view = mInflater.inflate(R.layout.item_myschool_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // A recycled holder may still have a picture request pending.
            Glide.with(context).clear(holder.iv_pic);
            holder.iv_pic.setImageResource(android.R.drawable.ic_input_add);
            // This listener replaces whatever listener a recycled image holder had.
            holder.itemView.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
        } else {
            LocalMedia media = list.get(position);
            // DiskCacheStrategy.ALL caches both the source image and the cropped result, so
            // binding the cell again does not repeat the crop.
            RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(media.getPath()).apply(options).into(holder.iv_pic);
            if (mItemClickListener != null) {
                // The position is read at tap time rather than captured while binding, so the tap
                // reports where the holder is now after items are added or removed.
                holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(v, holder.getAdapterPosition()));
            } else {
                // Cleared so that a holder recycled from the add cell does not keep opening the
                // picker from an image position.
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        public ViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
