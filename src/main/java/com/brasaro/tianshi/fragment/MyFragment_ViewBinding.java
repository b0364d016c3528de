/*
 * Connects MyFragment's layout to its fields. The constructor looks up each required view by id
 * and casts it into the matching fragment field. For the nine clickable views it also installs a
 * DebouncingOnClickListener that forwards to onViewClicked; tvMyGrade1 and tvMyGrade2 get no
 * listener. Each clickable view is also kept in a field of its own so that unbind can detach its
 * listener after clearing the fragment's fields. unbind may run once per binding.
 */
package com.brasaro.tianshi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.SettingItemView;
import com.brasaro.zmui.view.ZMUILinearLayout;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and then serves as the marker that the bindings are already cleared.
   */
  private MyFragment target;

  /**
   * These references let unbind remove listeners after the fragment's own fields have been nulled.
   */
  private View ivMyHeadView;
  private View tvMyNicknameView;
  private View llMyGradeContainer1View;
  private View llMyGradeContainer2View;
  private View stvLearnView;
  private View stvSchoolView;
  private View stvChatView;
  private View stvSettingView;
  private View llUserMsgView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string appears
    // in that error message.
    view = Utils.findRequiredView(source, R.id.iv_MyHead, "field 'ivMyHead' and method 'onViewClicked'");
    target.ivMyHead = Utils.castView(view, R.id.iv_MyHead, "field 'ivMyHead'", ImageView.class);
    ivMyHeadView = view;
    // The debouncing listener ignores further clicks on any bound view until the main thread
    // re-enables it, so a rapid double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myNickname, "field 'tvMyNickname' and method 'onViewClicked'");
    target.tvMyNickname = Utils.castView(view, R.id.tv_myNickname, "field 'tvMyNickname'", TextView.class);
    tvMyNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is attached here, so findRequiredViewAsType does the lookup and the cast in one
    // step.
    target.tvMyGrade1 = Utils.findRequiredViewAsType(source, R.id.tv_myGrade1, "field 'tvMyGrade1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_myGrade_container1, "field 'llMyGradeContainer1' and method 'onViewClicked'");
    target.llMyGradeContainer1 = Utils.castView(view, R.id.ll_myGrade_container1, "field 'llMyGradeContainer1'", LinearLayout.class);
    llMyGradeContainer1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMyGrade2 = Utils.findRequiredViewAsType(source, R.id.tv_myGrade2, "field 'tvMyGrade2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_myGrade_container2, "field 'llMyGradeContainer2' and method 'onViewClicked'");
    target.llMyGradeContainer2 = Utils.castView(view, R.id.ll_myGrade_container2, "field 'llMyGradeContainer2'", LinearLayout.class);
    llMyGradeContainer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_learn, "field 'stvLearn' and method 'onViewClicked'");
    target.stvLearn = Utils.castView(view, R.id.stv_learn, "field 'stvLearn'", SettingItemView.class);
    stvLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_school, "field 'stvSchool' and method 'onViewClicked'");
    target.stvSchool = Utils.castView(view, R.id.stv_school, "field 'stvSchool'", SettingItemView.class);
    stvSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_chat, "field 'stvChat' and method 'onViewClicked'");
    target.stvChat = Utils.castView(view, R.id.stv_chat, "field 'stvChat'", SettingItemView.class);
    stvChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_setting, "field 'stvSetting' and method 'onViewClicked'");
    target.stvSetting = Utils.castView(view, R.id.stv_setting, "field 'stvSetting'", SettingItemView.class);
    stvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_userMsg, "field 'llUserMsg' and method 'onViewClicked'");
    target.llUserMsg = Utils.castView(view, R.id.ll_userMsg, "field 'llUserMsg'", ZMUILinearLayout.class);
    llUserMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields first, then detaches each listener, so neither the fragment
   * nor the views keep references to the other.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    // The target read into a local serves as the once-only check: a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMyHead = null;
    target.tvMyNickname = null;
    target.tvMyGrade1 = null;
    target.llMyGradeContainer1 = null;
    target.tvMyGrade2 = null;
    target.llMyGradeContainer2 = null;
    target.stvLearn = null;
    target.stvSchool = null;
    target.stvChat = null;
    target.stvSetting = null;
    target.llUserMsg = null;

    // Removing the listener drops the anonymous class that captures the fragment, so the view no
    // longer keeps the fragment reachable.
    ivMyHeadView.setOnClickListener(null);
    ivMyHeadView = null;
    tvMyNicknameView.setOnClickListener(null);
    tvMyNicknameView = null;
    llMyGradeContainer1View.setOnClickListener(null);
    llMyGradeContainer1View = null;
    llMyGradeContainer2View.setOnClickListener(null);
    llMyGradeContainer2View = null;
    stvLearnView.setOnClickListener(null);
    stvLearnView = null;
    stvSchoolView.setOnClickListener(null);
    stvSchoolView = null;
    stvChatView.setOnClickListener(null);
    stvChatView = null;
    stvSettingView.setOnClickListener(null);
    stvSettingView = null;
    llUserMsgView.setOnClickListener(null);
    llUserMsgView = null;
  }
}
