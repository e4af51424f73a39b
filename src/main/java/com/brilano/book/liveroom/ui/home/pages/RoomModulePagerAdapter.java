/*
 * Feeds a pager with fragments and tab titles matched by list index. The fragment list sets the
 * page count, and the tab list only supplies titles. Both lists are kept by reference as passed
 * in.
 */
package com.brilano.book.liveroom.ui.home.pages;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.utils.FP;

import java.util.List;

public class RoomModulePagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> mFragments;
    private List<TabInfo> mTabInfos;

    public RoomModulePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<TabInfo> infos) {
        super(fm);
        mContext = context;
        mFragments = fragments;
        mTabInfos = infos;
    }

    @Override
    public int getCount() {
        return FP.size(mFragments);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the fragment list yields null instead of throwing.
        if (FP.size(mFragments) > position) {
            return mFragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer tab infos than fragments, the extra pages get an empty title.
        if (FP.size(mTabInfos) > position) {
            return mTabInfos.get(position).tabName;
        }
        return "";
    }

}
