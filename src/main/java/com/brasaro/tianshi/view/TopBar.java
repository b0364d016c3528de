/*
 * A title bar that inflates its own layout, looks up its child views, and then applies the
 * TopBarView attributes to them, so inflation and initView must run before the attribute loop.
 * Tapping the left area finishes the hosting Activity. Taps on the right area go to a listener
 * registered through setOnViewClick. Public setters can later change the title, the right text,
 * the text sizes and both icons.
 */
package com.brasaro.tianshi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.tianshi.R;

public class TopBar extends RelativeLayout {

    private LinearLayout layout_left, layout_right;
    private TextView tv_left, tv_title, tv_right;
    private ImageView iv_left, iv_right;
    /**
     * Set through setOnViewClick and null until then, so right-side taps before that do nothing.
     * In this class only rightClick is invoked.
     */
    private onViewClick mClick;
    private Context context;


    public TopBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_topbar, this);

        initView();

        // Unlike SettingItemView, each value is applied straight to the already inflated views
        // inside the loop rather than stored in fields first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarView, defStyle, 0);
        int indexCount = typedArray.getIndexCount();

        // 属性下标：0标题颜色 1标题 2隐藏左图标 3左图标 4左文字 5右图标 6右文字 7右文字颜色
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.TopBarView_topbar_titleColor:
                    int color = typedArray.getColor(index, Color.BLACK);
                    tv_title.setTextColor(color);
                    break;
                case R.styleable.TopBarView_topbar_title:
                    String title = typedArray.getString(index);
                    tv_title.setText(title);
                    break;
                case R.styleable.TopBarView_topbar_hideLeftIcon:
                    iv_left.setVisibility(GONE);
                    break;
                case R.styleable.TopBarView_topbar_leftIcon:

                    int left_icon = typedArray.getResourceId(index, 0);
                    iv_left.setImageResource(left_icon);

                    break;

                case R.styleable.TopBarView_topbar_rightIcon:

                    int right_icon = typedArray.getResourceId(index, 0);
                    iv_right.setImageResource(right_icon);

                    break;

                case R.styleable.TopBarView_topbar_leftText:
                    tv_left.setText(typedArray.getString(index));
                    break;


                case R.styleable.TopBarView_topbar_rightText:
                    tv_right.setText(typedArray.getString(index));
                    break;

                case R.styleable.TopBarView_topbar_rightTextColor:
                    tv_right.setTextColor(typedArray.getColor(index, Color.BLACK));
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();


        // Finishes only when the context is an Activity itself. With any other context, such as
        // one wrapped in a ContextWrapper, the tap has no effect.
        layout_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        layout_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets taps made before a listener is registered pass without
                // effect.
                if (mClick != null) {
                    mClick.rightClick();
                }
            }
        });
    }


    private void initView() {

        tv_left = findViewById(R.id.tv_leftback);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        iv_left = findViewById(R.id.iv_left);

        iv_right = findViewById(R.id.iv_right);

        layout_left = findViewById(R.id.layout_left);
        layout_right = findViewById(R.id.layout_right);

    }


    public void setOnViewClick(onViewClick mClick) {
        this.mClick = mClick;
    }


    /**
     * 设置TopBar标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the title set from XML or by an earlier call stays.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    /**
     * 设置TopBar右侧文字
     */
    public void setRightText(String rightText) {

        if (!TextUtils.isEmpty(rightText)) {
            tv_right.setText(rightText);
        }

    }

    /**
     * 设置TopBar字体大小
     *
     * @param size 大小（sp）
     */
    public void setTitleSize(int size) {
        // The unit is given explicitly as sp, so 18 becomes 18sp and follows the user's font scale
        // setting.
        if (null != tv_title)
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置右侧提示文字大小
     *
     * @param size 字体大小（sp）
     */
    public void setRightTextSize(int size) {
        if (null != tv_right) {
            tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 设置右侧图标
     *
     * @param resId
     */
    public void setRightDrawable(int resId) {
        // Only replaces the image. Visibility is not touched, so an icon that was hidden stays
        // hidden.
        if (null != iv_right) {
            iv_right.setImageResource(resId);
        }
    }

    public void setLeftDrawable(int resId) {
        if (null != iv_left) {
            iv_left.setImageResource(resId);
        }
    }

    /**
     * Callback for the bar's right area. rightClick runs on each tap of layout_right.
     */
    public interface onViewClick {
        public void rightClick();

        public void leftClick();
    }
}
