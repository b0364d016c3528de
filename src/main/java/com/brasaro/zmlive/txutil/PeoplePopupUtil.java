/*
 * Builds the popup that lists online people from LivePlayActivity.stringPeopleList and shows their
 * count. initPopupPeople creates the window and adapter on first use and returns the window for
 * the caller to keep and pass back. setOnlineNum and getPeopleAdapter rely on that first call
 * having run.
 */
package com.brasaro.zmlive.txutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.adapter.PeopleAdapter;
import com.brasaro.zmlive.helper.CommonHelper;

public class PeoplePopupUtil {
    Activity activity;
    RecyclerView people_recyclerview;
    TextView online_num;
    public PeoplePopupUtil(Activity activity){
        this.activity = activity;
    }
    private String TAG = "PopupUtil liveapp";
    public PopupWindow initPopupPeople(PopupWindow popupWindow){
        // A content view is inflated on every call but used only when a new window is created;
        // later calls keep the views found the first time.
        View contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_live_people_list, null);
        if(popupWindow == null){
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //点击外部消失
            popupWindow.setOutsideTouchable(true);
            //设置可以获得焦点
            popupWindow.setFocusable(true);

            // A background drawable is set so that outside touches can dismiss the window;
            // 0x80000000 is black at about half alpha.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            people_recyclerview = contentView.findViewById(R.id.people_recyclerview);
            online_num = contentView.findViewById(R.id.online_num);
        }
        if(peopleAdapter == null){
            // The adapter holds the shared stringPeopleList itself, so list changes appear once
            // the adapter is notified.
            peopleAdapter = new PeopleAdapter(activity,LivePlayActivity.stringPeopleList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            people_recyclerview.setLayoutManager(linearLayoutManager);
            people_recyclerview.setAdapter(peopleAdapter);
        }
        // Set on every call, replacing the previous listener, so the alpha reset applies to
        // whichever window is returned.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                CommonHelper.bgAlpha(activity,1.0f);
            }
        });
        return popupWindow;
    }
    //在线人数
    public void setOnlineNum(){
        // Reads the list size at call time, so call it after the list changes. online_num is set
        // only once initPopupPeople has created the window.
        online_num.setText("在线人数（"+LivePlayActivity.stringPeopleList.size()+"人）");
    }

    private PeopleAdapter peopleAdapter;
    public PeopleAdapter getPeopleAdapter(){
        return peopleAdapter;
    }
}
