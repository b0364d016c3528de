/*
 * Connects the @BindView fields of CourseResourcesShowActivity to the views of its layout: the
 * constructor looks up each of the six views by id and assigns it, and unbind clears them all.
 * ButterKnife.bind(activity) reaches the one-argument constructor, which searches the window's
 * decor view, so binding must run after setContentView.
 */
package com.brasaro.tianshi.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;

public class CourseResourcesShowActivity_ViewBinding implements Unbinder {
  private CourseResourcesShowActivity target;

  public CourseResourcesShowActivity_ViewBinding(CourseResourcesShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseResourcesShowActivity_ViewBinding(CourseResourcesShowActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and puts the quoted
    // field name in the message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.progressBarDownload = Utils.findRequiredViewAsType(source, R.id.progressBar_download, "field 'progressBarDownload'", ProgressBar.class);
    target.rlTbsView = Utils.findRequiredViewAsType(source, R.id.rl_tbsView, "field 'rlTbsView'", RelativeLayout.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_fileName, "field 'tvFileName'", TextView.class);
    target.ivFilePic = Utils.findRequiredViewAsType(source, R.id.iv_filePic, "field 'ivFilePic'", ImageView.class);
  }

  @Override
  public void unbind() {
    CourseResourcesShowActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvDownload = null;
    target.progressBarDownload = null;
    target.rlTbsView = null;
    target.tvFileName = null;
    target.ivFilePic = null;
  }
}
