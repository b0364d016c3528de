/*
 * Fluent builder for a text-input dialog. The constructor inflates the layout, sizes it and looks
 * up the title, input and buttons, and each setter writes straight into those views, so setters
 * can be called in any order before show(). The stored fields only record what was set. Cancel
 * closes the dialog before calling back, while ok passes the trimmed input and the dialog and
 * leaves dismissal to the listener.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaro.zmui.R;

public class ZMUIEditTextDialog extends ZMUIBaseDialog {

    public interface EditTextOnClickButtonListener {
        void ok(Dialog dialog, String text);

        void cancel();
    }

    public static class  Builder
    {
        String title;
        String placeholder;
        String defaultText;
        String okBttext;
        String cancelBttext;
        EditTextOnClickButtonListener editTextOnClickButtonListener;
        Context context;
        Dialog dialog;
        TextView titleView;
        EditText editText;
        Button cancelBt,okBt;
        public Builder(Context context)
        {
            this.context=context;
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.zmui_view_dialog_edittext);
            setWidth(dialog, context);
            // Must come after setWidth, which turns outside-touch cancel off.
            dialog.setCanceledOnTouchOutside(true);
            titleView = dialog.findViewById(R.id.zmui_dialog_title);
            editText = dialog.findViewById(R.id.zmui_dialog_edit_input);
            cancelBt = dialog.findViewById(R.id.zmui_dialog_btn_cancle);
            okBt = dialog.findViewById(R.id.zmui_dialog_btn_ok);

        }
        public Builder setTitle(String title)
        {
            this.title=title;
            // An empty title hides the title view; null throws at length().
            if (title.length() == 0)
            {
                titleView
                        .setVisibility(View.GONE);
            } else
            {
                titleView
                        .setText(title);
            }
            return this;
        }
        public Builder setPlaceholder(String placeholder)
        {
            this.placeholder=placeholder;
            editText.setHint(placeholder);
            return this;
        }
        public Builder setDefaultText(String defaultText)
        {
            this.defaultText=defaultText;
            editText.setText(defaultText);
            return this;
        }
        public Builder setOkBttext(String okBttext)
        {
            this.okBttext=okBttext;
            okBt.setText(okBttext);
            return this;
        }
        public Builder setCancelBttext(String cancelBttext)
        {
            this.cancelBttext=cancelBttext;
            cancelBt.setText(cancelBttext);
            // Visibility is reset on every call, so a later non-empty label brings the button
            // back.
            if (cancelBttext.length() == 0)
            {
                cancelBt.setVisibility(View.GONE);
            } else
            {
                cancelBt.setVisibility(View.VISIBLE);
            }
            return this;
        }
        /**
         * Both click handlers capture this listener; calling again replaces them.
         */
        public Builder setEditTextOnClickButtonListener(final EditTextOnClickButtonListener editTextOnClickButtonListener)
        {
            this.editTextOnClickButtonListener=editTextOnClickButtonListener;
            cancelBt.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                    editTextOnClickButtonListener.cancel();

                }
            });

            okBt.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The text is trimmed, and the dialog stays open until the listener dismisses
                    // it.
                    editTextOnClickButtonListener.ok(dialog, editText.getText().toString().trim());
                }
            });

            return this;
        }
        /**
         * Returns the builder rather than the dialog; the Dialog is kept in the package-visible
         * dialog field.
         */
        public Builder show()
        {
            dialog.show();
            return this;
        }
    }

}
