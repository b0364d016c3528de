/*
 * Fluent builder for a single-choice dialog. The constructor inflates and sizes the radio layout,
 * setItems adds one RadioButton per entry with its index as view id, and the checked-change
 * listener reports that index together with the dialog. Preselection is held in checkedIndex,
 * which setItems applies while building and setCheckedIndex applies afterwards, so either call
 * order works. Selecting an item does not close the dialog.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasaro.zmui.R;

public class ZMUIRadioDialog extends ZMUIBaseDialog {

    public interface RadioOnCheckedChangeListener {
        void checked(Dialog dialog, int checkId);
    }

    public static class Builder {
        private CharSequence[] items;
        /**
         * Defaults to 0, so the first item is preselected unless another index is set.
         */
        private int checkedIndex = 0;
        RadioOnCheckedChangeListener checkedChangeListener;
        RadioGroup radioGroup;
        Context context;
        Dialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.zmui_view_dialog_radio);
            setWidth(dialog, context);
            dialog.setCanceledOnTouchOutside(true);
            radioGroup = dialog.findViewById(R.id.dialog_radiogroup);
        }

        /**
         * Each call appends a new set of buttons with ids starting at 0; a null array throws at
         * items.length.
         */
        public Builder setItems(CharSequence[] items) {
            this.items = items;
            for (int i = 0; i < items.length; i++) {
                RadioButton radioButton = new RadioButton(context);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                radioButton.setLayoutParams(lp);
                // Sizes here are pixels: 50 px vertical padding and a 45x30 px right-hand icon,
                // whose bounds are required because setCompoundDrawables draws by them.
                radioButton.setPadding(0, 50, 0, 50);
                radioButton.setText(items[i]);
                radioButton.setTextColor(context.getResources().getColor(
                        R.color.colorBack));
                radioButton.setButtonDrawable(new StateListDrawable());
                radioButton.setBackground(context.getResources().getDrawable(
                        R.drawable.dialog_radio_bg));
                // 设置radiobutton右边的图片
                Drawable drawableRight = context.getResources().getDrawable(
                        R.drawable.dialog_radio_selector);
                drawableRight.setBounds(0, 0, 45, 30);
                radioButton.setCompoundDrawablePadding(10);
                radioButton.setCompoundDrawables(null, null, drawableRight, null);
                radioButton.setId(i);
                Log.i("liveapp", i + "================" + checkedIndex);
                // Uses the index current at this moment; a later setCheckedIndex rechecks by id.
                if (i == checkedIndex) {
                    radioButton.setChecked(true);
                }
                radioGroup.addView(radioButton);
            }
            return this;
        }

        /**
         * Once items exist, the index must match a button id in 0..items.length-1; otherwise
         * findViewById returns null and the setChecked call throws.
         */
        public Builder setCheckedIndex(int checkedIndex) {
            this.checkedIndex = checkedIndex;
            // items may not be set yet; setItems applies checkedIndex itself
            if (items != null && items.length > 0) {
                ((RadioButton) radioGroup.findViewById(checkedIndex)).setChecked(true);
            }
            return this;
        }

        /**
         * If registered before setCheckedIndex, that programmatic check also reaches the callback,
         * since the group reports checks on its children.
         */
        public Builder setRadioOnCheckedChangeListener(final RadioOnCheckedChangeListener checkedChangeListener) {
            this.checkedChangeListener = checkedChangeListener;
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int index) {
                            Log.i("liveapp", "checkedId" + index);
                            checkedChangeListener.checked(dialog, index);
                        }
                    });
            return this;
        }

        /**
         * Returns the builder; the shown dialog stays reachable through the dialog field.
         */
        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
