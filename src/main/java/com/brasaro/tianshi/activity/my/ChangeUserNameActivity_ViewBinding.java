/*
 * Stores the title bar, name input and change button of ChangeUserNameActivity in its fields,
 * searching the window's decor view unless another root is given. No click listeners are attached
 * here, because the activity sets its own in initEvent. unbind clears the three fields and throws
 * if it is called a second time.
 */
package com.brasaro.tianshi.activity.my;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

public class ChangeUserNameActivity_ViewBinding implements Unbinder {
    private ChangeUserNameActivity target;

    public ChangeUserNameActivity_ViewBinding(ChangeUserNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangeUserNameActivity_ViewBinding(ChangeUserNameActivity target, View source) {
        this.target = target;

        // Each lookup throws when its id is absent or the view has the wrong type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputName'", EditText.class);
        target.btnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'btnChange'", ZMUIButton.class);
    }

    @Override
    public void unbind() {
        ChangeUserNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.etInputName = null;
        target.btnChange = null;
    }
}
