/*
 * Static factories for a single-choice dialog and a text-input dialog. Each inflates its layout,
 * sizes the window through the private setWidth and then enables outside-touch cancel, which must
 * come after setWidth because that method resets the flag. The radio dialog creates one
 * RadioButton per item with its index as view id, so the group's checked id is the item index
 * passed to the callback. The input dialog passes the trimmed text and the dialog itself to ok and
 * leaves dismissal to the caller, while cancel closes it first. Dialogs are returned unshown.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasaro.zmui.R;
import com.brasaro.zmlive.helper.CommonHelper;

public class ZMUIDialog
{

    /**
     * Receives the dialog and the selected item index; selecting does not close the dialog, so the
     * callback must dismiss it if needed.
     */
    public interface RadioOnCheckedChangeListener
    {
        void checked(Dialog dialog, int checkId);
    }

    /**
     * 单选Dialog
     */
    public static Dialog getRadioDialog(Activity activity, CharSequence[] items,
                                            int checkedItem, final RadioOnCheckedChangeListener onCheckedChangeListener)
    {
        // A checkedItem outside 0..items.length-1 leaves nothing preselected.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.zmui_view_dialog_radio);

        setWidth(dialog, activity);

        dialog.setCanceledOnTouchOutside(true);
        RadioGroup dialogRadioGroup = dialog.findViewById(R.id.dialog_radiogroup);
        for (int i = 0; i < items.length; i++)
        {
            RadioButton radioButton = new RadioButton(activity);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(lp);
            // Padding and drawable sizes are raw pixels, not dp, so they look smaller on denser
            // screens.
            radioButton.setPadding(0, 50, 0, 50);
            radioButton.setText(items[i]);
            radioButton.setTextColor(activity.getResources().getColor(
                    R.color.colorBack));
            // An empty StateListDrawable removes the default radio circle; the selector drawn on
            // the right serves as the check mark instead.
            radioButton.setButtonDrawable(new StateListDrawable());
            radioButton.setBackground(activity.getResources().getDrawable(
                    R.drawable.dialog_radio_bg));
            // 设置radiobutton右边的图片
            Drawable drawableRight = activity.getResources().getDrawable(
                    R.drawable.dialog_radio_selector);
            // setCompoundDrawables draws using the drawable's bounds, and a freshly loaded
            // drawable has empty bounds, so this 45x30 px box gives the icon its size.
            drawableRight.setBounds(0, 0, 45, 30);
            radioButton.setCompoundDrawablePadding(10);
            radioButton.setCompoundDrawables(null, null, drawableRight, null);
            // The id equals the item index, e.g. the third item gets id 2, which is what
            // onCheckedChanged later reports.
            radioButton.setId(i);
            if (i == checkedItem)
            {
                radioButton.setChecked(true);
            }
            dialogRadioGroup.addView(radioButton);
        }

        // Registered after the buttons are added, so the preselection made in the loop never
        // reaches the callback.
        dialogRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int index)
                    {
                        onCheckedChangeListener.checked(dialog, index);
                    }
                });

        return dialog;
    }

    public interface EditTextOnClickButtonListener
    {
        void ok(Dialog dialog, String text);

        void cancel();
    }

    /**
     * editText Dialog
     *
     * @param title    标题
     * @param hint     输入提示
     * @param text     输入框默认文字
     * @param okText   确定按钮文字
     * @param cancle   取消按钮文字
     */
    public static Dialog getEditTextDialog(Activity activity, String title, String hint, String text,
                                           String okText, String cancle, final EditTextOnClickButtonListener onClickButtonListener)
    {

        // Hint and default text are set as given; the title and cancel button are hidden when
        // empty and throw on null.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.zmui_view_dialog_edittext);
        // setWidth resets outside-touch cancel to false, so the true must come after it.
        setWidth(dialog, activity);
        dialog.setCanceledOnTouchOutside(true);

        final EditText editText = dialog.findViewById(R.id.zmui_dialog_edit_input);
        editText.setHint(hint);
        editText.setText(text);

        Button cancelBt = dialog.findViewById(R.id.zmui_dialog_btn_cancle);
        cancelBt.setText(cancle);
        if (cancle.length() == 0)
        {
            cancelBt.setVisibility(View.GONE);
        } else
        {
            cancelBt.setVisibility(View.VISIBLE);
        }

        if (title.length() == 0)
        {
            dialog.findViewById(R.id.zmui_dialog_title)
                    .setVisibility(View.GONE);
        } else
        {
            ((TextView) dialog.findViewById(R.id.zmui_dialog_title))
                    .setText(title);
        }

        Button okBt = dialog.findViewById(R.id.zmui_dialog_btn_ok);
        okBt.setText(okText);

        cancelBt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Cancel always closes the dialog before notifying the listener.
                dialog.dismiss();
                onClickButtonListener.cancel();

            }
        });

        okBt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // ok leaves the dialog open; the listener gets it so it can dismiss after checking
                // the input, e.g. "  abc " arrives as "abc".
                onClickButtonListener.ok(dialog, editText.getText().toString().trim());
            }
        });
        return dialog;
    }

    /**
     * Private copy of the base sizing: 90% of the width, or of the height in landscape, with
     * outside-touch cancel forced off.
     */
    private static void setWidth(Dialog dialog, Context context)
    {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        if (CommonHelper.isLandscape(context))
        {
            params.width = (int) (CommonHelper.getScreenHeight(context) * 0.9);
        } else
        {
            params.width = (int) (CommonHelper.getScreenWidth(context) * 0.9);
        }
    }

}
