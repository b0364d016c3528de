/*
 * Binds chat messages, each a Gson JsonObject with "nickname" and "msg", into one HTML-styled
 * "nickname : message" line per row. The nickname is colored #00B1F7 when it matches the teacher's
 * nickname and #FF9900 otherwise. When LivePlayActivity.stringTrtcList is null or empty, every row
 * uses #FF9900. The teacher's name comes from setTeacherNickname when set, and from shared state
 * in LivePlayActivity otherwise. Tapping any row slides the whole message list out and hides it.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.GsonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ImAdapter extends RecyclerView.Adapter<ImAdapter.ImViewHolder>{
    private Activity activity;
    private ArrayList<JsonObject> list;
    /**
     * Null until setTeacherNickname is called; while it is null or empty, the name is looked up
     * again on every bind.
     */
    private String teacherNickname;
    /**
     * The list view this adapter fills; a click on any row hides it.
     */
    RecyclerView im_recyclerview;

    public ImAdapter(Activity activity, ArrayList<JsonObject> list, RecyclerView im_recyclerview) {
        this.activity = activity;
        this.list = list;
        this.im_recyclerview = im_recyclerview;
    }

    @NonNull
    @Override
    public ImViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_txim, parent, false);
        return new ImViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImViewHolder holder, final int position) {
        if (list.size() > 0) {
            if (!CommonHelper.isAcitivityDestroy(activity)) {
                // user-supplied text is escaped before being rendered as HTML
                String nickname = TextUtils.htmlEncode(String.valueOf(GsonHelper.getObjectToString(list.get(position).get("nickname"))));
                String msg = TextUtils.htmlEncode(String.valueOf(GsonHelper.getObjectToString(list.get(position).get("msg"))));
                if(LivePlayActivity.stringTrtcList != null && LivePlayActivity.stringTrtcList.size()>0){
                    // A nickname given through setTeacherNickname is used as it is. Otherwise the
                    // teacher nickname comes only from the first entry of stringTrtcList, and
                    // only when its hash_id equals teacherHashId. Otherwise it is "", which only a
                    // message with an empty or missing nickname matches.
                    String teacher = !TextUtils.isEmpty(teacherNickname) ? teacherNickname : ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(0).get("hash_id")).equals(LivePlayActivity.teacherHashId)?ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(0).get("nickname")):"";
                    // Compares the raw nickname rather than the escaped one, so a name containing
                    // characters such as & still matches. A missing or null nickname reads as "".
                    if(GsonHelper.getObjectToString(list.get(position).get("nickname")).equals(teacher)){
                        // Only the nickname and the separator sit inside the font tag, so the
                        // message text keeps the TextView's own color.
                        holder.nickname.setText(Html.fromHtml("<font color=\"#00B1F7\">"+nickname+" : </font>"+msg));
                    }else{
                        holder.nickname.setText(Html.fromHtml("<font color=\"#FF9900\">"+nickname+" : </font>"+msg));
                    }
                }else{
                    holder.nickname.setText(Html.fromHtml("<font color=\"#FF9900\">"+nickname+" : </font>"+msg));
                }
                holder.im_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // AnimationUtils.makeOutAnimation with false makes the list slide out to
                        // the right before it is set to GONE. It stays hidden until other code
                        // shows it again.
                        im_recyclerview.setAnimation(AnimationUtils
                                .makeOutAnimation(activity, false));
                        im_recyclerview.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Passing null or an empty name switches back to the stringTrtcList lookup on the next bind;
     * rows already on screen keep their colors until they are bound again.
     */
    public void setTeacherNickname(String nickname) {
        teacherNickname = nickname;
    }

    /**
     * The nickname view renders the whole styled line, name and message together.
     */
    class ImViewHolder extends RecyclerView.ViewHolder {

        LinearLayout im_item_layout;

        TextView msg;

        TextView nickname;

        ImViewHolder(View itemView) {
            super(itemView);
            im_item_layout = itemView.findViewById(R.id.im_item_layout);
            msg = itemView.findViewById(R.id.im_item_msg);
            nickname = itemView.findViewById(R.id.im_item_nickname);
        }
    }
}
