/*
 * A RecyclerView adapter for the online-people list. Each row shows a nickname, a circular avatar,
 * and the plat, voice and board flags read from that user's map. The adapter edits the list it was
 * given in place and keeps LivePlayActivity.oldkey_people, a parallel list of hash ids, in step:
 * an add inserts at the same index in both lists, and a delete removes from both. Add and delete
 * lock on the activity. Of the methods that change data, only resetPeoplePermission refreshes rows
 * itself; after the others, the caller must notify the adapter.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.JsonDataUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * 在线人员列表。list 即 LivePlayActivity.stringPeopleList，oldkey_people 与它按下标对齐
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {
    private final Activity activity;
    /**
     * Shared with the caller, so changes made here show up in the caller's list and the reverse.
     */
    private ArrayList<Map<String, Object>> list;

    public PeopleAdapter(Activity activity, ArrayList<Map<String, Object>> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public PeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeopleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleViewHolder holder, int position) {
        // Rows bound after the activity has ended are left untouched, since Glide cannot start
        // loads for a destroyed activity.
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        Map<String, Object> user = list.get(position);
        holder.people_item_nickname.setText(ObjectHelper.getObjectToString(user.get("nickname")));
        String imgurl = ObjectHelper.getObjectToString(user.get("imgurl"));
        if (imgurl.length() > 0) {
            Glide.with(activity).load(imgurl).apply(RequestOptions.circleCropTransform()).into(holder.people_item_img);
        }
        //上台、麦克风、白板状态
        holder.people_item_plat.setVisibility(ObjectHelper.getObjectToInt(user.get("plat")) == 1 ? View.VISIBLE : View.GONE);
        // Any value other than 1 hides the plat and board flags and shows the offline microphone.
        holder.people_item_voice.setImageResource(ObjectHelper.getObjectToInt(user.get("voice")) == 1 ? R.drawable.trtc_mic_onine : R.drawable.trtc_mic_offline);
        holder.people_item_board.setVisibility(ObjectHelper.getObjectToInt(user.get("board")) == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //添加用户：老师插入到最前，否则加到最后；调用方随后刷新列表
    public void setStringPeopleList(Map<String, Object> usersMap, String hashId) {
        synchronized (activity) {
            // Returns without adding when the shared id list is null or already holds this hash
            // id, so each user appears once.
            if (LivePlayActivity.oldkey_people == null || LivePlayActivity.oldkey_people.contains(hashId)) return;
            Map<String, Object> user = new JsonDataUtil().getStringPeopleList(usersMap, hashId);
            // Example: with three rows, a teacher goes to index 0 and pushes the others down,
            // while anyone else goes to index 3, the end; several teachers stack with the newest
            // on top.
            int hashPos = ObjectHelper.getObjectToInt(user.get("isteacher")) == 1 ? 0 : list.size();
            list.add(hashPos, user);
            // Inserting the id at the same index keeps the two lists aligned by position.
            LivePlayActivity.oldkey_people.add(hashPos, hashId);
        }
    }

    public void delPeople(String hashId) {
        synchronized (activity) {
            // hashId must not be null. Only the first row with a matching hash_id is removed, and
            // an unknown id changes nothing.
            for (int i = 0; i < list.size(); i++) {
                if (hashId.equals(ObjectHelper.getObjectToString(list.get(i).get("hash_id")))) {
                    list.remove(i);
                    // remove is called with a String, so it drops the first equal id from the list
                    // rather than an index.
                    LivePlayActivity.oldkey_people.remove(hashId);
                    break;
                }
            }
        }
    }

    /**
     * 更新一个权限(plat / voice / board)并刷新该行
     */
    public void resetPeoplePermission(Map<String, Object> lastMap, String hashId, String keystring) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        // Every row with a matching hash_id is updated, not only the first; the copied value is
        // lastMap's entry for keystring, or null if lastMap has none.
        for (int i = 0; i < list.size(); i++) {
            if (hashId.equals(ObjectHelper.getObjectToString(list.get(i).get("hash_id")))) {
                list.get(i).put(keystring, lastMap.get(keystring));
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the layout again.
     */
    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        ImageView people_item_img;
        TextView people_item_nickname;
        ImageView people_item_plat;
        ImageView people_item_voice;
        ImageView people_item_board;

        public PeopleViewHolder(View view) {
            super(view);
            people_item_img = view.findViewById(R.id.people_item_img);
            people_item_nickname = view.findViewById(R.id.people_item_nickname);
            people_item_plat = view.findViewById(R.id.people_item_plat);
            people_item_voice = view.findViewById(R.id.people_item_voice);
            people_item_board = view.findViewById(R.id.people_item_board);
        }
    }
}
