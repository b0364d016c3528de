/*
 * Finds each view that the activity declares with BindView by its id inside a root view, stores it
 * in the matching field, and clears those fields again on unbind.
 */
package com.brasaro.tianshi.activity.my;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MaterialActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private MaterialActivity target;

  public MaterialActivity_ViewBinding(MaterialActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MaterialActivity_ViewBinding(MaterialActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // the layout and the fields must stay in step.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
    target.smRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sm_refresh, "field 'smRefreshLayout'", SmartRefreshLayout.class);
    target.llMaterialData = Utils.findRequiredViewAsType(source, R.id.ll_material_data, "field 'llMaterialData'", LinearLayout.class);
    target.rlRepeatLoad = Utils.findRequiredViewAsType(source, R.id.rl_repeatLoad, "field 'rlRepeatLoad'", ZMUIRelativeLayout.class);
    target.includeNetError = Utils.findRequiredViewAsType(source, R.id.include_netError, "field 'includeNetError'", LinearLayout.class);
    target.includeNoData = Utils.findRequiredViewAsType(source, R.id.include_noData, "field 'includeNoData'", RelativeLayout.class);
    target.includeLoading = Utils.findRequiredViewAsType(source, R.id.include_loading, "field 'includeLoading'", RelativeLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    MaterialActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object itself lives on.
    target.topBar = null;
    target.rvMaterial = null;
    target.smRefreshLayout = null;
    target.llMaterialData = null;
    target.rlRepeatLoad = null;
    target.includeNetError = null;
    target.includeNoData = null;
    target.includeLoading = null;
    target.ivLoading = null;
  }
}
