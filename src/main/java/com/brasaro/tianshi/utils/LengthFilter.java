/*
 * Caps input text at max characters through the platform's length filter.
 */
package com.brasaro.tianshi.utils;

import android.text.InputFilter;

/**
 * 限制输入的最大字数
 */
public class LengthFilter extends InputFilter.LengthFilter {

    public LengthFilter(int max) {
        super(max);
    }
}
