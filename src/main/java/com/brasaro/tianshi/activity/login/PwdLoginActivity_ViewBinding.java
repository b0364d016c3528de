/*
 * Binds PwdLoginActivity's views and click handlers from a source view, then releases them again
 * in unbind. The constructor finds each required view by id and casts it into the activity's
 * matching field. Every clickable view sends its debounced clicks to the single method
 * target.onViewClicked, which tells the views apart by id. The binder keeps its own reference to
 * each clickable view so that unbind can remove the listeners later. unbind may run only once;
 * after it, the activity's bound fields are null.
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

public class PwdLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is caught.
   */
  private PwdLoginActivity target;

  /**
   * Clickable views are held apart from the activity's fields, so their listeners can be cleared
   * even for views that have no field, such as the two agreement links.
   */
  private View ivBackView;

  private View tvForgetPassView;

  private View ivTelLoginView;

  private View tvLoginMethodView;

  private View tvUserAgreementView;

  private View tvPrivacyAgreementView;

  public PwdLoginActivity_ViewBinding(PwdLoginActivity target) {
    // Searches the window's decor view, so the content view must already be set; otherwise each
    // required lookup fails and throws.
    this(target, target.getWindow().getDecorView());
  }

  public PwdLoginActivity_ViewBinding(final PwdLoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception thrown when this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Input fields and the layout get no listener and therefore no saved view reference; unbind
    // only nulls them on the activity.
    target.etUserTel = Utils.findRequiredViewAsType(source, R.id.et_userTel, "field 'etUserTel'", EditText.class);
    target.etUserPass = Utils.findRequiredViewAsType(source, R.id.et_userPass, "field 'etUserPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forgetPass, "field 'tvForgetPass' and method 'onViewClicked'");
    target.tvForgetPass = Utils.castView(view, R.id.tv_forgetPass, "field 'tvForgetPass'", TextView.class);
    tvForgetPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUserPass = Utils.findRequiredViewAsType(source, R.id.ll_userPass, "field 'llUserPass'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_telLogin, "field 'ivTelLogin' and method 'onViewClicked'");
    target.ivTelLogin = Utils.castView(view, R.id.iv_telLogin, "field 'ivTelLogin'", ZMUIButton.class);
    ivTelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginMethod, "field 'tvLoginMethod' and method 'onViewClicked'");
    target.tvLoginMethod = Utils.castView(view, R.id.tv_loginMethod, "field 'tvLoginMethod'", TextView.class);
    tvLoginMethodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The agreement links bind only a click handler; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onViewClicked'");
    tvUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacyAgreement, "method 'onViewClicked'");
    tvPrivacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PwdLoginActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etUserTel = null;
    target.etUserPass = null;
    target.tvForgetPass = null;
    target.llUserPass = null;
    target.ivTelLogin = null;
    target.tvLoginMethod = null;

    // Each anonymous listener captures the activity, so clearing the listeners stops the views
    // from keeping it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvForgetPassView.setOnClickListener(null);
    tvForgetPassView = null;
    ivTelLoginView.setOnClickListener(null);
    ivTelLoginView = null;
    tvLoginMethodView.setOnClickListener(null);
    tvLoginMethodView = null;
    tvUserAgreementView.setOnClickListener(null);
    tvUserAgreementView = null;
    tvPrivacyAgreementView.setOnClickListener(null);
    tvPrivacyAgreementView = null;
  }
}
