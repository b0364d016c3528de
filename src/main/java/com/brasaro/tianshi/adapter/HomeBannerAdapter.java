/*
 * Feeds a banner carousel with maps from the server, one slide per entry, each showing the image
 * at its "thumb" key loaded through Glide. onBindView reads the adapter's own list at the given
 * position rather than the map the banner passes in. The constructor hands that same list to the
 * base class, so both refer to the same entries.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class HomeBannerAdapter extends BannerAdapter<Map<String, Object>, HomeBannerAdapter.BannerViewHolder> {
    ArrayList<Map<String, Object>> list;
    Context mContext;
    public HomeBannerAdapter(Context mContext, ArrayList<Map<String, Object>> list) {
        super(list);
        this.mContext=mContext;
        this.list=list;
    }
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while image loads use the context passed to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false);
        return new BannerViewHolder(view);
    }
    @Override
    public void onBindView(BannerViewHolder holder, Map<String, Object> map, int position, int size) {
        Map<String, Object> map_list= ObjectHelper.getObjectToMap(list.get(position));
        // A missing or empty thumb makes no load request.
        if (ObjectHelper.getObjectToString(map_list.get("thumb")).length()>0){
            Glide.with(mContext).load(ObjectHelper.getObjectToString(map_list.get("thumb"))).into(holder.item_spread_image);
        }

    }


    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView item_spread_image;

        public BannerViewHolder(View view) {
            super(view);
            item_spread_image=view.findViewById(R.id.item_spread_image);
        }
    }
}
