/*
 * Connects ChangePswActivity's annotated fields to the views in its layout and sends clicks on the
 * get-code view and the confirm button to onViewClicked. The constructor looks up each view under
 * a root view and stores it in the matching activity field. It also keeps the two clickable views,
 * so unbind can detach their listeners as well as clear every field.
 */
package com.brasaro.tianshi.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

public class ChangePswActivity_ViewBinding implements Unbinder {
    private ChangePswActivity target;

    private View view7f090089;

    private View view7f0903b5;

    public ChangePswActivity_ViewBinding(ChangePswActivity target) {
        // The one-argument form searches the whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePswActivity_ViewBinding(final ChangePswActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has a different type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'tvPhoneNum'", TextView.class);
        target.etCodeChange = Utils.findRequiredViewAsType(source, R.id.et_code_change, "field 'etCodeChange'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_getCode_change, "field 'tvGetCodeChange' and method 'onViewClicked'");
        target.tvGetCodeChange = Utils.castView(view, R.id.tv_getCode_change, "field 'tvGetCodeChange'", TextView.class);
        view7f0903b5 = view;
        // DebouncingOnClickListener drops any further click until its reset, posted to the main
        // thread, has run, so a fast double tap triggers a single onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
        target.etNewPassChange = Utils.findRequiredViewAsType(source, R.id.et_newPass_change, "field 'etNewPassChange'", EditText.class);
        target.etRepeatNewPassChange = Utils.findRequiredViewAsType(source, R.id.et_repeatNewPass_change, "field 'etRepeatNewPassChange'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm_change, "field 'btnConfirmChange' and method 'onViewClicked'");
        target.btnConfirmChange = Utils.castView(view, R.id.btn_confirm_change, "field 'btnConfirmChange'", ZMUIButton.class);
        view7f090089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChangePswActivity target = this.target;
        // A second unbind call throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.tvPhoneNum = null;
        target.etCodeChange = null;
        target.tvGetCodeChange = null;
        target.llCode = null;
        target.etNewPassChange = null;
        target.etRepeatNewPassChange = null;
        target.btnConfirmChange = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        view7f0903b5.setOnClickListener(null);
        view7f0903b5 = null;
        view7f090089.setOnClickListener(null);
        view7f090089 = null;
    }
}
