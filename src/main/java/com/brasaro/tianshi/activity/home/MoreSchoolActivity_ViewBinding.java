/*
 * Wires the views of a MoreSchoolActivity to its fields. Each constructor looks up seven required
 * views by id under the given root, which defaults to the window's decor view, and stores them on
 * the activity; unbind sets them back to null. unbind may run only once, because a second call
 * finds target already cleared and throws IllegalStateException.
 */
package com.brasaro.tianshi.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIRelativeLayout;

public class MoreSchoolActivity_ViewBinding implements Unbinder {
  private MoreSchoolActivity target;

  public MoreSchoolActivity_ViewBinding(MoreSchoolActivity target) {
    // The decor view is the root of the whole window, so setContentView must already have run;
    // findRequiredViewAsType fails on an id that is missing or a view of another type.
    this(target, target.getWindow().getDecorView());
  }

  public MoreSchoolActivity_ViewBinding(MoreSchoolActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.rlSchoollist = Utils.findRequiredViewAsType(source, R.id.rl_schoollist, "field 'rlSchoollist'", RecyclerView.class);
    target.rlRepeatLoad = Utils.findRequiredViewAsType(source, R.id.rl_repeatLoad, "field 'rlRepeatLoad'", ZMUIRelativeLayout.class);
    target.includeNetError = Utils.findRequiredViewAsType(source, R.id.include_netError, "field 'includeNetError'", LinearLayout.class);
    target.includeNoData = Utils.findRequiredViewAsType(source, R.id.include_noData, "field 'includeNoData'", RelativeLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.includeLoading = Utils.findRequiredViewAsType(source, R.id.include_loading, "field 'includeLoading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MoreSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are cleared is what makes a repeated unbind reach the
    // throw above.
    this.target = null;

    target.topBar = null;
    target.rlSchoollist = null;
    target.rlRepeatLoad = null;
    target.includeNetError = null;
    target.includeNoData = null;
    target.ivLoading = null;
    target.includeLoading = null;
  }
}
