/*
 * Binds TelLoginActivity's views and click handlers from a source view, then releases them in
 * unbind. The constructor finds each required view by id, stores it in the activity's matching
 * field, and routes the clicks of its seven clickable views through debounced listeners to
 * target.onViewClicked, which picks the action by view id. The binder keeps its own reference to
 * each clickable view so unbind can clear the listeners. unbind may run only once.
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

public class TelLoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the bindings as already cleared.
   */
  private TelLoginActivity target;

  /**
   * The seven clickable views are held here so their listeners can be removed, including the two
   * agreement links that have no field on the activity.
   */
  private View ivBackView;

  private View ivTelLoginView;

  private View tvLoginMethodView;

  private View ivOtherloginTelView;

  private View tvGetCodeView;

  private View tvUserAgreementView;

  private View tvPrivacyAgreementView;

  public TelLoginActivity_ViewBinding(TelLoginActivity target) {
    // Searches the decor view, so setContentView must come first; a missing required id makes the
    // lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public TelLoginActivity_ViewBinding(final TelLoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error raised when the id is absent or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a
    // double tap on a button such as tv_getCode reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.iv_otherlogin_tel, "field 'ivOtherloginTel' and method 'onViewClicked'");
    target.ivOtherloginTel = Utils.castView(view, R.id.iv_otherlogin_tel, "field 'ivOtherloginTel'", ImageView.class);
    ivOtherloginTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only cast into fields; no listener reference is kept for
    // them.
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onViewClicked'");
    // Bound both as a field and as a click source: the activity disables and re-enables this view
    // while a code request is pending.
    target.tvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etUserTel = Utils.findRequiredViewAsType(source, R.id.et_userTel, "field 'etUserTel'", EditText.class);
    target.etTelCode = Utils.findRequiredViewAsType(source, R.id.et_telCode, "field 'etTelCode'", EditText.class);
    target.llOtherLoginMethod = Utils.findRequiredViewAsType(source, R.id.ll_otherLoginMethod, "field 'llOtherLoginMethod'", LinearLayout.class);
    // The agreement links bind only a click handler, so their ids are looked up but not stored on
    // the activity.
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
    TelLoginActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are dropped first, then listeners, so the activity no longer points at
    // views that may outlive it.
    target.ivBack = null;
    target.ivTelLogin = null;
    target.tvLoginMethod = null;
    target.ivOtherloginTel = null;
    target.llCode = null;
    target.tvGetCode = null;
    target.etUserTel = null;
    target.etTelCode = null;
    target.llOtherLoginMethod = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivTelLoginView.setOnClickListener(null);
    ivTelLoginView = null;
    tvLoginMethodView.setOnClickListener(null);
    tvLoginMethodView = null;
    ivOtherloginTelView.setOnClickListener(null);
    ivOtherloginTelView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvUserAgreementView.setOnClickListener(null);
    tvUserAgreementView = null;
    tvPrivacyAgreementView.setOnClickListener(null);
    tvPrivacyAgreementView = null;
  }
}
