/*
 * Connects the view fields of a HomeFragment to views found by id under a root view, and detaches
 * them again. The constructor looks up ten required views, casts each to its field's type and
 * keeps the fragment. unbind later sets those same ten fields to null. unbind works once and
 * throws on a second call.
 */
package com.brasaro.tianshi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.FadingScrollView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment between construction and unbind; null means unbind has already run.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails if the id is not found under source or
    // the view is not of the given class. The quoted field name identifies which field failed.
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    target.tvSelectLocation = Utils.findRequiredViewAsType(source, R.id.tv_select_location, "field 'tvSelectLocation'", TextView.class);
    target.tvSelectGrade = Utils.findRequiredViewAsType(source, R.id.tv_select_grade, "field 'tvSelectGrade'", TextView.class);
    target.llSaveLocation = Utils.findRequiredViewAsType(source, R.id.ll_saveLocation, "field 'llSaveLocation'", LinearLayout.class);
    target.llHomefragmntContainer = Utils.findRequiredViewAsType(source, R.id.ll_homefragmnt_container, "field 'llHomefragmntContainer'", LinearLayout.class);
    target.tvHomeTopCity = Utils.findRequiredViewAsType(source, R.id.tv_home_top_city, "field 'tvHomeTopCity'", TextView.class);
    target.tvHomeTopGrade = Utils.findRequiredViewAsType(source, R.id.tv_home_top_grade, "field 'tvHomeTopGrade'", TextView.class);
    target.llHomeTopLocation = Utils.findRequiredViewAsType(source, R.id.ll_home_top_location, "field 'llHomeTopLocation'", LinearLayout.class);
    target.rlHomeTopView = Utils.findRequiredViewAsType(source, R.id.rl_home_top_view, "field 'rlHomeTopView'", RelativeLayout.class);
    target.fadScrollview = Utils.findRequiredViewAsType(source, R.id.fad_scrollview, "field 'fadScrollview'", FadingScrollView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // The null check makes a second unbind an error rather than a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Drops every view reference, so the fragment no longer keeps the old view tree reachable.
    target.ivHeadBg = null;
    target.tvSelectLocation = null;
    target.tvSelectGrade = null;
    target.llSaveLocation = null;
    target.llHomefragmntContainer = null;
    target.tvHomeTopCity = null;
    target.tvHomeTopGrade = null;
    target.llHomeTopLocation = null;
    target.rlHomeTopView = null;
    target.fadScrollview = null;
  }
}
