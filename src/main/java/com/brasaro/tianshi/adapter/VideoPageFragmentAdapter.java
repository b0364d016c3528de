/*
 * Pairs tab titles with fragments by index for a view pager. The page count comes from the titles
 * list, so the fragment list needs at least as many entries as there are titles, or getItem fails
 * for the missing index.
 */
package com.brasaro.tianshi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPageFragmentAdapter extends FragmentPagerAdapter {
    private List<String> mTabList = new ArrayList<>();
    public List<Fragment> mFragmentList = new ArrayList<>();

    public VideoPageFragmentAdapter(FragmentManager fm, List<String> mTabList, List<Fragment> mFragmentList) {
        super(fm);
        // The caller's lists replace the empty lists created at declaration.
        this.mTabList = mTabList;
        this.mFragmentList = mFragmentList;
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabList.get(position);
    }
}
