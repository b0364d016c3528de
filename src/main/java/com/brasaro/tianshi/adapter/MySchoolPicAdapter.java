/*
 * Shows a fixed list of school pictures, one rounded image per row, loaded with Glide.
 * onCreateViewHolder inflates item_myschool_pic, and onBindViewHolder fills its iv_pic view from
 * the list entry at that position.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Shows a list of image addresses, as the server sends them in images_arr; each element goes
 * through ObjectHelper.getObjectToString and is used as the image address.
 */
public class MySchoolPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference. getItemCount reads its size directly, so it must not be null.
     */
    private ArrayList<String> list;

    public MySchoolPicAdapter(Context mContext, ArrayList<String> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myschool_pic, parent, false);
        return new SchoolPicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolPicHolder schoolPicHolder = (SchoolPicHolder) holder;
        String imgurl = ObjectHelper.getObjectToString(list.get(position));
        // An empty address makes no request and clears the view, so a recycled view shows no
        // earlier image.
        if (!TextUtils.isEmpty(imgurl)) {
            // Caches on disk with DiskCacheStrategy.ALL, fits the image to the view, passes 10 to
            // GlideRoundTransform and turns off the load animation.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                    .transform(new GlideRoundTransform(mContext, 10))
                    .dontAnimate();
            Glide.with(mContext).load(imgurl).apply(options).into(schoolPicHolder.iv_schoolPic);
        } else {
            Glide.with(mContext).clear(schoolPicHolder.iv_schoolPic);
        }
        schoolPicHolder.iv_schoolPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header or footer.
        return list.size();
    }

    class SchoolPicHolder extends RecyclerView.ViewHolder {
        ImageView iv_schoolPic;

        SchoolPicHolder(View itemView) {
            super(itemView);
            // The image view comes from the iv_pic id, the same id MySchoolPicAndShowAdapter binds
            // in this layout.
            iv_schoolPic = itemView.findViewById(R.id.iv_pic);

        }
    }
}
