/*
 * Connects ForgetPassActivity's annotated fields and click method to its views. The constructor
 * finds each required view under the source view, casts it to the field's type and stores it. The
 * back icon, the code text and the confirm button get a DebouncingOnClickListener that filters
 * rapid repeat taps and forwards to onViewClicked. unbind clears those fields and listeners; a
 * second call throws IllegalStateException.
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

public class ForgetPassActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private ForgetPassActivity target;

  /**
   * Kept so unbind can remove the listener set on this view; the next two fields serve the same
   * purpose.
   */
  private View view7f0901bf;

  private View view7f0903b6;

  private View view7f090088;

  public ForgetPassActivity_ViewBinding(ForgetPassActivity target) {
    // The window's decor view is the search root, so ids anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPassActivity_ViewBinding(final ForgetPassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0901bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in one step.
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_userPhone, "field 'etUserPhone'", EditText.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phoneCode, "field 'etPhoneCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getCode_fp, "field 'tvGetPhoneCode' and method 'onViewClicked'");
    target.tvGetPhoneCode = Utils.castView(view, R.id.tv_getCode_fp, "field 'tvGetPhoneCode'", TextView.class);
    view7f0903b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.et_newPass, "field 'etNewPass'", EditText.class);
    target.etRepeatNewPass = Utils.findRequiredViewAsType(source, R.id.et_repeatNewPass, "field 'etRepeatNewPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ZMUIButton.class);
    view7f090088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the null check above.
    this.target = null;

    target.ivBack = null;
    target.etUserPhone = null;
    target.etPhoneCode = null;
    target.tvGetPhoneCode = null;
    target.llCode = null;
    target.etNewPass = null;
    target.etRepeatNewPass = null;
    target.btnConfirm = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding.
    view7f0901bf.setOnClickListener(null);
    view7f0901bf = null;
    view7f0903b6.setOnClickListener(null);
    view7f0903b6 = null;
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
  }
}
