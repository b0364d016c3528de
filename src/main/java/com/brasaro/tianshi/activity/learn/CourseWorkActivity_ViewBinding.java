/*
 * Stores each of the six views CourseWorkActivity uses in its matching field and nulls them again
 * on unbind. The one-argument constructor searches the window's decor view, so it works only after
 * the layout is set; a second unbind throws.
 */
package com.brasaro.tianshi.activity.learn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;

/**
 * Holds the bound activity until unbind; a null here marks the bindings as already cleared.
 */
public class CourseWorkActivity_ViewBinding implements Unbinder {
    private CourseWorkActivity target;

    public CourseWorkActivity_ViewBinding(CourseWorkActivity target) {
        // The decor view holds the content only after setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public CourseWorkActivity_ViewBinding(CourseWorkActivity target, View source) {
        this.target = target;

        // Each id must exist under source with the stated view class, or an exception names the
        // field by the quoted description.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.commentDesc = Utils.findRequiredViewAsType(source, R.id.comment_desc, "field 'commentDesc'", TextView.class);
        target.workRecycler = Utils.findRequiredViewAsType(source, R.id.work_recycler, "field 'workRecycler'", RecyclerView.class);
        target.courseResList = Utils.findRequiredViewAsType(source, R.id.course_res_list, "field 'courseResList'", RecyclerView.class);
        target.courseImageList = Utils.findRequiredViewAsType(source, R.id.course_image_list, "field 'courseImageList'", RecyclerView.class);
        target.courseResLayout = Utils.findRequiredViewAsType(source, R.id.course_res_layout, "field 'courseResLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the views can still be
        // nulled below.
        CourseWorkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.commentDesc = null;
        target.workRecycler = null;
        target.courseResList = null;
        target.courseImageList = null;
        target.courseResLayout = null;
    }
}
