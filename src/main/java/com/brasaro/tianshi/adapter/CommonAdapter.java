/*
 * Supplies banner pages, each showing one comment entry from a list of maps: an avatar cropped to
 * a circle, a username, the content text and a star rating. The banner library creates pages
 * through onCreateHolder and fills them through onBindView.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class CommonAdapter extends BannerAdapter<Map<String,Object>, CommonAdapter.BannerViewHolder>{
    Context mContext;
    /**
     * The same list that is handed to the banner base class, kept here so onBindView can index it
     * directly.
     */
    ArrayList<Map<String,Object>> list;
    public CommonAdapter(Context mContext,ArrayList<Map<String,Object>> mDatas){
        super(mDatas);
        this.mContext=mContext;
        this.list=mDatas;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common,parent,false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Map<String,Object> data, int position, int size) {
        // Reads the entry from its own list at the given position instead of using the data
        // argument.
        Map<String,Object> item = ObjectHelper.getObjectToMap(list.get(position));
        // An empty avatar skips the load and clears the image view, so a reused page shows no
        // earlier avatar.
        if(ObjectHelper.getObjectToString(item.get("avatar")).length()>0) {
            // CircleCrop makes Glide draw the avatar as a circle.
            Glide.with(mContext).load(ObjectHelper.getObjectToString(item.get("avatar"))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.item_stu_img);
        }else{
            Glide.with(mContext).clear(holder.item_stu_img);
        }
        holder.item_common_username.setText(ObjectHelper.getObjectToString(item.get("username")));
        holder.item_common_desc.setText(ObjectHelper.getObjectToString(item.get("content")));
        // The star value is converted to an int before it is set on the rating bar.
        holder.item_common_ratingbar.setRating(ObjectHelper.getObjectToInt(item.get("star")));
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView item_stu_img ;
        TextView item_common_desc;
        TextView item_common_username;
        RatingBar item_common_ratingbar;
        public BannerViewHolder(View view) {
            super(view);
            item_stu_img  = view.findViewById(R.id.item_common_image);
            item_common_desc = view.findViewById(R.id.item_common_desc);
            item_common_username = view.findViewById(R.id.item_common_username);
            item_common_ratingbar = view.findViewById(R.id.item_common_ratingbar);
        }
    }
}
