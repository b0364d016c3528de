/*
 * Connects the @BindView fields of CourseVideoActivity to the views of its layout. The constructor
 * looks up each of the 27 views by id in the source view and writes it into the matching field:
 * the video player, the title texts, the four RecyclerView lists, the tab bar, the section
 * layouts, the comment input controls and the loading views. unbind nulls the same fields and
 * drops the target. Binding must happen after the activity's content view is set, because every
 * lookup is required.
 */
package com.brasaro.tianshi.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.CustomScrollView;
import com.brasaro.tianshi.view.MyNormalGSYVideoPlayer;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.brasaro.zmui.view.ZMUILinearLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Implements Unbinder, so whoever calls ButterKnife.bind gets an object whose unbind releases the
 * view references.
 */
public class CourseVideoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null afterwards marks the binding as
   * spent.
   */
  private CourseVideoActivity target;

  /**
   * Used when binding an activity: the window's decor view is the root, so any view in the
   * activity's hierarchy can be found.
   */
  public CourseVideoActivity_ViewBinding(CourseVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; it can be any view that holds the layout, not only
   * the decor view.
   */
  public CourseVideoActivity_ViewBinding(CourseVideoActivity target, View source) {
    this.target = target;

    // The field is typed as MyNormalGSYVideoPlayer, so the layout's detail_player2 element must be
    // that class or a subclass, or binding fails.
    target.detailPlayer2 = Utils.findRequiredViewAsType(source, R.id.detail_player2, "field 'detailPlayer2'", MyNormalGSYVideoPlayer.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
    target.videoSubNum = Utils.findRequiredViewAsType(source, R.id.video_sub_num, "field 'videoSubNum'", TextView.class);
    // Each required lookup throws when the id is missing from source, and names the quoted field
    // so the broken binding can be found.
    target.courseCatalogueList = Utils.findRequiredViewAsType(source, R.id.course_catalogue_list, "field 'courseCatalogueList'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.courseTeacherList = Utils.findRequiredViewAsType(source, R.id.course_teacher_list, "field 'courseTeacherList'", RecyclerView.class);
    target.courseVideoLock = Utils.findRequiredViewAsType(source, R.id.course_video_lock, "field 'courseVideoLock'", RelativeLayout.class);
    target.courseHelpList = Utils.findRequiredViewAsType(source, R.id.course_help_list, "field 'courseHelpList'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.videoScrollview = Utils.findRequiredViewAsType(source, R.id.video_scrollview, "field 'videoScrollview'", CustomScrollView.class);
    target.videoHelpLayout = Utils.findRequiredViewAsType(source, R.id.video_help_layout, "field 'videoHelpLayout'", LinearLayout.class);
    target.videoCourseLayout = Utils.findRequiredViewAsType(source, R.id.video_course_layout, "field 'videoCourseLayout'", LinearLayout.class);
    target.videoTeacherLayout = Utils.findRequiredViewAsType(source, R.id.video_teacher_layout, "field 'videoTeacherLayout'", LinearLayout.class);
    target.courseCommentList = Utils.findRequiredViewAsType(source, R.id.course_comment_list, "field 'courseCommentList'", RecyclerView.class);
    target.videoCommentLayout = Utils.findRequiredViewAsType(source, R.id.video_comment_layout, "field 'videoCommentLayout'", LinearLayout.class);
    target.courseCommentListNodata = Utils.findRequiredViewAsType(source, R.id.course_comment_list_nodata, "field 'courseCommentListNodata'", LinearLayout.class);
    // The share and comment submit buttons are ZMUIButton widgets, and their fields must keep that
    // type for the cast to succeed.
    target.videoShareBtn = Utils.findRequiredViewAsType(source, R.id.video_share_btn, "field 'videoShareBtn'", ZMUIButton.class);
    target.videoCommentSubmitEdit = Utils.findRequiredViewAsType(source, R.id.video_comment_submit_edit, "field 'videoCommentSubmitEdit'", EditText.class);
    target.videoCommentSubmitBtn = Utils.findRequiredViewAsType(source, R.id.video_comment_submit_btn, "field 'videoCommentSubmitBtn'", ZMUIButton.class);
    target.videoCommentSubmitLayout = Utils.findRequiredViewAsType(source, R.id.video_comment_submit_layout, "field 'videoCommentSubmitLayout'", LinearLayout.class);
    target.videoCommentSubmitEditLayout = Utils.findRequiredViewAsType(source, R.id.video_comment_submit_edit_layout, "field 'videoCommentSubmitEditLayout'", ZMUILinearLayout.class);
    target.videoHelpText = Utils.findRequiredViewAsType(source, R.id.video_help_text, "field 'videoHelpText'", TextView.class);
    // loadingLayout, ivLoading and includeLoading are three distinct ids, so all three must exist
    // in the layout.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.includeLoading = Utils.findRequiredViewAsType(source, R.id.include_loading, "field 'includeLoading'", RelativeLayout.class);
    target.llHelpContainer = Utils.findRequiredViewAsType(source, R.id.ll_help_container, "field 'llHelpContainer'", ZMUILinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseVideoActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call stops at the guard above.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added to one list must be added
    // to the other, or the activity keeps a stale view.
    target.detailPlayer2 = null;
    target.videoTitle = null;
    target.videoSubNum = null;
    target.courseCatalogueList = null;
    target.topBar = null;
    target.courseTeacherList = null;
    target.courseVideoLock = null;
    target.courseHelpList = null;
    target.tabLayout = null;
    target.container = null;
    target.videoScrollview = null;
    target.videoHelpLayout = null;
    target.videoCourseLayout = null;
    target.videoTeacherLayout = null;
    target.courseCommentList = null;
    target.videoCommentLayout = null;
    target.courseCommentListNodata = null;
    target.videoShareBtn = null;
    target.videoCommentSubmitEdit = null;
    target.videoCommentSubmitBtn = null;
    target.videoCommentSubmitLayout = null;
    target.videoCommentSubmitEditLayout = null;
    target.videoHelpText = null;
    target.loadingLayout = null;
    target.ivLoading = null;
    target.includeLoading = null;
    target.llHelpContainer = null;
  }
}
