/*
 * Binds the activity's annotated view fields: the constructor looks up each id in the source view
 * and assigns the result to the matching field, and unbind clears them again. The one-argument
 * constructor uses the window's decor view as the source, so it must run after setContentView has
 * installed the layout. ButterKnife.bind(this) in the activity is what creates this object.
 * Because the fields are written directly from here, the activity declares them without private.
 */
package com.brasaro.tianshi.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.brasaro.zmui.view.ZMUILinearLayout;

/**
 * Holds the target only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class CourseResourcesActivity_ViewBinding implements Unbinder {
  private CourseResourcesActivity target;

  @UiThread
  public CourseResourcesActivity_ViewBinding(CourseResourcesActivity target) {
    // Delegates with the decor view so lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseResourcesActivity_ViewBinding(CourseResourcesActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name goes into
    // the exception raised when it is missing or of the wrong type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.courseResImg = Utils.findRequiredViewAsType(source, R.id.course_res_img, "field 'courseResImg'", ImageView.class);
    target.courseResTitle = Utils.findRequiredViewAsType(source, R.id.course_res_title, "field 'courseResTitle'", TextView.class);
    target.courseResTeacherImg = Utils.findRequiredViewAsType(source, R.id.course_res_teacher_img, "field 'courseResTeacherImg'", ImageView.class);
    target.courseResNum = Utils.findRequiredViewAsType(source, R.id.course_res_num, "field 'courseResNum'", TextView.class);
    target.courseHelpList = Utils.findRequiredViewAsType(source, R.id.course_help_list, "field 'courseHelpList'", RecyclerView.class);
    target.videoHelpText = Utils.findRequiredViewAsType(source, R.id.video_help_text, "field 'videoHelpText'", TextView.class);
    target.resHelpLayout = Utils.findRequiredViewAsType(source, R.id.res_help_layout, "field 'resHelpLayout'", LinearLayout.class);
    target.courseResList = Utils.findRequiredViewAsType(source, R.id.course_res_list, "field 'courseResList'", RecyclerView.class);
    target.videoShareBtn = Utils.findRequiredViewAsType(source, R.id.video_share_btn, "field 'videoShareBtn'", ZMUIButton.class);
    target.courseResTeacherNickname = Utils.findRequiredViewAsType(source, R.id.course_res_teacher_nickname, "field 'courseResTeacherNickname'", TextView.class);
    target.sendmail = Utils.findRequiredViewAsType(source, R.id.sendmail, "field 'sendmail'", ZMUIButton.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.includeLoading = Utils.findRequiredViewAsType(source, R.id.include_loading, "field 'includeLoading'", RelativeLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.llHelpContainer = Utils.findRequiredViewAsType(source, R.id.ll_help_container, "field 'llHelpContainer'", ZMUILinearLayout.class);
    target.llCourseListContainer = Utils.findRequiredViewAsType(source, R.id.ll_course_list_container, "field 'llCourseListContainer'", ZMUILinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseResourcesActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding these views after unbinding; they stay
    // null until bound again.
    target.topBar = null;
    target.courseResImg = null;
    target.courseResTitle = null;
    target.courseResTeacherImg = null;
    target.courseResNum = null;
    target.courseHelpList = null;
    target.videoHelpText = null;
    target.resHelpLayout = null;
    target.courseResList = null;
    target.videoShareBtn = null;
    target.courseResTeacherNickname = null;
    target.sendmail = null;
    target.ivLoading = null;
    target.includeLoading = null;
    target.loadingLayout = null;
    target.llHelpContainer = null;
    target.llCourseListContainer = null;
  }
}
