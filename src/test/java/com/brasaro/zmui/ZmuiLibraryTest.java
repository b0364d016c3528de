/*
 * Uses the zmui dialogs and views the way an app would, on an AppCompatActivity that setUp builds
 * with Robolectric. The dialog tests show each dialog and read its visible texts, in layout order,
 * through TestSupport.dialogTexts. They then click buttons by id and check two things: whether the
 * dialog is still showing, and which listener calls were added to the shared heard list. The
 * widget test builds views from AttributeSets and checks their GradientDrawable backgrounds and
 * RatingBar touches. It also uses drawn to record what the tab button paints.
 */
package com.brasaro.zmui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaro.tianshi.TestSupport;
import com.brasaro.zmui.view.RatingBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.brasaro.zmui.view.ZMUILinearLayout;
import com.brasaro.zmui.view.ZMUITabLayoutButton;
import com.brasaro.zmui.view.dialog.ZMUIAlertDialog;
import com.brasaro.zmui.view.dialog.ZMUIAlertUpdateDialog;
import com.brasaro.zmui.view.dialog.ZMUIDialog;
import com.brasaro.zmui.view.dialog.ZMUIEditTextDialog;
import com.brasaro.zmui.view.dialog.ZMUIRadioDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** zmui 当库用（README 的调用）：普通 Activity 上开每种对话框、点按钮看监听收到什么；按布局属性建控件 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class ZmuiLibraryTest {
    private Activity activity;
    /**
     * Listener calls in the order they happen. JUnit makes a new instance for each test, so each
     * test starts with an empty list and ends by comparing the whole sequence.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so the activity and the dialogs built on
        // it inflate with that theme.
        controller.get().setTheme(com.brasaro.tianshi.R.style.AppTheme);
        activity = controller.setup().get();
    }

    private void click(Dialog dialog, int id) {
        // findViewById gives null when the id is not in the dialog's layout, so clicking a hidden
        // or missing button ends in a NullPointerException rather than a silent pass.
        dialog.findViewById(id).performClick();
    }

    private boolean touchOutsideCloses(Dialog dialog) {
        // Dialog.onTouchEvent cancels only when the dialog is cancelable, showing and set to close
        // on outside touches. An ACTION_OUTSIDE event therefore tests that setting, and it closes
        // the dialog as a side effect when the setting is on.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        return !dialog.isShowing();
    }

    @Test
    public void alertAndUpdateDialogsReportTheirButtons() {
        Dialog dialog = ZMUIAlertDialog.getTipsDialog(activity, "提示", "确定退出吗？", "确定", "取消", true,
                new ZMUIAlertDialog.OnClickButtonListener() {
                    public void ok(Bundle bundle) { heard.add("ok"); }
                    public void cancel() { heard.add("cancel"); }
                });
        dialog.show();
        // The cancel text comes before the ok text, which is their order in the layout and not the
        // argument order.
        assertEquals(Arrays.asList("提示", "确定退出吗？", "取消", "确定"), TestSupport.dialogTexts());
        assertFalse("提示框点外面不关", touchOutsideCloses(dialog));
        click(dialog, R.id.ok_bt);
        // Clicking ok on this dialog both records ok and closes it. The final heard list shows
        // that cancel was never called.
        assertFalse(dialog.isShowing());

        // 三个按钮，isDismiss=false：点了不关，由调用方关；空标题、空取消不显示
        ZMUIAlertDialog.getTipsDialog(activity, "", "有新版本", "更新", "忽略", "", false, true,
                new ZMUIAlertDialog.OnClickUpdateButtonListener() {
                    public void ok(Bundle bundle) { heard.add("ok3"); }
                    public void cancel() { heard.add("cancel3"); }
                    public void ignore() { heard.add("ignore3"); }
                }).show();
        // The value returned by show() is discarded, so the dialog is fetched again from
        // Robolectric's record of the last dialog shown.
        Dialog pro = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("有新版本", "忽略", "更新"), TestSupport.dialogTexts());
        click(pro, R.id.ignore_bt);
        click(pro, R.id.ok_bt);
        // Both clicks were recorded as ignore3 and ok3, but with isDismiss false the dialog stays
        // open.
        assertTrue(pro.isShowing());

        // One listener serves both update dialogs, so the final list cannot tell which dialog a
        // later came from. Only the order of entries shows that.
        ZMUIAlertUpdateDialog.OnClickUpdateButtonListener updateListener = new ZMUIAlertUpdateDialog.OnClickUpdateButtonListener() {
            public void ok(Bundle bundle) { heard.add("update"); }
            public void cancel() { heard.add("later"); }
            public void ignore() { heard.add("ignore"); }
        };
        ZMUIAlertUpdateDialog.getTipsDialog(activity, "检测到新版本：2.0", "修复问题", "立即更新", "忽略此版本", "下次",
                false, true, updateListener).show();
        Dialog update = ShadowDialog.getLatestDialog();
        // Title, description, then the cancel, ignore and ok texts, in that order.
        assertEquals(Arrays.asList("检测到新版本：2.0", "修复问题", "下次", "忽略此版本", "立即更新"), TestSupport.dialogTexts());
        click(update, R.id.ignore_bt);
        click(update, R.id.cancel_bt);
        click(update, R.id.ok_bt);
        assertTrue(update.isShowing());
        // 不给忽略按钮：取消处换成“以后再说”，即使传的是空串
        Dialog later = ZMUIAlertUpdateDialog.getTipsDialog(activity, "检测到新版本：2.0", "", "立即更新", "忽略", "", true, false, updateListener);
        later.show();
        // The description was an empty string and does not appear in the list.
        assertEquals(Arrays.asList("检测到新版本：2.0", "以后再说", "立即更新"), TestSupport.dialogTexts());
        click(later, R.id.cancel_bt);
        assertFalse(later.isShowing());
        // Traced in order: ok from the first dialog; ignore3 and ok3 from the three-button dialog;
        // ignore, later and update from the first update dialog; later from the dialog without an
        // ignore button.
        assertEquals(Arrays.asList("ok", "ignore3", "ok3", "ignore", "later", "update", "later"), heard);
    }

    @Test
    public void radioDialogsReportTheTappedIndexOnly() {
        CharSequence[] grades = {"一年级", "二年级", "三年级"};
        ZMUIDialog.getRadioDialog(activity, grades, 1, (dialog, index) -> heard.add(dialog.isShowing() + ":" + index)).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(grades), TestSupport.dialogTexts());
        RadioGroup group = dialog.findViewById(R.id.dialog_radiogroup);
        // The radio button ids equal the item indices, so index 1 checks the id 1 button.
        assertEquals(1, group.getCheckedRadioButtonId());
        // The listener reports true:0, which shows it runs while the dialog is still open. It
        // never reports the initial index 1.
        group.getChildAt(0).performClick();
        assertTrue("选择框点外面关掉", touchOutsideCloses(dialog));

        ZMUIRadioDialog.Builder builder = new ZMUIRadioDialog.Builder(activity).setItems(grades).setCheckedIndex(2)
                .setRadioOnCheckedChangeListener((d, index) -> heard.add("builder:" + index)).show();
        group = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radiogroup);
        // An index set on the builder before show() is applied to the group without being
        // reported.
        assertEquals(2, group.getCheckedRadioButtonId());
        builder.setCheckedIndex(0);
        group.getChildAt(1).performClick();
        // builder:0 comes from setCheckedIndex(0) on the already showing dialog, so a programmatic
        // change after show() does reach the listener. builder:1 comes from the tap.
        assertEquals(Arrays.asList("true:0", "builder:0", "builder:1"), heard);
    }

    @Test
    public void editTextDialogsReturnTrimmedInputAndLeaveClosingToTheCaller() {
        ZMUIDialog.EditTextOnClickButtonListener editListener = new ZMUIDialog.EditTextOnClickButtonListener() {
            public void ok(Dialog d, String text) { heard.add(text); }
            public void cancel() { heard.add("cancel"); }
        };
        ZMUIDialog.getEditTextDialog(activity, "修改昵称", "请输入昵称", "小明", "保存", "取消", editListener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.zmui_dialog_edit_input);
        // The placeholder becomes the hint. It is not part of dialogTexts, while the prefilled
        // text 小明 is.
        assertEquals("请输入昵称", input.getHint().toString());
        assertEquals(Arrays.asList("修改昵称", "小明", "取消", "保存"), TestSupport.dialogTexts());
        input.setText("  小红 ");
        click(dialog, R.id.zmui_dialog_btn_ok);
        // ok hands the trimmed text 小红 to the listener but leaves the dialog open. Only cancel
        // closes it here.
        assertTrue(dialog.isShowing());
        click(dialog, R.id.zmui_dialog_btn_cancle);
        assertFalse(dialog.isShowing());
        // The dialog is shown again so that the outside-touch check starts from an open dialog.
        dialog.show();
        assertTrue("输入框点外面关掉", touchOutsideCloses(dialog));

        new ZMUIEditTextDialog.Builder(activity).setTitle("邮箱").setPlaceholder("请输入邮箱").setOkBttext("发送")
                .setCancelBttext("").setEditTextOnClickButtonListener(new ZMUIEditTextDialog.EditTextOnClickButtonListener() {
                    public void ok(Dialog d, String text) { heard.add("mail:" + text); d.dismiss(); }
                    public void cancel() { }
                }).show();
        Dialog mail = ShadowDialog.getLatestDialog();
        // An empty cancel text hides the cancel button, so only the title and the ok text remain.
        assertEquals(Arrays.asList("邮箱", "发送"), TestSupport.dialogTexts());
        ((EditText) mail.findViewById(R.id.zmui_dialog_edit_input)).setText("a@b.cn ");
        click(mail, R.id.zmui_dialog_btn_ok);
        assertFalse(mail.isShowing());
        assertEquals(Arrays.asList("小红", "cancel", "mail:a@b.cn"), heard);
    }

    @Test
    public void widgetsFromLayoutAttributes() {
        ZMUIButton button = new ZMUIButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zmui_backgroundColor, "#FF00B1F7").addAttribute(R.attr.zmui_fillet, "true")
                .addAttribute(R.attr.zmui_radius, "22dp").build());
        // At mdpi the density is 1, so 22dp is 22 px and the parsed colour is used unchanged as
        // the fill.
        assertEquals(0xFF00B1F7, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        button.setZMUIBackgroundColor(0xFFCCCCCC);
        GradientDrawable fill = (GradientDrawable) button.getBackground();
        // Changing the fill colour keeps the 22 px corner radius from the attributes.
        assertEquals(0xFFCCCCCC + " 22.0", fill.getColor().getDefaultColor() + " " + fill.getCornerRadius());

        // 只设上面两个角；不设填充色的不换背景
        ZMUILinearLayout card = new ZMUILinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zmui_backgroundColor, "#FFFFFFFF").addAttribute(R.attr.zmui_fillet, "true")
                .addAttribute(R.attr.zmui_radiusTopLeft, "8dp").addAttribute(R.attr.zmui_radiusTopRight, "8dp").build());
        // GradientDrawable radii come in x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. 8dp is 8 px at mdpi, so only the first four values are 8.
        assertTrue(Arrays.equals(new float[]{8, 8, 8, 8, 0, 0, 0, 0}, ((GradientDrawable) card.getBackground()).getCornerRadii()));
        // Without the attributes the layout keeps a null background.
        assertEquals(null, new ZMUILinearLayout(activity).getBackground());

        RatingBar stars = new RatingBar(activity);
        stars.layout(0, 0, 500, 100);
        // On a 500 px wide bar, a touch at x 250 selects 3 stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
        assertEquals(3, (int) stars.getSelectedNumber());
        // A move to x 499 updates the selection to the full 5, so dragging changes it as well as
        // the first touch.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 499, 50, 0));
        assertEquals(5, (int) stars.getSelectedNumber());
        stars.setSelectedNumber(2);
        stars.setViewTouchable(false);
        // With touch turned off, a touch at x 450 leaves the value set in code, 2.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 450, 50, 0));
        assertEquals(2, (int) stars.getSelectedNumber());

        ZMUITabLayoutButton tab = new ZMUITabLayoutButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zmui_tabTextContent, "课程").addAttribute(R.attr.zmui_tabTextUnselectColor, "#FF999999")
                .addAttribute(R.attr.zmui_tabTextSelectColor, "#FF333333").addAttribute(R.attr.zmui_tabTabLineColor, "#FF00B1F7")
                .addAttribute(R.attr.zmui_tabTextUnSelectContentSize, "14sp").addAttribute(R.attr.zmui_tabTextSelectContentSize, "16sp")
                .addAttribute(R.attr.zmui_tabTabLineWidth, "20dp").addAttribute(R.attr.zmui_tabTabLineHeight, "3dp").build());
        tab.layout(0, 0, 80, 40);
        // Unselected, only the text is drawn, in the unselected colour at 14sp, which is 14 px at
        // mdpi.
        assertEquals("课程 #ff999999 14.0", drawn(tab));
        tab.hideOrShowCheckPic();
        // Selected, the text switches to the selected colour and 16 px, and a 20 px line appears.
        // The line is centred in the 80 px width: (80 - 20) / 2 = 30 to 50.
        assertEquals("课程 #ff333333 16.0 | #ff00b1f7 30.0-50.0", drawn(tab));
        tab.hideOrShowCheckPic();
        // A second call toggles back to the unselected drawing.
        assertEquals("课程 #ff999999 14.0", drawn(tab));
    }

    /** 标签按钮画了什么：文字、颜色、字号，选中时下划线的颜色和左右 */
    private static String drawn(View view) {
        StringBuilder out = new StringBuilder();
        // Only drawText and drawRoundRect are recorded. Any other drawing, such as the background,
        // goes to the plain Canvas and is left out of the result.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // %08x prints the colour with its alpha as eight lowercase hex digits, e.g.
                // 0xFF999999 becomes ff999999.
                out.append(text).append(String.format(" #%08x ", paint.getColor())).append(paint.getTextSize());
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                out.append(String.format(" | #%08x ", paint.getColor())).append(rect.left).append('-').append(rect.right);
            }
        });
        return out.toString();
    }
}
