/*
 * Wires TeacherReportActivity's view fields to the views in a layout tree. The constructor looks
 * up each id in the source view and stores the cast view in the matching field of the target,
 * failing if an id is absent or of another type. unbind later clears those fields so the activity
 * no longer holds the views.
 */
package com.brasaro.tianshi.activity.learn;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;

public class TeacherReportActivity_ViewBinding implements Unbinder {
  private TeacherReportActivity target;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set when
   * this runs; TeacherReportActivity calls setContentView before ButterKnife.bind.
   */
  public TeacherReportActivity_ViewBinding(TeacherReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherReportActivity_ViewBinding(TeacherReportActivity target, View source) {
    this.target = target;

    // The message string names the field in the error raised when the id is missing from source.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.reportRatingbarSerious = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_serious, "field 'reportRatingbarSerious'", RatingBar.class);
    target.reportRatingbarPositive = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_positive, "field 'reportRatingbarPositive'", RatingBar.class);
    target.reportRatingbarBullish = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_bullish, "field 'reportRatingbarBullish'", RatingBar.class);
    target.reportRatingbarCooperate = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_cooperate, "field 'reportRatingbarCooperate'", RatingBar.class);
    target.reportRatingbarLogic = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_logic, "field 'reportRatingbarLogic'", RatingBar.class);
    target.reportRatingbarCreativity = Utils.findRequiredViewAsType(source, R.id.report_ratingbar_creativity, "field 'reportRatingbarCreativity'", RatingBar.class);
    target.commentDesc = Utils.findRequiredViewAsType(source, R.id.comment_desc, "field 'commentDesc'", TextView.class);
    target.workRecycler = Utils.findRequiredViewAsType(source, R.id.work_recycler, "field 'workRecycler'", RecyclerView.class);
    target.reportTeacherImg = Utils.findRequiredViewAsType(source, R.id.report_teacher_img, "field 'reportTeacherImg'", ImageView.class);
    target.reportTeacherNickname = Utils.findRequiredViewAsType(source, R.id.report_teacher_nickname, "field 'reportTeacherNickname'", TextView.class);
    target.reportTeacherWorkyear = Utils.findRequiredViewAsType(source, R.id.report_teacher_workyear, "field 'reportTeacherWorkyear'", TextView.class);
    target.reportTeacherWorklevel = Utils.findRequiredViewAsType(source, R.id.report_teacher_worklevel, "field 'reportTeacherWorklevel'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and nulled first, so a second unbind finds null and throws
    // IllegalStateException instead of clearing twice.
    TeacherReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.topBar = null;
    target.reportRatingbarSerious = null;
    target.reportRatingbarPositive = null;
    target.reportRatingbarBullish = null;
    target.reportRatingbarCooperate = null;
    target.reportRatingbarLogic = null;
    target.reportRatingbarCreativity = null;
    target.commentDesc = null;
    target.workRecycler = null;
    target.reportTeacherImg = null;
    target.reportTeacherNickname = null;
    target.reportTeacherWorkyear = null;
    target.reportTeacherWorklevel = null;
  }
}
