/*
 * Binds the one container view of a OneToOneTeachActivity, found by id under the window's decor
 * view unless another root is passed. unbind sets it back to null and throws if it is called a
 * second time.
 */
package com.brasaro.tianshi.activity.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;

public class OneToOneTeachActivity_ViewBinding implements Unbinder {
  private OneToOneTeachActivity target;

  public OneToOneTeachActivity_ViewBinding(OneToOneTeachActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OneToOneTeachActivity_ViewBinding(OneToOneTeachActivity target, View source) {
    this.target = target;

    target.llOneToOneContainer = Utils.findRequiredViewAsType(source, R.id.ll_oneToOneContainer, "field 'llOneToOneContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OneToOneTeachActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOneToOneContainer = null;
  }
}
