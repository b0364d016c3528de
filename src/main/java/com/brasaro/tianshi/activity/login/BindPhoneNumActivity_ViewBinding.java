/*
 * Wires BindPhoneNumActivity's view fields and click handling to a layout tree. The constructor
 * finds each required view and stores it in the target's field. It gives the back, get-code and
 * login views a debouncing listener that forwards to onViewClicked. Those three views are also
 * kept here, so unbind can detach their listeners after clearing the target's fields.
 */
package com.brasaro.tianshi.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.zmui.view.ZMUIButton;

public class BindPhoneNumActivity_ViewBinding implements Unbinder {
  private BindPhoneNumActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View ivBackView;

  private View tvGetCodeView;

  private View ivTelLoginView;

  public BindPhoneNumActivity_ViewBinding(BindPhoneNumActivity target) {
    // Searches from the decor view, so BindPhoneNumActivity must call setContentView before
    // ButterKnife.bind, as its onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneNumActivity_ViewBinding(final BindPhoneNumActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops further clicks until the next frame after an accepted one,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivMyPhoto = Utils.findRequiredViewAsType(source, R.id.iv_myPhoto, "field 'ivMyPhoto'", ImageView.class);
    target.tvMyUserName = Utils.findRequiredViewAsType(source, R.id.tv_myUserName, "field 'tvMyUserName'", TextView.class);
    target.etUserTel = Utils.findRequiredViewAsType(source, R.id.et_userTel, "field 'etUserTel'", EditText.class);
    target.etTelCode = Utils.findRequiredViewAsType(source, R.id.et_telCode, "field 'etTelCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_telLogin, "field 'ivTelLogin' and method 'onViewClicked'");
    target.ivTelLogin = Utils.castView(view, R.id.iv_telLogin, "field 'ivTelLogin'", ZMUIButton.class);
    ivTelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneNumActivity target = this.target;
    // A second unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivMyPhoto = null;
    target.tvMyUserName = null;
    target.etUserTel = null;
    target.etTelCode = null;
    target.tvGetCode = null;
    target.llCode = null;
    target.ivTelLogin = null;

    // Each listener captures the activity, so it is removed before the stored view reference is
    // released.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    ivTelLoginView.setOnClickListener(null);
    ivTelLoginView = null;
  }
}
