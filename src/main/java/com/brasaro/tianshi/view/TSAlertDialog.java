/*
 * A general-purpose dialog helper. Its Builder wraps a plain Dialog with the Dialog style, the
 * caller's content view, a width applied through setWidth, and cancel on an outside touch. Callers
 * keep one Builder and call show and dismissDialog on it.
 */
package com.brasaro.tianshi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brasaro.tianshi.R;
import com.brasaro.zmui.view.dialog.ZMUIBaseDialog;

/**
 * 未做其他操作的其他用到的弹框，都可以用他，对话框
 */

public class TSAlertDialog extends ZMUIBaseDialog {

    public static class Builder {

        Dialog dialog;
        Context context;

        public Builder(Context context,View view){
            this.context=context;
            dialog=new Dialog(context, R.style.Dialog);
            dialog.setContentView(view);
            setWidth(dialog,context);
            dialog.setCanceledOnTouchOutside(true);
        }

        /**
         * Returns the builder so show can be chained straight onto construction.
         */
        public Builder show(){
            dialog.show();
            return this;
        }

        public void dismissDialog(){
            if(dialog!=null){
                dialog.dismiss();
            }
        }

        public Builder getBuild(){
            return this;
        }
    }
}
