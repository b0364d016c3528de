/*
 * Binds MyMsgActivity's top bar and three SettingItemView rows to the activity's fields, and sends
 * clicks on the three rows to the activity's onViewClicked. The constructor looks up each view in
 * the given source view through Utils, which stops with an error if a required view is missing. It
 * keeps the three clickable views so that unbind can later clear both the activity fields and the
 * click listeners. unbind may run only once, because a second call throws.
 */
package com.brasaro.tianshi.activity.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.tianshi.view.TopBar;

/**
 * Binds the views of MyMsgActivity and routes the three setting rows to onViewClicked.
 */
public class MyMsgActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private MyMsgActivity target;

    /**
     * The stv_userName row view, kept only so unbind can remove its click listener; the next two
     * fields do the same for the grade and head rows.
     */
    private View view7f0903c1;

    private View view7f0903c2;

    private View view7f0903c3;

    public MyMsgActivity_ViewBinding(MyMsgActivity target) {
        // With no explicit source view, every view is looked up in the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MyMsgActivity_ViewBinding(final MyMsgActivity target, View source) {
        this.target = target;

        View view;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        // Looked up as a plain View first, because the same object is both cast into the activity
        // field and given the click listener.
        view = Utils.findRequiredView(source, R.id.stv_userName, "field 'stvUserName' and method 'onViewClicked'");
        target.stvUserName = Utils.castView(view, R.id.stv_userName, "field 'stvUserName'", SettingItemView.class);
        view7f0903c1 = view;
        // The debouncing listener passes a click on to onViewClicked and drops further clicks that
        // follow straight after it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stv_userGrade, "field 'stvUserGrade' and method 'onViewClicked'");
        target.stvUserGrade = Utils.castView(view, R.id.stv_userGrade, "field 'stvUserGrade'", SettingItemView.class);
        view7f0903c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stv_userHead, "field 'stvUserHead' and method 'onViewClicked'");
        target.stvUserHead = Utils.castView(view, R.id.stv_userHead, "field 'stvUserHead'", SettingItemView.class);
        view7f0903c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyMsgActivity target = this.target;
        // A second unbind finds target already null and throws instead of touching fields that
        // were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.stvUserName = null;
        target.stvUserGrade = null;
        target.stvUserHead = null;

        // Removing the listeners means the row views no longer hold the anonymous classes that
        // reference the activity.
        view7f0903c1.setOnClickListener(null);
        view7f0903c1 = null;
        view7f0903c2.setOnClickListener(null);
        view7f0903c2 = null;
        view7f0903c3.setOnClickListener(null);
        view7f0903c3 = null;
    }
}
