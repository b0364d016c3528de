/*
 * Binds NewUserSavePwdActivity's four view fields and routes clicks on the back icon and the save
 * button to onViewClicked through DebouncingOnClickListener. unbind undoes this once and throws
 * IllegalStateException if called again.
 */
package com.brasaro.tianshi.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.zmui.view.ZMUIButton;

public class NewUserSavePwdActivity_ViewBinding implements Unbinder {
  private NewUserSavePwdActivity target;

  private View view7f0901bf;

  private View view7f09008f;

  public NewUserSavePwdActivity_ViewBinding(NewUserSavePwdActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewUserSavePwdActivity_ViewBinding(final NewUserSavePwdActivity target, View source) {
    this.target = target;

    View view;
    // A missing view throws at bind time instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0901bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The password fields get no listener; onViewClicked only reads them.
    target.etYourPass = Utils.findRequiredViewAsType(source, R.id.et_yourPass, "field 'etYourPass'", EditText.class);
    target.etRepeatYourPass = Utils.findRequiredViewAsType(source, R.id.et_repeatYourPass, "field 'etRepeatYourPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_savePass, "field 'btnSavePass' and method 'onViewClicked'");
    target.btnSavePass = Utils.castView(view, R.id.btn_savePass, "field 'btnSavePass'", ZMUIButton.class);
    view7f09008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewUserSavePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.ivBack = null;
    target.etYourPass = null;
    target.etRepeatYourPass = null;
    target.btnSavePass = null;

    // Detaching the listeners keeps clicks from calling into the activity after unbinding.
    view7f0901bf.setOnClickListener(null);
    view7f0901bf = null;
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
  }
}
