/*
 * Binds a list of school maps to rows that show the name, the address, a sideways strip of
 * pictures from "images_arr", and a phone icon. A tap on the phone icon passes the row position to
 * the listener registered with setOnItemClickListener; the screen decides what to do with it.
 */
package com.brasaro.tianshi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.moreimage.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.Map;

public class AllSchoolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private ArrayList<Map<String,Object>> list;

    /**
     * Set through setOnItemClickListener. It receives the position of the row whose phone icon was
     * tapped.
     */
    OnItemClickListener mClickListener = null;

    //定义 OnItemClickListener接口
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener clickListener){
        mClickListener=clickListener;
    }


    /**
     * Keeps the caller's list itself, so changes the caller makes to it show after a notify.
     */
    public AllSchoolsAdapter(Activity context,ArrayList<Map<String,Object>> schoolList){
        list=schoolList;
        mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_view,parent,false);
        return new SchoolPicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SchoolPicHolder viewHolder  = (SchoolPicHolder) holder;

        // Each list entry is converted to a map before its fields are read.
        Map<String,Object> item = ObjectHelper.getObjectToMap(list.get(position));

        viewHolder.schoolName.setText(ObjectHelper.getObjectToString(item.get("name")));
        viewHolder.schoolLocation.setText(ObjectHelper.getObjectToString(item.get("address")));
        final ArrayList<Map<String,Object>> pic_arr = ObjectHelper.getObjectToArraylist(item.get("images_arr"));
        ArrayList<String> image_arr = new ArrayList<>();
        // The inner image list gets a layout manager and adapter only when images_arr is
        // non-empty. Otherwise its adapter is removed, so a recycled row shows no earlier images.
        if(pic_arr.size() > 0) {
            // Converts each picture entry to a string URL for the inner adapter.
            for (int i = 0; i< pic_arr.size(); i++) {
                image_arr.add(ObjectHelper.getObjectToString(pic_arr.get(i)));
            }
            // A span count of 1 with horizontal orientation gives a single row of pictures that
            // scrolls sideways.
            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mContext,1 , GridLayoutManager.HORIZONTAL, false);
            viewHolder.schoolPicContainer.setLayoutManager(layoutManager);
            // A new inner adapter is created on every bind, so a recycled row shows only this
            // school's pictures.
            MySchoolPicAndShowAdapter mAdapter = new MySchoolPicAndShowAdapter(mContext, image_arr);
            viewHolder.schoolPicContainer.setAdapter(mAdapter);
        } else {
            viewHolder.schoolPicContainer.setAdapter(null);
        }

        viewHolder.ivTellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, not a fresh adapter position.
                mClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SchoolPicHolder extends RecyclerView.ViewHolder {
        TextView schoolName ;
        TextView schoolLocation;
        RecyclerView schoolPicContainer;
        ImageView ivTellPhone;
        SchoolPicHolder( View view) {
            super(view);
            schoolName = view.findViewById(R.id.tv_schools_itemname);
            schoolLocation = view.findViewById(R.id.tv_schools_itemlocation);
            schoolPicContainer = view.findViewById(R.id.rl_schools_itemPicContainer);
            ivTellPhone = view.findViewById(R.id.iv_tellPhone);
        }
    }
}
