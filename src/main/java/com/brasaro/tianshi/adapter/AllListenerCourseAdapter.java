/*
 * Shows the child options found under "sign_son_select" in the given map as rows, each with a
 * picture, a title and a check box. When the user is logged in, tapping a row flips its tick and
 * adds or removes its id and name in idList and nameList. It then saves the string form of both
 * lists to preferences under TypeEnum.PROJECT_ID and TypeEnum.PROJECT_NAME. The static
 * isSaveComplete is false while a tap is updating the lists and becomes true once both saves have
 * run. A tap while logged out opens the login page and changes nothing. The option list is read
 * from the map again on every bind and count, so a change to the map shows after a notify.
 */
package com.brasaro.tianshi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.utils.LoginUtil;
import com.brasaro.tianshi.utils.ShadowDrawable;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.brasaro.tianshi.utils.TypeEnum;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllListenerCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private Map<String, Object> map;
    private int parentID;
    /**
     * Ids of the ticked rows, in the order they were ticked and with no duplicates. It is kept in
     * step with nameList and saved after every tap.
     */
    List<Integer> idList = new ArrayList<>();
    /**
     * Names of the ticked rows. Two rows with the same value share one entry, so unticking either
     * one removes it.
     */
    List<String> nameList = new ArrayList<>();
    /**
     * Static, so one flag is shared by every instance of this adapter. Readers can check it to see
     * whether the last tap's lists have finished saving.
     */
    public static boolean isSaveComplete;

public AllListenerCourseAdapter(Activity context, Map<String, Object> item) {
    this.map = item;
    mContext = context;
    // Converts the map's "id" to an int when the adapter is built.
    parentID = ObjectHelper.getObjectToInt(item.get("id"));
}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_listener_course,parent,false);
        return new AllListenerCourseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AllListenerCourseHolder viewHolder = (AllListenerCourseHolder) holder;
        // Fetches the option list again on each bind rather than caching it, so the row always
        // matches the map's current contents.
        final ArrayList<Map<String, Object>> list = ObjectHelper.getObjectToArraylist(map.get("sign_son_select"));

        Map<String, Object> son_item = list.get(position);

        Glide.with(mContext).load(ObjectHelper.getObjectToString(son_item.get("img"))).into(viewHolder.iv_coursePic);
        viewHolder.tv_courseTitle.setText(ObjectHelper.getObjectToString(son_item.get("value")));

        // Every bind sets the tick from idList, so a recycled row never shows another row's tick
        // and a selected row scrolled back into view still shows its own.
        boolean isChecked = idList.contains(ObjectHelper.getObjectToInt(son_item.get("id")));
        viewHolder.cb_check.setChecked(isChecked);
        viewHolder.cb_check.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        //显示背景阴影
        ShadowDrawable.setShadowDrawable(viewHolder.tv_item_course_layout, Color.parseColor("#ffffff"), SizeConvertUtil.dpTopx(mContext,10), Color.parseColor("#663F7BF3"),SizeConvertUtil.dpTopx(mContext,5), 0, SizeConvertUtil.dpTopx(mContext,10));

        // The listener captures the position and holder from this bind. A later bind replaces the
        // listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = new LoginUtil(mContext).checkLogin();
                if (isLogin) {
                    isSaveComplete = false;
                    
                    // Reads the id and name again from the list at the captured position, so the
                    // toggle acts on the option this row was bound to.
                    Integer id = ObjectHelper.getObjectToInt(list.get(position).get("id"));
                    String nameString = ObjectHelper.getObjectToString(list.get(position).get("value"));
                    // The check box's current state decides the direction: ticked becomes unticked
                    // and is removed, unticked becomes ticked and is added.
                    if (viewHolder.cb_check.isChecked()) {
                        viewHolder.cb_check.setChecked(false);
                        viewHolder.cb_check.setVisibility(View.GONE);
                        if (idList.contains(id)) {
                            // Because id is an Integer, remove(Object) is chosen and the value is
                            // removed, not an index; with id 5, the entry 5 goes, not the sixth
                            // element.
                            idList.remove(id);
                        }
                        if (nameList.contains(nameString)) {
                            nameList.remove(nameString);
                        }
                    } else {
                        viewHolder.cb_check.setChecked(true);
                        viewHolder.cb_check.setVisibility(View.VISIBLE);
                        if (!idList.contains(id)) {
                            idList.add(id);
                        }
                        if (!nameList.contains(nameString)) {
                            nameList.add(nameString);
                        }
                    }
                    // ArrayList.toString gives the bracketed, comma-separated form, so ticking ids
                    // 3 then 7 saves "[3, 7]" and names are saved the same way.
                    String list_project_id = idList.toString();
                    String list_project_name = nameList.toString();
                    SPHelper.saveString(mContext, TypeEnum.PROJECT_ID, list_project_id);
                    SPHelper.saveString(mContext, TypeEnum.PROJECT_NAME, list_project_name);
                    // Set only after both saves, so a false value means an update is still in
                    // progress.
                    isSaveComplete = true;
                } else {
                    // Logged-out users are sent to log in; the tick and the saved lists stay as
                    // they were.
                    new LoginUtil(mContext).toLoginPage();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the same map entry as onBindViewHolder, so the count and the bound rows come from
        // one source.
        ArrayList<Map<String, Object>> list = ObjectHelper.getObjectToArraylist(map.get("sign_son_select"));
        return list.size();
    }

    /**
     * Caches the row's picture, check box, title and the layout that carries the shadow
     * background.
     */
    class AllListenerCourseHolder extends RecyclerView.ViewHolder {
       ImageView iv_coursePic;
       CheckBox cb_check;
       TextView tv_courseTitle;
       RelativeLayout tv_item_course_layout;
        AllListenerCourseHolder( View view) {
            super(view);
            iv_coursePic = view.findViewById(R.id.iv_coursePic);
            cb_check = view.findViewById(R.id.cb_check);
            tv_courseTitle = view.findViewById(R.id.tv_courseTitle);
            tv_item_course_layout = view.findViewById(R.id.tv_item_course_layout);
        }
    }

}
