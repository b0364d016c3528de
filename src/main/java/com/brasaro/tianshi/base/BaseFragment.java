package com.brasaro.tianshi.base;

import androidx.fragment.app.Fragment;

/**
 * 首页各 tab 的基类
 */
public class BaseFragment extends Fragment {
}
