/*
 * Lists course resource files, each with a type icon and a title, and routes a tap according to
 * login and unlock state. A tap with no stored access_token opens the phone login screen. When the
 * user is logged in and subscribe is 1, the tap opens the resource viewer and passes the file's
 * ids, type, icon, url and title as extras. In any other case it shows a toast saying the material
 * is still locked. Each row reads its data from a map, and a nested file_ext map supplies the type
 * and icon.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.activity.home.CourseResourcesShowActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.zmlive.utils.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

public class CourseResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Map< String , Object >> list;
    private Context mContext;

    /**
     * Unlock flag fixed at construction; only the value 1 lets a logged-in user open a resource.
     */
    int subscribe;

    public CourseResourceAdapter(Context context, int subscribe, ArrayList<Map<String, Object>> list) {
        this.list = list;
        this.mContext = context;
        this.subscribe = subscribe;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_resource, parent, false);
        return new SelectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SelectListHolder viewHolder = (SelectListHolder) holder;
        Map<String, Object> map_position = ObjectHelper.getObjectToMap(list.get(position));
        // The type name and icon URL live in a nested file_ext map rather than in the row map
        // itself.
        Map<String, Object> map_file_ext = ObjectHelper.getObjectToMap(map_position.get("file_ext"));
        // The icon is only requested when its URL is non-empty; an empty one clears the view.
        if (ObjectHelper.getObjectToString(map_file_ext.get("file_ext_img")).length() > 0){
            Glide.with(mContext).load(ObjectHelper.getObjectToString(map_file_ext.get("file_ext_img"))).into(viewHolder.item_course_res_img);
        } else {
            Glide.with(mContext).clear(viewHolder.item_course_res_img);
        }
        viewHolder.item_course_res_desc.setText(ObjectHelper.getObjectToString(map_position.get("title")) + "");
        // A listener is set on each bind and captures this row's two maps, so the extras carry the
        // data as it was at bind time.
        viewHolder.item_course_res_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs on every tap by reading access_token through SPHelper, so a
                // user who logs in later reaches the unlock check without the row being rebound.
                if (TextUtils.isEmpty(SPHelper.getString(mContext,"access_token"))){
                    Intent intent = new Intent(mContext, TelLoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    if (subscribe == 1){
                        // course_id and id come from the row map, while file_ext and file_ext_img
                        // come from the nested map; the viewer receives every value as a string.
                        Intent intent = new Intent();
                        intent.putExtra("course_id", ObjectHelper.getObjectToString(map_position.get("course_id")));
                        intent.putExtra("file_id", ObjectHelper.getObjectToString(map_position.get("id")));
                        intent.putExtra("file_ext", ObjectHelper.getObjectToString(map_file_ext.get("file_ext")));
                        intent.putExtra("file_ext_img", ObjectHelper.getObjectToString(map_file_ext.get("file_ext_img")));
                        intent.putExtra("url", ObjectHelper.getObjectToString(map_position.get("url")));
                        intent.putExtra("title", ObjectHelper.getObjectToString(map_position.get("title")));
                        // The target class is set on the same intent after the extras, which the
                        // extras do not depend on.
                        intent.setClass(mContext, CourseResourcesShowActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.showShortToast("资料尚未解锁，请分享助力解锁！");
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
        ImageView item_course_res_img;
        TextView item_course_res_desc;
        LinearLayout item_course_res_layout;

        SelectListHolder(View itemView) {
            super(itemView);
            // findById
            item_course_res_layout = itemView.findViewById(R.id.item_course_res_layout);
            item_course_res_img = itemView.findViewById(R.id.item_course_res_img);
            item_course_res_desc = itemView.findViewById(R.id.item_course_res_desc);
        }
    }

}
