/*
 * A settings-row widget: a RelativeLayout that inflates a row layout holding a left icon, a left
 * label, a right description, a right icon, a right picture and a red marker text. The
 * three-argument constructor first reads the custom attributes into fields and only then calls
 * initView, which inflates the layout and applies those fields, so no attribute is applied before
 * its view exists. After construction, the public methods change the right-hand text and picture,
 * and the visibility of the right icon, right text and red marker.
 */
package com.brasaro.tianshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brasaro.tianshi.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * SettingItem布局
 */
public class SettingItemView extends RelativeLayout {


    /**
     * Used for inflation and for Glide in showRightLeftPic. Every constructor chain ends in the
     * three-argument one, which assigns it before initView runs.
     */
    private Context context;
    ImageView icon_left_item, icon_right_item,iv_right_pic;
    TextView desc_item, desc_text_item, tvRedText;

    /**
     * Read as plain floats and later passed to TextView.setTextSize(float), which treats the value
     * as sp, so an attribute of 16 gives 16sp text.
     */
    private float leftTextSize, rightTextSize;

    /**
     * Drawable resource ids. getResourceId falls back to 0 when the reference doesn't resolve, and
     * initView hides the matching ImageView when the id is 0.
     */
    private int leftIcon, rightIcon;
    private String leftText, rigthText;



    public SettingItemView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        int indexCount = typedArray.getIndexCount();
        // Only attributes actually set on the view are visited through getIndexCount and getIndex,
        // so any attribute left unset keeps its field default of null or 0.
        for (int i = 0; i < indexCount; i++) {

            int index = typedArray.getIndex(i);

            // 属性下标：1左文字 2右文字 3左图标 4右图标 6左字号 7右字号
            switch (index) {
                case R.styleable.SettingItemView_setting_leftText:
                    leftText = typedArray.getString(index);
                    break;
                case R.styleable.SettingItemView_setting_rightText:
                    rigthText = typedArray.getString(index);
                    break;
                case R.styleable.SettingItemView_setting_leftIcon:
                    leftIcon = typedArray.getResourceId(index, 0);
                    break;
                case R.styleable.SettingItemView_setting_rightIcon:
                    rightIcon = typedArray.getResourceId(index, 0);
                    break;
                case R.styleable.SettingItemView_setting_leftTextSize:
                    leftTextSize = typedArray.getFloat(index, 0);
                    break;

                case R.styleable.SettingItemView_setting_rightTextSize:
                    rightTextSize = typedArray.getFloat(index, 0);
                    break;

            }

        }
        // Safe to recycle here because every value has already been copied into fields, and
        // initView reads only those fields.
        typedArray.recycle();

        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_item_setting, this);
        icon_left_item = findViewById(R.id.icon_left_item);
        icon_right_item = findViewById(R.id.icon_right_item);
        desc_item = findViewById(R.id.desc_item);
        desc_text_item = findViewById(R.id.desc_text_item);
        tvRedText = findViewById(R.id.tv_redtext);
        iv_right_pic = findViewById(R.id.iv_right_pic);
        if (leftIcon != 0) {
            icon_left_item.setImageResource(leftIcon);
        } else {
            icon_left_item.setVisibility(GONE);
        }

        if (rightIcon != 0) {
            icon_right_item.setImageResource(rightIcon);
        } else {
            icon_right_item.setVisibility(GONE);
        }


        desc_item.setText(leftText);
        // 没设字号（0）时保留布局里的字号
        if (leftTextSize != 0) {
            desc_item.setTextSize(leftTextSize);
        }

        desc_text_item.setText(rigthText);
        if (rightTextSize != 0) {
            desc_text_item.setTextSize(rightTextSize);
        }


    }

    /**
     * 显示右侧文字
     *
     * @param desc
     */
    public void showRightDesc(String desc) {
        // Null or empty text leaves the current right text as it is, so this method cannot be used
        // to clear it.
        if (null != desc && !TextUtils.isEmpty(desc)) {
            desc_text_item.setText(desc);
        }
    }

    /**
     * 显示右侧圆形图片
     *
     */
    public void showRightLeftPic(String url) {
        // Made visible on every call before the load starts. Glide loads the URL asynchronously,
        // and CircleCrop crops the image to a circle before it is shown.
        iv_right_pic.setVisibility(VISIBLE);
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_right_pic);

    }

    /**
     * 右侧Icon箭头显隐
     *
     * @param hideOrSHow
     */
    public void hideOrShowRightIcon(boolean hideOrSHow) {
        if (hideOrSHow) {
            icon_right_item.setVisibility(VISIBLE);
        } else {
            icon_right_item.setVisibility(GONE);
        }

    }


    /**
     * Unlike hideOrShowRightIcon, false here uses INVISIBLE, so the icon keeps its space in the
     * layout instead of collapsing.
     */
    public void invisableOrShowRightIcon(boolean visibleOrSHow) {
        if (visibleOrSHow) {
            icon_right_item.setVisibility(VISIBLE);
        } else {
            icon_right_item.setVisibility(INVISIBLE);
        }
    }

    /**
     * 右侧文字显隐
     *
     * @param hideOrSHow
     */
    public void hideOrShowRightText(boolean hideOrSHow) {
        if (hideOrSHow) {
            desc_text_item.setVisibility(VISIBLE);
        } else {
            desc_text_item.setVisibility(GONE);
        }
    }

    /**
     * 红点显隐
     */
    public void hideOrShowPoint(boolean hideOrshow) {
        // Only switches visibility; the marker's text comes from the layout and is not set here.
        if (hideOrshow) {
            tvRedText.setVisibility(VISIBLE);
        } else {
            tvRedText.setVisibility(GONE);
        }
    }


}
